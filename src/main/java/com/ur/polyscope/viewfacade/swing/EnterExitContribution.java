package com.ur.polyscope.viewfacade.swing;

/**
 * A contribution told when the screen that holds it is entered and exited.
 */
public interface EnterExitContribution {

    void enter();

    void exit();
}
