package gui.polyscope.program;

import com.ur.swing.CardPanel;

/**
 * The tabs beside the program tree (command, graphics, ...).
 */
public interface RightTabbedView {
    void selectTab(Class<? extends CardPanel> tabClass);
}
