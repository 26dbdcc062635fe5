package com.ur.view.polyscope.module;

import gui.program.ProgramNode;

/**
 * What a contribution adds to the program screens.
 */
public interface ProgramModule {

    /**
     * Makes the nodes of one contributed kind; the program offers an add-node action for each.
     */
    interface ContributableProgramNodeFactory {

        /**
         * The name of the command, as the add-node action shows it.
         */
        String getTitle();

        ProgramNode createProgramNode();
    }
}
