/*
 * Formats a short controller script that sets the safety-mode transition hardness, and passes it
 * to the given SendToController.
 */
package com.ur.view.polyscope.persistence.installation.smoothtransition;

import com.ur.polyscope.controllerinterface.SendToController;

import java.text.MessageFormat;

public class SmoothTransitionSendToController {
    private static final String SET_SMOOTH_TRANSITION =
            "sec setSafetyModeTransitionHardness():\n" +
                    " set_safety_mode_transition_hardness({0})\n" +
                    "end\n";

    public static void sendToController(
            SendToController send,
            SmoothTransitionSettings settings) {
        // MessageFormat puts the enum's integer id in place of {0}, so HARD sends 0 and SOFT sends
        // 1.
        String s = MessageFormat.format(SET_SMOOTH_TRANSITION,
                settings.getTransitionHardness().getId());
        send.send(s);
    }
}
