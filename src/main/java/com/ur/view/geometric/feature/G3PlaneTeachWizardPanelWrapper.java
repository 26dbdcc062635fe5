package com.ur.view.geometric.feature;

import javax.inject.Inject;

/**
 * The plane teach wizard screen of the G3 look.
 */
public class G3PlaneTeachWizardPanelWrapper extends PlaneTeachWizardPanelWrapper {

    @Inject
    public G3PlaneTeachWizardPanelWrapper(G3PlaneTeachWizardCardPanel wizard) {
        super(wizard);
    }
}
