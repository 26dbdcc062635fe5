package gui.commandpanels;

import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;

import gui.polyscope.DashBoard;
import gui.program.ProgramNode;
import gui.program.ProgramReadonlyService;
import gui.program.ProgramUndoRedoService;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The command card of one kind of node: entering it binds it to the selected node of that kind,
 * and it shows and edits what the node holds. While the program runs the card cannot be used.
 */
public abstract class CommandPanel<T extends ProgramNode> extends CardPanel {

    private final Class<T> nodeClass;
    private final ProgramReadonlyService programReadonlyService;
    private final List<Component> disabledWhileReadonly = new ArrayList<Component>();

    /**
     * The node the card shows; null when the selected node is not of the card's kind.
     */
    protected T node;

    /**
     * Set while updateCard fills the card's fields, so that their listeners leave the node alone.
     */
    protected boolean updating;

    /**
     * Records the changes that one edit of the card makes to the node as one undo step.
     */
    @Inject
    protected ProgramUndoRedoService undoRedoService;

    /**
     * An edit of the node from one of the card's fields.
     */
    protected interface Edit {
        /**
         * @throws NumberFormatException when the field holds no number
         */
        void apply(Object field);
    }

    protected CommandPanel(Class<T> nodeClass) {
        this(nodeClass, null);
    }

    protected CommandPanel(Class<T> nodeClass, ProgramReadonlyService programReadonlyService) {
        this.nodeClass = nodeClass;
        this.programReadonlyService = programReadonlyService;
    }

    /**
     * A listener for the card's fields: it hands the field to the edit, as one undo step, and shows
     * the node again, so a number that does not parse is put back.
     */
    protected ActionListener editListener(final Edit edit) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!updating && node != null) {
                    undoRedoService.beginSequence();
                    try {
                        edit.apply(e.getSource());
                    } catch (NumberFormatException notANumber) {
                        // The node keeps its value.
                    } finally {
                        undoRedoService.endSequence();
                    }
                    updateCard();
                }
            }
        };
    }

    /**
     * Shows the node's values in the card's fields.
     */
    protected abstract void updateCard();

    @Override
    public void enter(Object context) {
        node = null;
        ProgramNode selected = DashBoard.getProgram() == null ? null : DashBoard.getProgram().getCurrentNode();
        if (nodeClass.isInstance(selected)) {
            node = nodeClass.cast(selected);
        }
        if (node != null) {
            updateCard();
        }
        boolean readonly = programReadonlyService != null && programReadonlyService.isReadonly();
        if (readonly) {
            SwingUtil.setEnabledRecursive(this, false, disabledWhileReadonly);
        } else if (!disabledWhileReadonly.isEmpty()) {
            SwingUtil.setEnabledComponents(disabledWhileReadonly, true);
            disabledWhileReadonly.clear();
        }
    }
}
