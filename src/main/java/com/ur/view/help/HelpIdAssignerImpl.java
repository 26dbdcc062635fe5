/*
 * Implements HelpIdAssigner by storing the help id as a client property of the component, through
 * HelpLoader.
 */
package com.ur.view.help;

import com.ur.swing.help.HelpIdAssigner;

import javax.swing.JComponent;

public class HelpIdAssignerImpl implements HelpIdAssigner {

    @Override
    public void assignHelpId(JComponent component, String helpId) {
        HelpLoader.assignHelpId(component, helpId);
    }
}
