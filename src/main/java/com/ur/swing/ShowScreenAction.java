package com.ur.swing;

import javax.swing.Action;

/**
 * An action that works on screens; it names the flip manager it shows them in.
 */
public interface ShowScreenAction extends Action {

    FlipManager getFlipManager();
}
