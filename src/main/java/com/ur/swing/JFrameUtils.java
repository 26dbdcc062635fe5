package com.ur.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Places dialogs over the application frame and gives them the common content layout.
 */
public final class JFrameUtils {

    private JFrameUtils() {
    }

    /**
     * A panel with the title as a header above the content.
     */
    public static JPanel createDialogContent(String title, JPanel content) {
        JPanel result = new JPanel(new BorderLayout());
        JLabel header = new JLabel(title);
        header.setFont(header.getFont().deriveFont(Font.BOLD, header.getFont().getSize2D() * 1.3f));
        header.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        result.add(header, BorderLayout.NORTH);
        result.add(content, BorderLayout.CENTER);
        result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return result;
    }

    /**
     * When the dialog would be taller than the application frame less a margin above and below,
     * its content is given that height.
     */
    public static void adjustHeightToFitInApplication(JDialog dialog, int margin) {
        int available = referenceBounds(false).height - 2 * margin;
        int excess = dialog.getPreferredSize().height - available;
        if (excess > 0) {
            Container content = dialog.getContentPane();
            Dimension preferred = content.getPreferredSize();
            content.setPreferredSize(new Dimension(preferred.width, preferred.height - excess));
        }
    }

    /**
     * Centers the window over the application frame (or the screen when onScreen is set or no
     * frame exists), moved down by verticalOffset pixels.
     */
    public static void moveToCenter(Window window, int verticalOffset, boolean onScreen) {
        Rectangle reference = referenceBounds(onScreen);
        window.setLocation(reference.x + (reference.width - window.getWidth()) / 2,
                reference.y + (reference.height - window.getHeight()) / 2 + verticalOffset);
    }

    public static boolean contains(Container container, Component component) {
        return component != null && SwingUtilities.isDescendingFrom(component, container);
    }

    private static Rectangle referenceBounds(boolean onScreen) {
        JFrame frame = new ApplicationFrameProvider().get();
        if (!onScreen && frame != null && frame.isShowing()) {
            return frame.getBounds();
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }
}
