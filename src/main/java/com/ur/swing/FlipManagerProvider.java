package com.ur.swing;

import javax.inject.Provider;

/**
 * Provides the top-level flip manager that switched cards last, that is the screen area the user
 * is working in.
 */
public class FlipManagerProvider implements Provider<FlipManager> {

    private static volatile FlipManager current;

    public static void setCurrent(FlipManager flipManager) {
        current = flipManager;
    }

    @Override
    public FlipManager get() {
        return current;
    }
}
