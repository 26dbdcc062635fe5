/*
 * Edits one geometric feature for another look and feel, without a Variable check box. The
 * constructor builds the inherited components directly once the factory is stored. Changing the
 * position sends pose features to the move tab and plane features to this look and feel's plane
 * teach wizard wrapper.
 */
package com.ur.view.geometric.feature;

import com.ur.domain.services.NamingService;
import com.ur.i18n.TextResource;
import com.ur.polyscope.move.MoveTab;
import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.polyscope.visualizer.ProgramVisualization;

import gui.geom.GeomFeatureFactory;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.awt.event.ActionEvent;

public class G5EditGeomFeatureCardPanel extends EditGeomFeatureCardPanel
{
    private GeomFeatureFactory geomFeatureFactory;

    G5EditGeomFeatureCardPanel( ProgramVisualization programVisualizer,
                                NamingService namingService,
                                RunningRobotRequirement runningRobotRequirement,
                                TextResource textResource,
                                GeomFeatureFactory geomFeatureFactory )
    {
        super( programVisualizer, namingService, runningRobotRequirement, textResource );
        this.geomFeatureFactory = geomFeatureFactory;
        initComponents();
    }

    @Override
    protected void changePositionButtonActionPerformed( ActionEvent evt )
    {
        // For other feature types the button has no effect. The plane callback carries the factory
        // and the plane node being re-taught.
        if (joggableGeomFeature instanceof GeomPoseNode)
        {
            stackCurrentCardAndSwitchTo( MoveTab.class, joggableGeomFeature );
        }
        else if (joggableGeomFeature instanceof GeomPlaneNode)
        {
            GeomPlaneNode planeNode = (GeomPlaneNode) joggableGeomFeature;
            flipManager.stackCurrentCardAndSwitchTo( G5PlaneTeachWizardPanelWrapper.class, new UpdatePlaneNodeCallback( geomFeatureFactory, planeNode ) );
        }
    }

}
