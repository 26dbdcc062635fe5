package gui.commandpanels;

import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;

import gui.polyscope.DashBoard;
import gui.program.ProgramNode;
import gui.program.ProgramReadonlyService;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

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

    protected CommandPanel(Class<T> nodeClass) {
        this(nodeClass, null);
    }

    protected CommandPanel(Class<T> nodeClass, ProgramReadonlyService programReadonlyService) {
        this.nodeClass = nodeClass;
        this.programReadonlyService = programReadonlyService;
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
