/*
 * Expands every row of the program tree shown in the program panel. The panel comes through a
 * provider each time the action fires, so the tree expanded is the one in use at that moment.
 */
package com.ur.view.action;

import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;

import gui.polyscope.program.ProgramPanel;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.JTree;

/**
 * Opens every node of the program tree.
 */
public class ExpandTreeAction extends AbstractActionDefinition {
    /**
     * The provider is read only inside actionPerformed, so building this action does not require
     * the panel to exist yet.
     */
    private final Provider<ProgramPanel> programPanel;

    @Inject
    public ExpandTreeAction(Provider<ProgramPanel> programPanel) {
        this.programPanel = programPanel;
        putValue(NAME, LanguagePack.getText("Expand_Tree"));
        putValue(SMALL_ICON, ImageResource.menuExpand());
        putValue("InternalName", "expandTree." + ExpandTreeAction.class.getSimpleName());
        putValue("Function", Function.TOOLBAR);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTree tree = programPanel.get().getProgramTree();
        // Rows are added as nodes open, so the count is read on every pass.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }
}
