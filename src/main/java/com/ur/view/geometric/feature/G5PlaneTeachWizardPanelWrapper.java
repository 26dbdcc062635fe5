package com.ur.view.geometric.feature;

import javax.inject.Inject;

/**
 * The plane teach wizard screen of the G5 look.
 */
public class G5PlaneTeachWizardPanelWrapper extends PlaneTeachWizardPanelWrapper {

    @Inject
    public G5PlaneTeachWizardPanelWrapper(G5PlaneTeachWizardCardPanel wizard) {
        super(wizard);
    }
}
