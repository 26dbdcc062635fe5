package com.ur.swing;

import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * Keeps the application frame centered on its screen when it is smaller than the screen.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static boolean urGuiToBeCenterOnScreen() {
        JFrame frame = new ApplicationFrameProvider().get();
        if (frame == null || !frame.isShowing()) {
            return false;
        }
        Rectangle screen = frame.getGraphicsConfiguration().getBounds();
        return frame.getWidth() < screen.width || frame.getHeight() < screen.height;
    }

    public static void setUrGuiCenteredOnScreen(boolean centered) {
        JFrame frame = new ApplicationFrameProvider().get();
        if (!centered || frame == null) {
            return;
        }
        Rectangle screen = frame.getGraphicsConfiguration().getBounds();
        int x = screen.x + (screen.width - frame.getWidth()) / 2;
        int y = screen.y + (screen.height - frame.getHeight()) / 2;
        // Only an actual move, so the frame's own componentMoved does not loop.
        if (frame.getX() != x || frame.getY() != y) {
            frame.setLocation(x, y);
        }
    }
}
