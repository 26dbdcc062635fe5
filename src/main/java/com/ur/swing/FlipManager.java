package com.ur.swing;

/**
 * Shows one card at a time in its screen area. A card class that the manager does not hold is
 * handed on to the manager of the card that holds this one.
 */
public interface FlipManager {

    /**
     * Leaves the current card and enters the card of the given class; the back stack is cleared.
     */
    void switchTo(Class<? extends CardPanel> cardClass);

    void switchTo(Class<? extends CardPanel> cardClass, Object argument);

    /**
     * Remembers the current card, so navigateBack returns to it, then switches.
     */
    void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass);

    void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass, Object argument);

    /**
     * Leaves the current card and enters the last stacked one with the value the left card's exit
     * returned.
     */
    void navigateBack();

    CardPanel getCardPanel(Class<? extends CardPanel> cardClass);

    CardPanel getCurrentCard();
}
