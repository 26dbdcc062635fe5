/*
 * A Swing action titled with the language pack's help text; each use flips help mode through the
 * injected HelpManager.
 */
package com.ur.view.help;

import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.AbstractAction;

/**
 * Turns help mode on, or off again.
 */
public class HelpAction extends AbstractAction {

    private final HelpManager helpManager;

    @Inject
    public HelpAction(HelpManager helpManager) {
        // The title is read once, when the action is built.
        super(LanguagePack.getTextResource().help());
        this.helpManager = helpManager;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        helpManager.setHelpModeActive(!helpManager.isHelpModeActive());
    }
}
