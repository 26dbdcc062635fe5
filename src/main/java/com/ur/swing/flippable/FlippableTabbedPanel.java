/*
 * A tabbed pane whose tabs are card panels, acting as the flip manager of each card added through
 * addCardPanel. It switches to a card by its class, keeps a back stack for stacked switches and
 * navigateBack, and forwards requests it cannot meet to its card parent. Cards are entered and
 * exited only while the pane is active, between enterActiveChild and exitActiveChild; show exits
 * the current card and enters the new one. The switching flag marks selection changes made by the
 * class itself, so the change listener handles only the user's tab clicks, and each such click
 * clears the back stack.
 */
package com.ur.swing.flippable;

import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;
import com.ur.util.logging.Log;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabs whose pages are card panels. While the panel is active (between enterActiveChild and
 * exitActiveChild) a tab change exits the old page and enters the new one.
 */
public class FlippableTabbedPanel extends JTabbedPane implements FlipManager {

    /**
     * Cards left by stackCurrentCardAndSwitchTo, most recent at the head. Plain switches and tab
     * clicks clear it, so navigateBack only walks back along an unbroken chain of stacked
     * switches.
     */
    private final Deque<CardPanel> backStack = new ArrayDeque<CardPanel>();
    private CardPanel cardParent;
    /**
     * The card last entered and not yet exited; it is null while the pane is inactive.
     */
    private CardPanel activeChild;
    private boolean active;
    private boolean switching;

    public FlippableTabbedPanel() {
        addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Tab clicks by the user; switches made by this class enter the card themselves.
                if (!switching) {
                    // A user click ends any back chain, so a later navigateBack goes to the card
                    // parent instead of to a tab.
                    backStack.clear();
                    show((CardPanel) getSelectedComponent(), null);
                }
            }
        });
    }

    public void setCardParent(CardPanel cardParent) {
        this.cardParent = cardParent;
    }

    public void addCardPanel(CardPanel card, String title) {
        card.setFlipManager(this);
        // Adding the first tab selects it and fires a change event; the flag keeps the listener
        // from showing that card.
        switching = true;
        try {
            addTab(title, card);
        } finally {
            switching = false;
        }
    }

    @Override
    public void switchTo(Class<? extends CardPanel> cardClass) {
        switchTo(cardClass, null);
    }

    @Override
    public void switchTo(Class<? extends CardPanel> cardClass, Object argument) {
        CardPanel card = findCard(cardClass);
        if (card == null) {
            if (cardParent != null && cardParent.getFlipManager() != null) {
                cardParent.getFlipManager().switchTo(cardClass, argument);
            } else {
                Log.error("No tab of " + cardClass.getName() + " to switch to");
            }
            return;
        }
        // The stack is cleared even when the card is already selected.
        backStack.clear();
        // Selecting the card already shown neither exits nor re-enters it, so the argument is
        // dropped.
        if (card != getSelectedComponent()) {
            show(card, argument);
        }
    }

    @Override
    public void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass) {
        stackCurrentCardAndSwitchTo(cardClass, null);
    }

    @Override
    public void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass, Object argument) {
        CardPanel card = findCard(cardClass);
        if (card == null) {
            // Unlike switchTo, this hands the request to the parent card itself rather than to the
            // parent's flip manager.
            if (cardParent != null) {
                cardParent.stackCurrentCardAndSwitchTo(cardClass, argument);
            } else {
                Log.error("No tab of " + cardClass.getName() + " to switch to");
            }
            return;
        }
        // The current card is null only when no tab is selected, for example on an empty pane.
        if (getCurrentCard() != null) {
            backStack.push(getCurrentCard());
        }
        show(card, argument);
    }

    @Override
    public void navigateBack() {
        if (backStack.isEmpty()) {
            if (cardParent != null) {
                cardParent.navigateBack();
            }
            return;
        }
        CardPanel previous = backStack.pop();
        // The value returned by the leaving card's exit becomes the enter argument of the card
        // returned to.
        Object exitValue = active && activeChild != null ? activeChild.exit() : null;
        select(previous);
        // While inactive only the selection changes; no card is entered or exited.
        if (active) {
            activeChild = previous;
            previous.enter(exitValue);
        }
    }

    @Override
    public CardPanel getCardPanel(Class<? extends CardPanel> cardClass) {
        CardPanel card = findCard(cardClass);
        if (card == null && cardParent != null && cardParent.getFlipManager() != null) {
            return cardParent.getFlipManager().getCardPanel(cardClass);
        }
        return card;
    }

    @Override
    public CardPanel getCurrentCard() {
        return (CardPanel) getSelectedComponent();
    }

    public void enterActiveChild(Object argument) {
        active = true;
        activeChild = getCurrentCard();
        if (activeChild != null) {
            activeChild.enter(argument);
        }
    }

    public Object exitActiveChild() {
        active = false;
        CardPanel child = activeChild;
        activeChild = null;
        // The exit value is passed back to the caller; show, by contrast, discards it.
        return child == null ? null : child.exit();
    }

    private void show(CardPanel card, Object argument) {
        if (active && activeChild != null) {
            activeChild.exit();
        }
        select(card);
        if (active) {
            activeChild = card;
            if (card != null) {
                card.enter(argument);
            }
        }
    }

    private void select(CardPanel card) {
        switching = true;
        try {
            setSelectedComponent(card);
        } finally {
            switching = false;
        }
    }

    /**
     * An exact class match wins over a subclass: with tabs B (a subclass of A) and then A, asking
     * for A returns the A tab, though B comes first.
     */
    private CardPanel findCard(Class<? extends CardPanel> cardClass) {
        for (int i = 0; i < getTabCount(); i++) {
            if (getComponentAt(i).getClass() == cardClass) {
                return (CardPanel) getComponentAt(i);
            }
        }
        for (int i = 0; i < getTabCount(); i++) {
            if (cardClass.isInstance(getComponentAt(i))) {
                return (CardPanel) getComponentAt(i);
            }
        }
        return null;
    }
}
