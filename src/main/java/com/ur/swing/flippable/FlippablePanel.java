package com.ur.swing.flippable;

import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.FlipManagerProvider;
import com.ur.util.logging.Log;

import java.awt.CardLayout;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JPanel;

/**
 * A screen area that shows one of its card panels at a time and keeps a stack of cards to go back
 * to. Card classes it does not hold go to the flip manager of its card parent.
 */
public class FlippablePanel extends JPanel implements FlipManager {

    private final CardLayout cardLayout = new CardLayout();
    private final List<CardPanel> cards = new ArrayList<CardPanel>();
    private final Deque<CardPanel> backStack = new ArrayDeque<CardPanel>();
    private CardPanel currentCard;
    /**
     * False while the current card has not been entered, as the first card added is shown before.
     */
    private boolean currentEntered;
    private CardPanel cardParent;

    public FlippablePanel() {
        setLayout(cardLayout);
    }

    public void setCardParent(CardPanel cardParent) {
        this.cardParent = cardParent;
    }

    /**
     * The first card added is the one shown until the panel switches.
     */
    public void addCardPanel(CardPanel card) {
        cards.add(card);
        card.setFlipManager(this);
        add(card, key(card));
        if (currentCard == null) {
            currentCard = card;
            cardLayout.show(this, key(card));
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
                Log.error("No card of " + cardClass.getName() + " to switch to");
            }
            return;
        }
        backStack.clear();
        // Switching to the card already shown and entered leaves it as it is.
        if (card != currentCard || !currentEntered) {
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
            if (cardParent != null) {
                cardParent.stackCurrentCardAndSwitchTo(cardClass, argument);
            } else {
                Log.error("No card of " + cardClass.getName() + " to switch to");
            }
            return;
        }
        if (currentCard != null) {
            backStack.push(currentCard);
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
        Object exitValue = exitActiveChild();
        display(previous);
        currentEntered = true;
        previous.enter(exitValue);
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
        return currentCard;
    }

    public void enterActiveChild(Object argument) {
        if (currentCard != null) {
            currentEntered = true;
            currentCard.enter(argument);
        }
    }

    public Object exitActiveChild() {
        if (currentCard == null || !currentEntered) {
            return null;
        }
        currentEntered = false;
        return currentCard.exit();
    }

    private void show(CardPanel card, Object argument) {
        exitActiveChild();
        display(card);
        currentEntered = true;
        card.enter(argument);
    }

    private void display(CardPanel card) {
        currentCard = card;
        cardLayout.show(this, key(card));
        if (cardParent == null) {
            FlipManagerProvider.setCurrent(this);
        }
        revalidate();
        repaint();
    }

    /**
     * An exact class match wins; otherwise the first card that is an instance of the class.
     */
    private CardPanel findCard(Class<? extends CardPanel> cardClass) {
        for (CardPanel each : cards) {
            if (each.getClass() == cardClass) {
                return each;
            }
        }
        for (CardPanel each : cards) {
            if (cardClass.isInstance(each)) {
                return each;
            }
        }
        return null;
    }

    private static String key(CardPanel card) {
        return card.getClass().getName() + "@" + System.identityHashCode(card);
    }
}
