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
 * Makes the last undone change of the program again; enabled while there is one.
 */
public class RedoProgramAction extends AbstractActionDefinition implements UndoRedoListener<ProgramNode> {
    private final ProgramUndoRedoService undoRedoService;

    @Inject
    public RedoProgramAction(ProgramUndoRedoService undoRedoService) {
        this.undoRedoService = undoRedoService;
        putValue(NAME, LanguagePack.getText("Redo"));
        putValue(SMALL_ICON, ImageResource.redo());
        putValue("InternalName", "redo." + RedoProgramAction.class.getSimpleName());
        putValue("HelpId", "gui:program_redo");
        putValue("Function", Function.TOOLBAR);
        undoRedoService.addListener(this);
        setEnabled(undoRedoService.canRedo());
        // A new program starts with no history.
        EventNotificationService.register(this, ProgramEventListener.class, new ProgramEventListener.Template() {
            @Override
            public void onPostNewProgram() {
                setEnabled(RedoProgramAction.this.undoRedoService.canRedo());
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        undoRedoService.redo();
    }

    @Override
    public void perform(ReversibleAction action, Reversible<ProgramNode> reversible) {
        setEnabled(undoRedoService.canRedo());
    }
}
