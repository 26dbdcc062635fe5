package com.ur.swing.help;

import javax.swing.JComponent;

/**
 * Connects a component to a topic of the help.
 */
public interface HelpIdAssigner {

    void assignHelpId(JComponent component, String helpId);
}
