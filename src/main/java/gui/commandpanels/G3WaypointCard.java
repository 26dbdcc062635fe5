package gui.commandpanels;

import com.ur.swing.api.input.TextUserInput;

import javax.inject.Inject;

/**
 * The G3 waypoint card: text buttons.
 */
public class G3WaypointCard extends TaughtWaypointCard {

    @Inject
    public G3WaypointCard(TextUserInput textUserInput) {
        super(textUserInput);
    }
}
