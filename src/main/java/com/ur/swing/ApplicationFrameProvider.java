package com.ur.swing;

import java.awt.Frame;
import java.awt.Window;

import javax.inject.Provider;
import javax.swing.JFrame;

/**
 * Provides the application's main frame: the window registered with DisplayMessageFactory when it
 * is a frame, otherwise the first showing frame, or null before any frame exists.
 */
public class ApplicationFrameProvider implements Provider<JFrame> {

    @Override
    public JFrame get() {
        Window current = DisplayMessageFactory.getCurrentWindow();
        if (current instanceof JFrame) {
            return (JFrame) current;
        }
        JFrame first = null;
        for (Frame each : Frame.getFrames()) {
            if (each instanceof JFrame) {
                if (each.isShowing()) {
                    return (JFrame) each;
                }
                if (first == null) {
                    first = (JFrame) each;
                }
            }
        }
        return first;
    }
}
