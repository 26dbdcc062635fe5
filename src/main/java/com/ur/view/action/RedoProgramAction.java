package com.ur.view.action;

import com.ur.monitor.model.ProgramInfo;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.resources.ImageResource;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleAction;
import com.ur.reversible.UndoRedoListener;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.SwingUtil;
import com.ur.util.event.EventNotificationService;

import gui.polyscope.DashBoard;
import gui.program.ProgramNode;
import gui.program.ProgramReadonlyService;
import gui.program.ProgramUndoRedoService;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;

import javax.inject.Inject;

/**
 * Makes the last undone change of the program again; enabled while there is one and the program does not play.
 */
public class RedoProgramAction extends AbstractActionDefinition implements UndoRedoListener<ProgramNode> {
    private final ProgramUndoRedoService undoRedoService;
    private final ProgramReadonlyService programReadonlyService;

    @Inject
    public RedoProgramAction(ProgramUndoRedoService undoRedoService, ProgramReadonlyService programReadonlyService) {
        this.undoRedoService = undoRedoService;
        this.programReadonlyService = programReadonlyService;
        putValue(NAME, LanguagePack.getText("Redo"));
        putValue(SMALL_ICON, ImageResource.redo());
        putValue("InternalName", "redo." + RedoProgramAction.class.getSimpleName());
        putValue("HelpId", "gui:program_redo");
        putValue("Function", Function.TOOLBAR);
        undoRedoService.addListener(this);
        updateEnabled();
        // A new program starts with no history.
        EventNotificationService.register(this, ProgramEventListener.class, new ProgramEventListener.Template() {
            @Override
            public void onPostNewProgram() {
                updateEnabled();
            }
        });
        // Like the other edits, not while the program plays or is paused.
        EventNotificationService.register(this, DashBoard.ProgramStateListener.class, new DashBoard.ProgramStateListener() {
            @Override
            public void programStateChanged(ProgramInfo.ProgramState oldState, ProgramInfo.ProgramState newState) {
                SwingUtil.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        updateEnabled();
                    }
                });
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        undoRedoService.redo();
    }

    @Override
    public void perform(ReversibleAction action, Reversible<ProgramNode> reversible) {
        updateEnabled();
    }

    private void updateEnabled() {
        setEnabled(!programReadonlyService.isReadonly() && undoRedoService.canRedo());
    }
}
