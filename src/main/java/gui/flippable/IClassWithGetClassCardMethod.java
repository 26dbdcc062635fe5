package gui.flippable;

import com.ur.swing.CardPanel;

/**
 * An entry that names the screen card which shows it.
 */
public interface IClassWithGetClassCardMethod {

    Class<? extends CardPanel> getCardClass();
}
