package com.ur.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A screen card: entered with an argument when its flip manager shows it, exited when it is left.
 */
public class CardPanel extends JPanel {

    /**
     * The manager that holds this card; set when the card is added to it.
     */
    protected FlipManager flipManager;

    public CardPanel() {
        super(new BorderLayout());
    }

    public void setFlipManager(FlipManager flipManager) {
        this.flipManager = flipManager;
    }

    public FlipManager getFlipManager() {
        return flipManager;
    }

    public void enter(Object argument) {
    }

    /**
     * @return the value handed to the card entered by navigating back from this one
     */
    public Object exit() {
        return null;
    }

    /**
     * Gives the title of a screen, the first label of the title panel, the title font.
     */
    protected void configureTitle(Font font, JPanel titlePanel) {
        for (Component each : titlePanel.getComponents()) {
            if (each instanceof JLabel) {
                each.setFont(font);
                return;
            }
        }
    }

    public void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass) {
        stackCurrentCardAndSwitchTo(cardClass, null);
    }

    public void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass, Object argument) {
        flipManager.stackCurrentCardAndSwitchTo(cardClass, argument);
    }

    public void navigateBack() {
        flipManager.navigateBack();
    }
}
