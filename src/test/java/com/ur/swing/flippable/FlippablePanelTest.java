/*
 * Checks FlippablePanel's card navigation with three card types that record each enter argument
 * and count their exits. Stacking the current card before a switch lets navigateBack return to it,
 * and the card returned to is entered with the exit value of the card left. A plain switch clears
 * that stack, and a card a nested panel lacks is looked up through its card parent's panel.
 */
package com.ur.swing.flippable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ur.swing.CardPanel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class FlippablePanelTest {

    /**
     * enter records its argument, and exit counts its calls and returns exitValue, so tests can
     * see what navigation passed between cards.
     */
    static class Card extends CardPanel {
        final List<Object> entered = new ArrayList<Object>();
        int exits;
        Object exitValue;

        @Override
        public void enter(Object argument) {
            entered.add(argument);
        }

        @Override
        public Object exit() {
            exits++;
            return exitValue;
        }
    }

    /**
     * Separate subclasses, since cards are looked up by class.
     */
    static class First extends Card {
    }

    static class Second extends Card {
    }

    static class Third extends Card {
    }

    private FlippablePanel panel;
    private First first;
    private Second second;
    private Third third;

    @Before
    public void setUp() {
        // A fresh panel per test; setUp enters no card, so every recorded enter comes from the
        // test itself.
        panel = new FlippablePanel();
        first = new First();
        second = new Second();
        third = new Third();
        panel.addCardPanel(first);
        panel.addCardPanel(second);
        panel.addCardPanel(third);
    }

    @Test
    public void goingBackReturnsThroughTheStackedCardsWithTheExitValues() {
        panel.stackCurrentCardAndSwitchTo(Second.class, "to second");
        // A card can stack and switch through its own panel, not only the panel object.
        second.stackCurrentCardAndSwitchTo(Third.class, "to third");
        assertSame(third, panel.getCurrentCard());
        assertEquals("to third", third.entered.get(0));

        third.exitValue = "result";
        third.navigateBack();
        assertSame(second, panel.getCurrentCard());
        assertEquals(1, third.exits);
        // Index 1, because second was first entered with "to second" and on the way back receives
        // third's exit value.
        assertEquals("result", second.entered.get(1));

        panel.navigateBack();
        assertSame(first, panel.getCurrentCard());
        // First was never entered before, so its one entry is second's exit value, which nothing
        // set and so is null.
        assertEquals(1, first.entered.size());

        // Nothing is stacked any more and the panel has no card parent.
        panel.navigateBack();
        assertSame(first, panel.getCurrentCard());
        assertEquals(1, first.entered.size());
    }

    @Test
    public void switchingToTheShownCardEntersItOnlyOnce() {
        panel.switchTo(First.class, "start");
        // Switching to the card already shown does not enter it again.
        panel.switchTo(First.class, "again");
        assertEquals(1, first.entered.size());
        assertEquals("start", first.entered.get(0));
    }

    @Test
    public void plainSwitchForgetsTheStackedCards() {
        panel.stackCurrentCardAndSwitchTo(Second.class);
        panel.switchTo(Third.class, "plain");
        assertEquals("plain", third.entered.get(0));

        // After a plain switch nothing is stacked, so going back does nothing and third is not
        // exited.
        panel.navigateBack();
        assertSame(third, panel.getCurrentCard());
        assertEquals(0, third.exits);
    }

    @Test
    public void cardsTheInnerPanelLacksAreStackedInTheParentsManager() {
        panel.switchTo(Second.class);
        FlippablePanel inner = new FlippablePanel();
        Third innerCard = new Third();
        inner.addCardPanel(innerCard);
        // The inner panel's card parent is second, a card of the outer panel.
        inner.setCardParent(second);

        // First is not in the inner panel, so the stack and switch happen in the outer panel while
        // the inner one keeps showing innerCard.
        innerCard.stackCurrentCardAndSwitchTo(First.class, "from inner");
        assertSame(first, panel.getCurrentCard());
        assertEquals("from inner", first.entered.get(0));
        assertSame(innerCard, inner.getCurrentCard());

        // Going back returns the outer panel to second, the card shown when the stack was made.
        first.navigateBack();
        assertSame(second, panel.getCurrentCard());
        // getCardPanel on the inner panel also finds First, a card it does not hold itself.
        assertSame(first, inner.getCardPanel(First.class));
    }
}
