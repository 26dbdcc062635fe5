package gui.main;

import com.ur.swing.CardPanel;
import com.ur.swing.ComponentView;
import com.ur.swing.FlipManager;

/**
 * The main screen area of the window with the navigation to every screen.
 */
public interface MainView extends ComponentView {

    /**
     * The flip manager of the main screen area; password screens and screens stacked from
     * anywhere are shown in it.
     */
    FlipManager getFlipManager();

    /**
     * Shows the screen of the class in the main screen area.
     */
    void showScreen(Class<? extends CardPanel> screen);
}
