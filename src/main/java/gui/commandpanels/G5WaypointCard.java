package gui.commandpanels;

import com.ur.resources.ImageResource;
import com.ur.swing.api.input.TextUserInput;

import javax.inject.Inject;

/**
 * The G5 waypoint card: buttons with icons.
 */
public class G5WaypointCard extends TaughtWaypointCard {

    @Inject
    public G5WaypointCard(TextUserInput textUserInput) {
        super(textUserInput);
        renameButton.setIcon(ImageResource.rename());
        setWaypointButton.setIcon(ImageResource.programWaypoint());
    }
}
