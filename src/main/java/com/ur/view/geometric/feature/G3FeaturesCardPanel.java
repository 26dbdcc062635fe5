/*
 * Supplies the features card for one look and feel, built on the shared FeaturesCardPanel. The
 * constructor only forwards its dependencies, in a different order, to the base class. The
 * overrides lay out the name row, the delete button, a zoomable 3D graphics panel and an
 * add-feature card below, and they decide which edit card is created. On exit the 3D view is
 * cleared, hidden and detached from robot state events before the active bottom card is exited.
 */
package com.ur.view.geometric.feature;

import com.ur.domain.services.NamingService;
import com.ur.i18n.TextResource;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.swing.CardPanel;
import com.ur.util.event.EventNotificationService;

import gui.geom.GeomFeatureFactory;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.setup.safety.G3ZoomPanel;
import gui.polyscope.setup.treenodes.SetupTreeContainer;

import java.awt.BorderLayout;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class G3FeaturesCardPanel extends FeaturesCardPanel
{
    @Inject
    G3FeaturesCardPanel( NamingService namingService,
                         GeomFeatureFactory geomFeatureFactory,
                         FeaturesLookup lookupService,
                         Provider<SetupTreeContainer> provideTreeContainer,
                         RobotInstallationLookupService installationLookupService,
                         RobotCanvas3DFactory robotCanvas3DFactory,
                         final RunningRobotRequirement runningRobotRequirement,
                         final TextResource textResource )
    {
        super( namingService, lookupService, runningRobotRequirement, provideTreeContainer, installationLookupService, robotCanvas3DFactory, textResource, geomFeatureFactory );
    }

    @Override
    public Object exit()
    {
        // Hide 3D view
        robotCanvas3D.addQueue( new Runnable()
        {
            @Override
            public void run()
            {
                programVisualizer.clearVisualization();
            }
        } );
        EventNotificationService.unregister( this, RobotStateListener.class );
        robotCanvas3D.setVisible( false );

        // Whatever the active bottom child returns on exit is passed on as this card's result.
        return flippableBottomPanel.exitActiveChild();
    }

    @Override
    protected EditGeomFeatureCardPanel getEditPanel()
    {
        // The requirement is built with null, and its check returns true on every call without
        // looking at robot state. The edit card's running-robot check therefore always passes
        // here.
        return new G3EditGeomFeatureCardPanel( programVisualizer, namingService, new RunningRobotRequirement( null )
        {
            @Override
            public boolean checkAndInformBadState()
            {
                return true;
            }
        }, textResource, geomFeatureFactory );
    }

    @Override
    protected Class<? extends CardPanel> getFeatureEditCardClass()
    {
        // Returns the class of the card that getEditPanel builds.
        return G3EditGeomFeatureCardPanel.class;
    }

    @Override
    protected void updateGraphics( boolean isBaseOrTool )
    {
        //keep empty, graphics is default
    }

    @Override
    protected void setButtonLookAndFeel()
    {
        renameButton.setText( textResource.Rename() );
    }

    @Override
    protected void setComponentLookAndFeel()
    {
        // The card is named WaypointCard. The name row sits at the west edge of the north panel
        // and the delete button at the east edge.
        this.setName( "WaypointCard" );
        this.setLayout( new BorderLayout() );

        JPanel namePanel = new JPanel();
        namePanel.add( nameOfFeature );
        namePanel.add( renameButton );

        JPanel deletePanel = new JPanel();
        deletePanel.add( deleteFeatureButton );

        northPanel.setLayout( new BorderLayout() );
        northPanel.add( namePanel, BorderLayout.WEST );
        northPanel.add( deletePanel, BorderLayout.EAST );

        graphicsPanel.setBorder( BorderFactory.createEtchedBorder() );
        G3ZoomPanel zoomer = new G3ZoomPanel();
        zoomer.addZoomPanel( graphicsPanel );
        // The zoom panel wraps the graphics panel and is handed to the canvas through alwaysRun.
        robotCanvas3D.alwaysRun( zoomer );
        // The bottom flippable panel gets the add-feature card, which receives the factory, the
        // tree container provider and the robot requirement.
        flippableBottomPanel.addCardPanel( new AddGeomFeatureCardPanel( geomFeatureFactory, provideTreeContainer, runningRobotRequirement ) );
    }
}
