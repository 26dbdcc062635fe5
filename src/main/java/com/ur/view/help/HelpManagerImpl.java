/*
 * Each method hands straight to HelpLoader's static state, so every instance shares one help mode
 * and one overlay pane.
 */
package com.ur.view.help;

/**
 * The help of HelpLoader, for injection.
 */
public class HelpManagerImpl implements HelpManager {

    @Override
    public boolean isHelpModeActive() {
        return HelpLoader.isHelpModeActive();
    }

    @Override
    public void setHelpModeActive(boolean active) {
        HelpLoader.setHelpModeActive(active);
    }

    @Override
    public void showHelp(String helpId) {
        HelpLoader.showHelp(helpId);
    }
}
