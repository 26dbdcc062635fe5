package com.ur.swing.dialog;

import com.ur.swing.ApplicationFrameProvider;

import java.awt.Frame;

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
        Frame owner = frameProvider.get();
        return new JDialog(owner);
    }
}
