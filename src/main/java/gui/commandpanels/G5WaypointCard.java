/*
 * Waypoint card for the G5 generation: TaughtWaypointCard with icons put on its rename and
 * set-waypoint buttons.
 */
package gui.commandpanels;

import com.ur.domain.services.NamingService;
import com.ur.resources.ImageResource;
import com.ur.swing.api.input.TextUserInput;
import com.ur.view.variables.domain.VariableLookupService;

import javax.inject.Inject;

/**
 * The G5 waypoint card: buttons with icons.
 */
public class G5WaypointCard extends TaughtWaypointCard {

    @Inject
    public G5WaypointCard(TextUserInput textUserInput, NamingService namingService, VariableLookupService lookupService) {
        super(textUserInput, namingService, lookupService);
        // Both buttons are inherited, so their icons are set only once the super constructor has
        // run.
        renameButton.setIcon(ImageResource.rename());
        setWaypointButton.setIcon(ImageResource.programWaypoint());
    }
}
