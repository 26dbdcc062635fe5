/*
 * Shows, in a card panel, the card for the program's selected node, and shows the NoCommandCard
 * with the node's name when a node has no card of its own. Each card class is built once through
 * the builder and is reused after that. The card is shown again on enter, on NODE_SELECTED events,
 * on program state changes and on undo or redo. Each of these, except enter, is queued to the
 * event thread and only acts while the tab is entered. enter registers the listeners and exit
 * unregisters them. While the program is read-only, the command buttons are disabled, and the
 * components that were switched off are recorded so that they can be enabled again later.
 */
package gui.polyscope.program;

import com.ur.injection.Builder;
import com.ur.monitor.model.ProgramInfo;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleAction;
import com.ur.reversible.UndoRedoListener;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.util.event.EventNotificationService;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.actions.EditProgramActionFactory;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.G3TimerCard;
import gui.commandpanels.G3WaypointCard;
import gui.commandpanels.G5TimerCard;
import gui.commandpanels.G5WaypointCard;
import gui.commandpanels.TimerCard;
import gui.commandpanels.WaypointCard;
import gui.polyscope.DashBoard;
import gui.program.MainProgram;
import gui.program.ProgramNode;
import gui.program.ProgramReadonlyService;
import gui.program.ProgramUndoRedoService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The command tab: the card of the selected node. A node without a card of its own shows its
 * name and the commands that can be added in its place.
 */
@Singleton
public class CommandTab extends CardPanel implements ProgramTreeChangeObserver, DashBoard.ProgramStateListener {

    /**
     * Read once, when the class loads. An absent property defaults to "g3", and the comparison
     * ignores case, so "G3" also selects G3 and a value such as "g5" selects G5.
     */
    private static final boolean IS_G3 = "g3".equalsIgnoreCase(System.getProperty("polyscope.generation", "g3"));

    /**
     * Builds each card class the first time a node needs it.
     */
    private final Builder builder;
    private final FlippablePanel cards = new FlippablePanel();
    /**
     * Card classes already added to cards. Set.add returns false for a class already present, and
     * that return value is what prevents building the same card twice.
     */
    private final Set<Class<?>> added = new HashSet<Class<?>>();
    private final NoCommandCard noCommandCard;
    private final ProgramReadonlyService programReadonlyService;
    /**
     * Filled by setEnabledRecursive while read-only, and emptied once these components are enabled
     * again.
     */
    private final List<Component> disabledWhileReadonly = new ArrayList<Component>();
    /**
     * Only created in G5. In G3 it stays null, and then read-only handling targets noCommandCard
     * instead.
     */
    private JPanel commands;
    /**
     * True between enter and exit. Queued runnables check it so that a tab that has been left is
     * not redrawn.
     */
    private boolean entered;

    @Inject
    public CommandTab(Builder builder, AddNodeActionFactory addNodeActionFactory, EditProgramActionFactory editProgramActionFactory,
            ProgramReadonlyService programReadonlyService, ProgramUndoRedoService undoRedoService) {
        this.builder = builder;
        this.programReadonlyService = programReadonlyService;
        // An undone or redone change shows in the card: it is entered anew.
        undoRedoService.addListener(new UndoRedoListener<ProgramNode>() {
            @Override
            public void perform(ReversibleAction action, Reversible<ProgramNode> reversible) {
                // Every undo or redo action except ConsumeNew shows the card again.
                if (action != ReversibleAction.ConsumeNew) {
                    showCardAnewLater();
                }
            }
        });
        // G5 has no structure tab: there the commands to add and the edits stay under every card.
        noCommandCard = IS_G3 ? new NoCommandCard(addNodeActionFactory, editProgramActionFactory) : new NoCommandCard(null, null);
        if (!IS_G3) {
            commands = new JPanel(new BorderLayout());
            commands.add(ProgramEditButtons.addNodeButtons(addNodeActionFactory), BorderLayout.NORTH);
            commands.add(ProgramEditButtons.editButtons(editProgramActionFactory), BorderLayout.SOUTH);
            // The G5 buttons sit below the cards, so they stay visible whichever card is active.
            add(commands, BorderLayout.SOUTH);
        }
        cards.setCardParent(this);
        // Registered up front and marked in added, so showCommandPanelOfCurrentProgramNode never
        // asks the builder for it.
        cards.addCardPanel(noCommandCard);
        added.add(NoCommandCard.class);
        add(cards, BorderLayout.CENTER);
    }

    @Override
    public void enter(Object argument) {
        entered = true;
        // Listening only while entered keeps events from reaching a tab that is not shown.
        EventNotificationService.register(this, ProgramTreeChangeObserver.class, this);
        EventNotificationService.register(this, DashBoard.ProgramStateListener.class, this);
        showCommandPanelOfCurrentProgramNode();
    }

