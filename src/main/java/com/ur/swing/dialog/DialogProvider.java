/*
 * Supplies a new JDialog on every get, owned by whatever frame the frame provider returns at that
 * moment.
 */
package com.ur.swing.dialog;

import com.ur.swing.ApplicationFrameProvider;


import javax.inject.Provider;
import javax.swing.JDialog;

/**
 * Makes each dialog a child of the application frame.
 */
public class DialogProvider implements Provider<JDialog> {
    private final ApplicationFrameProvider frameProvider;

    public DialogProvider(ApplicationFrameProvider frameProvider) {
        this.frameProvider = frameProvider;
    }

    @Override
    public JDialog get() {
        return new JDialog(frameProvider.get());
    }
}
