package gui.commandpanels;

import gui.program.ProgramNode;

import javax.inject.Singleton;

/**
 * Brings a node into view in the program tree: it is selected, and the tree opens the nodes above
 * it and scrolls to it.
 */
@Singleton
public class ControlProgramTreeStructure {

    public void makeVisible(ProgramNode node) {
        node.setSelected();
    }
}