    @Override
    public Object exit() {
        entered = false;
        EventNotificationService.unregister(this, ProgramTreeChangeObserver.class);
        EventNotificationService.unregister(this, DashBoard.ProgramStateListener.class);
        // Hands back the active card's own exit result.
        return cards.exitActiveChild();
    }

    @Override
    public void handleProgramTreeEvent(ProgramTreeEvent event) {
        // Only selection matters here. The redisplay waits for the event thread, and by then the
        // tab may already have been exited.
        if (event.type == ProgramTreeEvent.Type.NODE_SELECTED) {
            SwingUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (entered) {
                        showCommandPanelOfCurrentProgramNode();
                    }
                }
            });
        }
    }

    /**
     * Play, pause and stop make the program read-only or editable again: the card is entered anew.
     */
    @Override
    public void programStateChanged(ProgramInfo.ProgramState oldState, ProgramInfo.ProgramState newState) {
        showCardAnewLater();
    }

    private void showCardAnewLater() {
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (entered) {
                    showCommandPanelOfCurrentProgramNode();
                }
            }
        });
    }

    /**
     * Shows (and enters anew) the card of the node selected now.
     */
    public void showCommandPanelOfCurrentProgramNode() {
        // With no program the node is null, and the NoCommandCard is shown with an empty label.
        ProgramNode node = DashBoard.getProgram() == null ? null : DashBoard.getProgram().getCurrentNode();
        Class<? extends CardPanel> cardClass = node == null ? null : cardClassOf(node);
        if (cardClass == null) {
            noCommandCard.show(node);
            cardClass = NoCommandCard.class;
        } else if (added.add(cardClass)) {
            cards.addCardPanel(builder.get(cardClass));
        }
        // Exiting first means the card is left even when the same class is shown again, which is
        // how state changes and undo or redo refresh it.
        cards.exitActiveChild();
        cards.switchTo(cardClass);
        // Only the command buttons are disabled, in the G5 panel or in the G3 NoCommandCard; the
        // node's card is left as it is. When editable again, the recorded components are
        // re-enabled and the list is cleared for the next read-only phase.
        if (programReadonlyService.isReadonly()) {
            SwingUtil.setEnabledRecursive(commands != null ? commands : noCommandCard, false, disabledWhileReadonly);
        } else if (!disabledWhileReadonly.isEmpty()) {
            SwingUtil.setEnabledComponents(disabledWhileReadonly, true);
            disabledWhileReadonly.clear();
        }
    }

    /**
     * The robot program shows the program's card; a card the generations draw differently is
     * taken in the running generation's form.
     */
    private static Class<? extends CardPanel> cardClassOf(ProgramNode node) {
        // A MainProgram with no card of its own falls back to its program root's card class.
        Class<? extends CommandPanel<? extends ProgramNode>> cardClass = node.getCardClass();
        if (cardClass == null && node instanceof MainProgram && node.getProgramRootNode() != null) {
            cardClass = node.getProgramRootNode().getCardClass();
        }
        // Identity comparisons, so only the generic TimerCard and WaypointCard are mapped. For
        // example, WaypointCard becomes G5WaypointCard when IS_G3 is false, and any other class is
        // returned unchanged, including null.
        if (cardClass == TimerCard.class) {
            return IS_G3 ? G3TimerCard.class : G5TimerCard.class;
        }
        if (cardClass == WaypointCard.class) {
            return IS_G3 ? G3WaypointCard.class : G5WaypointCard.class;
        }
        return cardClass;
    }

    /**
     * The card of nodes without one: the node's name and, in G3, the commands to add and the edits.
     */
    static final class NoCommandCard extends CardPanel {
        private final JLabel nodeLabel = new JLabel();

        NoCommandCard(AddNodeActionFactory addNodeActionFactory, EditProgramActionFactory editProgramActionFactory) {
            add(nodeLabel, BorderLayout.NORTH);
            // A null factory, as passed in G5, leaves the card with only the label.
            if (addNodeActionFactory == null) {
                return;
            }
            JPanel commands = new JPanel(new BorderLayout());
            commands.add(ProgramEditButtons.addNodeButtons(addNodeActionFactory), BorderLayout.NORTH);
            add(commands, BorderLayout.CENTER);
            add(ProgramEditButtons.editButtons(editProgramActionFactory), BorderLayout.SOUTH);
        }

        void show(ProgramNode node) {
            // A null node clears the label instead of showing a name.
            nodeLabel.setText(node == null ? "" : node.toString());
        }
    }
}
