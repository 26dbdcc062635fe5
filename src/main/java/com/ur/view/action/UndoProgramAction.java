package com.ur.view.action;

import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.resources.ImageResource;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleAction;
import com.ur.reversible.UndoRedoListener;
import com.ur.swing.AbstractActionDefinition;
import com.ur.util.event.EventNotificationService;

import gui.program.ProgramNode;
import gui.program.ProgramUndoRedoService;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;

import javax.inject.Inject;

/**
 * Takes back the last change of the program; enabled while there is one.
 */
public class UndoProgramAction extends AbstractActionDefinition implements UndoRedoListener<ProgramNode> {
    private final ProgramUndoRedoService undoRedoService;

    @Inject
    public UndoProgramAction(ProgramUndoRedoService undoRedoService) {
        this.undoRedoService = undoRedoService;
        putValue(NAME, LanguagePack.getText("Undo"));
        putValue(SMALL_ICON, ImageResource.undo());
        putValue("InternalName", "undo." + UndoProgramAction.class.getSimpleName());
        putValue("HelpId", "gui:program_undo");
        putValue("Function", Function.TOOLBAR);
        undoRedoService.addListener(this);
        setEnabled(undoRedoService.canUndo());
        // A new program starts with no history.
        EventNotificationService.register(this, ProgramEventListener.class, new ProgramEventListener.Template() {
            @Override
            public void onPostNewProgram() {
                setEnabled(UndoProgramAction.this.undoRedoService.canUndo());
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        undoRedoService.undo();
    }

    @Override
    public void perform(ReversibleAction action, Reversible<ProgramNode> reversible) {
        setEnabled(undoRedoService.canUndo());
    }
}
