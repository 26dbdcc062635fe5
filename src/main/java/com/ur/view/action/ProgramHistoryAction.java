/*
 * Shared base of the undo and redo actions. The enabled state is recomputed when the undo/redo
 * service calls perform, when a new program is created and when the program state changes. The
 * action is enabled only while the program is not read-only and the subclass's canTake reports a
 * step. The constructor registers all three listeners and sets the initial state, so a fresh
 * instance already reflects the service.
 */
package com.ur.view.action;

import com.ur.monitor.model.ProgramInfo;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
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

import javax.swing.Icon;

/**
 * Undo or redo of the program's changes; enabled while there is a change to take and the program
 * does not play.
 */
abstract class ProgramHistoryAction extends AbstractActionDefinition implements UndoRedoListener<ProgramNode> {
    protected final ProgramUndoRedoService undoRedoService;
    private final ProgramReadonlyService programReadonlyService;

    ProgramHistoryAction(ProgramUndoRedoService undoRedoService, ProgramReadonlyService programReadonlyService,
                         String text, Icon icon, String key) {
        this.undoRedoService = undoRedoService;
        this.programReadonlyService = programReadonlyService;
        putValue(NAME, LanguagePack.getText(text));
        putValue(SMALL_ICON, icon);
        putValue("InternalName", key + "." + getClass().getSimpleName());
        putValue("HelpId", "gui:program_" + key);
        putValue("Function", Function.TOOLBAR);
        // perform is this listener's callback from the service and refreshes the enabled state
        // there.
        undoRedoService.addListener(this);
        // Set once here so the state is right before any event arrives.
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
                // The update is queued through SwingUtil.invokeLater instead of being run directly
                // inside the state listener.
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
    public void perform(ReversibleAction action, Reversible<ProgramNode> reversible) {
        updateEnabled();
    }

    private void updateEnabled() {
        // Read-only is checked first: with a redo step available but the program read-only, the
        // action stays disabled.
        setEnabled(!programReadonlyService.isReadonly() && canTake());
    }

    /**
     * Subclasses report whether the service holds a step in their direction, such as canRedo for
     * redo.
     */
    protected abstract boolean canTake();
}
