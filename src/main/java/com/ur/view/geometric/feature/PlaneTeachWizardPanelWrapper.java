package com.ur.view.geometric.feature;

import com.ur.swing.CardPanel;
import com.ur.swing.flippable.FlippablePanel;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.util.List;

/**
 * Holds the plane teach wizard as a screen of its own. The wizard starts over when the screen is
 * entered with a Callback; entered back from a screen the wizard opened (the move tab), the wizard
 * keeps its state. Screens the wizard opens and its return go through this screen's flip manager.
 */
public abstract class PlaneTeachWizardPanelWrapper extends CardPanel {

    /**
     * Told of the wizard's result.
     */
    public interface Callback {
        void onOk(List<GeomPoseNode> userPoints, List<GeomPoseNode> calculatedPoints);

        void onCancel();

        /**
         * The points the plane was taught from before, offered as the wizard's starting points.
         */
        List<GeomPoseNode> getInitialUserPoints();
    }

    private final FlippablePanel wizardHolder = new FlippablePanel();

    protected PlaneTeachWizardPanelWrapper(CardPanel wizard) {
        wizardHolder.setCardParent(this);
        wizardHolder.addCardPanel(wizard);
        add(wizardHolder);
    }

    @Override
    public void enter(Object argument) {
        if (argument instanceof Callback) {
            wizardHolder.enterActiveChild(argument);
        }
    }
}
