package com.ur.polyscope.move.internal;

import com.ur.polyscope.security.LockableRestrictedPoint;
import com.ur.polyscope.security.Privileges;
import com.ur.util.logging.Log;
import com.ur.view.hmc.ControllerSocketSender;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

/**
 * The free-drive button. On this machine it is the F12 key: while it is held the robot can be
 * moved by hand. It works only while the general lock is open, as moving the arm by hand changes
 * the robot's position outside any program.
 */
public final class ControllerTeachButton {

    public static final int TEACH_KEY = KeyEvent.VK_F12;

    private static Privileges privileges;
    private static boolean freedriveActive;

    private ControllerTeachButton() {
    }

    public static synchronized void initTeachButton(Privileges privileges) {
        boolean first = ControllerTeachButton.privileges == null;
        ControllerTeachButton.privileges = privileges;
        if (first) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
                @Override
                public boolean dispatchKeyEvent(KeyEvent e) {
                    if (e.getKeyCode() != TEACH_KEY) {
                        return false;
                    }
                    if (e.getID() == KeyEvent.KEY_PRESSED) {
                        startFreedrive();
                    } else if (e.getID() == KeyEvent.KEY_RELEASED) {
                        endFreedrive();
                    }
                    return true;
                }
            });
        }
    }

    public static synchronized void startFreedrive() {
        if (freedriveActive) {
            return;
        }
        if (privileges != null && !privileges.getPrivilege(LockableRestrictedPoint.INSTALLATION).isGranted()) {
            Log.info("Free-drive refused while the general lock is closed");
            return;
        }
        freedriveActive = true;
        ControllerSocketSender.sendAsSecondaryProgram("freedrive_mode()");
    }

    public static synchronized void endFreedrive() {
        if (freedriveActive) {
            freedriveActive = false;
            ControllerSocketSender.sendAsSecondaryProgram("end_freedrive_mode()");
        }
    }

}
