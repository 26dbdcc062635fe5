package com.ur.view.help;

/**
 * Turns help mode on and off and shows the help of a help id.
 */
public interface HelpManager {

    boolean isHelpModeActive();

    void setHelpModeActive(boolean active);

    void showHelp(String helpId);
}
