/*
 * Copies the selected node into the shared clipboard. The inherited actionPerformed picks the
 * selected node and checks that it may be edited, then edit hands it over.
 */
package com.ur.view.action;

import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.ProgramNode;
import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * Copies the selected node and everything below it.
 */
public class CopyNodeAction extends ProgramEditAction {
    private final ProgramNodeClipboard clipboard;

    @Inject
    public CopyNodeAction(EditProgramService editProgramService, ProgramNodeClipboard clipboard) {
        super(editProgramService, LanguagePack.getText("Copy"), ImageResource.copy(), "copyNode", "gui:program_structure_copy");
        this.clipboard = clipboard;
    }

    @Override
    protected void edit(ProgramNode selected) {
        // The clipboard stores a clone, so later edits of the program do not change what gets
        // pasted.
        clipboard.put(selected);
    }
}
