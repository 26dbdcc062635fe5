/*
 * Pops up a label as a short message. inform and error differ only in colours, and both go through
 * show. show places the box below a showing anchor or, failing that, centred in the shared current
 * window, then keeps it inside that window. A one-shot timer hides it after SHOW_MILLIS, and a
 * mouse press hides it at once. The current window is static state that callers set through
 * setCurrentWindow. With neither a showing anchor nor a showing window, no message appears.
 */
package com.ur.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

/**
 * Shows short messages in a box just below a component, over the current window. A message goes
 * away when clicked or after a few seconds.
 */
public final class DisplayMessageFactory {

    private static final int SHOW_MILLIS = 4000;
    private static final Color INFORMATION_BACKGROUND = new Color(255, 255, 225);
    private static final Color ERROR_BACKGROUND = new Color(255, 215, 215);
    /**
     * Shared by every message: it gives the centred fallback position and the bounds that keep
     * each box inside the window.
     */
    private static Window currentWindow;

    private DisplayMessageFactory() {
    }

    public static void setCurrentWindow(Window window) {
        currentWindow = window;
    }

    public static Window getCurrentWindow() {
        return currentWindow;
    }

    public static void inform(JComponent anchor, String message) {
        show(anchor, message, INFORMATION_BACKGROUND, Color.BLACK);
    }

    public static void error(JComponent anchor, String message) {
        show(anchor, message, ERROR_BACKGROUND, Color.RED.darker());
    }

    private static void show(JComponent anchor, String message, Color background, Color border) {
        JLabel label = new JLabel(message);
        label.setOpaque(true);
        label.setBackground(background);
        label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(border),
                BorderFactory.createEmptyBorder(6, 10, 6, 10)));
        Component owner;
        Point location;
        if (anchor != null && anchor.isShowing()) {
            owner = anchor;
            location = anchor.getLocationOnScreen();
            location.y += anchor.getHeight();
        } else if (currentWindow != null && currentWindow.isShowing()) {
            owner = currentWindow;
            location = currentWindow.getLocationOnScreen();
            // Centred in the window: an 800-pixel-wide window and a 200-pixel label move the box
            // 300 pixels right of the window's left edge.
            location.x += (currentWindow.getWidth() - label.getPreferredSize().width) / 2;
            location.y += (currentWindow.getHeight() - label.getPreferredSize().height) / 2;
        } else {
            return;
        }
        // Kept inside the current window, so a message near its edge stays readable.
        if (currentWindow != null && currentWindow.isShowing()) {
            Rectangle bounds = new Rectangle(currentWindow.getLocationOnScreen(), currentWindow.getSize());
            // Clamping example: a window at x 100 that is 800 wide, with a 200-pixel label, allows
            // x from 100 to 700, so an anchor at x 850 puts the box at 700.
            location.x = Math.max(bounds.x, Math.min(location.x, bounds.x + bounds.width - label.getPreferredSize().width));
            location.y = Math.max(bounds.y, Math.min(location.y, bounds.y + bounds.height - label.getPreferredSize().height));
        }
        final Popup popup = PopupFactory.getSharedInstance().getPopup(owner, label, location.x, location.y);
        final Timer timer = new Timer(SHOW_MILLIS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                popup.hide();
            }
        });
        // Fires once. A mouse press stops it as well, so the popup is not hidden a second time by
        // the timer after a click.
        timer.setRepeats(false);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                timer.stop();
                popup.hide();
            }
        });
        popup.show();
        timer.start();
    }
}
