package gui.tools.dialogs;

import java.awt.CardLayout;
import java.awt.Container;

public final class CardLayoutUtil {

    private CardLayoutUtil() {
    }

    /**
     * Shows the card added under the given name to a container laid out by a CardLayout.
     */
    public static void flipToCard(Container container, String cardName) {
        ((CardLayout) container.getLayout()).show(container, cardName);
    }
}
