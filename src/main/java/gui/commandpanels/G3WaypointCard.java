/*
 * Waypoint card for the G3 generation: it passes its three services to TaughtWaypointCard
 * unchanged and alters none of its buttons.
 */
package gui.commandpanels;

import com.ur.domain.services.NamingService;
import com.ur.swing.api.input.TextUserInput;
import com.ur.view.variables.domain.VariableLookupService;

import javax.inject.Inject;

/**
 * The G3 waypoint card: text buttons.
 */
public class G3WaypointCard extends TaughtWaypointCard {

    @Inject
    public G3WaypointCard(TextUserInput textUserInput, NamingService namingService, VariableLookupService lookupService) {
        super(textUserInput, namingService, lookupService);
    }
}
