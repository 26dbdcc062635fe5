/*
 * Supplies the features card for another look and feel on top of FeaturesCardPanel. Besides
 * forwarding dependencies, the constructor adds a zoom renderer to the 3D canvas. It also lets a
 * hierarchy listener on the feature name label drive the canvas. Whenever this card's showing
 * state changes, the canvas visibility follows it, and leaving the screen also queues clearing of
 * the visualization. Because that listener handles the canvas, exit only unregisters robot state
 * events and exits the bottom child.
 */
package com.ur.view.geometric.feature;

import com.ur.domain.services.NamingService;
import com.ur.i18n.TextResource;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.camera.ZoomRenderer;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.resources.ImageResource;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.util.event.EventNotificationService;

import gui.geom.GeomFeatureFactory;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.program.UpdateZoomInCanvas;
import gui.polyscope.program.ViewBehaviorWrapper;
import gui.polyscope.setup.treenodes.SetupTreeContainer;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class G5FeaturesCardPanel extends FeaturesCardPanel
{
    @Inject
    G5FeaturesCardPanel( NamingService namingService,
                         FeaturesLookup lookupService,
                         Provider<SetupTreeContainer> provideTreeContainer,
                         final RunningRobotRequirement runningRobotRequirement,
                         RobotInstallationLookupService installationLookupService,
                         RobotCanvas3DFactory robotCanvas3DFactory,
                         final TextResource textResource,
                         GeomFeatureFactory geomFeatureFactory )
    {
        super( namingService, lookupService, runningRobotRequirement, provideTreeContainer, installationLookupService, robotCanvas3DFactory, textResource, geomFeatureFactory );

        // The same wrapper object goes to the renderer added to the canvas and to the task passed
        // to alwaysRun, so both use one shared object.
        ViewBehaviorWrapper zoomWrapper = new ViewBehaviorWrapper();
        robotCanvas3D.add( new ZoomRenderer( robotCanvas3D, zoomWrapper ) );
        robotCanvas3D.alwaysRun( new UpdateZoomInCanvas( zoomWrapper ) );

        // The listener sits on the name label, but its check tests this card's isShowing, not the
        // label's.
        nameOfFeature.addHierarchyListener( new HierarchyListener()
        {
            @Override
            public void hierarchyChanged( HierarchyEvent e )
            {
                // Only events with the SHOWING_CHANGED bit act. For example, an event whose flags
                // hold only PARENT_CHANGED gives 0 after the mask and is ignored.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
                {
                    if (!G5FeaturesCardPanel.this.isShowing())
                    {
                        robotCanvas3D.addQueue( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                programVisualizer.clearVisualization();
                            }
                        } );

                    }
                    // Visibility is set on both transitions. It becomes true when the card
                    // appears, and false, after the clear has been queued, when the card
                    // disappears.
                    robotCanvas3D.setVisible( G5FeaturesCardPanel.this.isShowing() );
                }

            }
        } );

    }

    @Override
    public Object exit()
    {
        EventNotificationService.unregister( this, RobotStateListener.class );
        // No canvas work happens here; hiding and clearing happen in the hierarchy listener when
        // the card stops showing.
        return flippableBottomPanel.exitActiveChild();
    }

    @Override
    protected EditGeomFeatureCardPanel getEditPanel()
    {
        // The edit card is built with the injected robot requirement and is then adjusted by
        // withoutJoggableAndShowAxes before it is returned.
        return new G5EditGeomFeatureCardPanel( programVisualizer, namingService, runningRobotRequirement, textResource, geomFeatureFactory ).withoutJoggableAndShowAxes();
    }

    @Override
    protected Class<G5EditGeomFeatureCardPanel> getFeatureEditCardClass()
    {
        return G5EditGeomFeatureCardPanel.class;
    }

    @Override
    protected void setButtonLookAndFeel()
    {
        deleteFeatureButton.setIcon( ImageResource.delete() );
        renameButton.setIcon( ImageResource.rename() );
    }

    @Override
    protected void updateGraphics( boolean isBaseOrTool )
    {
        // Base or tool features get their axes shown, and the name loses its indent. Other
        // features get a 15-pixel left indent, and their axes setting is not changed here.
        if (isBaseOrTool)
        {
            viewableGeomFeature.setShowAxes( true );
            nameOfFeature.setBorder( BorderFactory.createEmptyBorder() );
        }
        else
        {
            nameOfFeature.setBorder( BorderFactory.createEmptyBorder( 0, 15, 0, 0 ) );
        }
    }

    @Override
    protected void setComponentLookAndFeel()
    {
        this.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
        this.setLayout( new BorderLayout() );

        // Matches the indent that updateGraphics gives to features that are neither base nor tool.
        nameOfFeature.setBorder( BorderFactory.createEmptyBorder( 0, 15, 0, 0 ) );

        northPanel.setLayout( new BoxLayout( northPanel, BoxLayout.LINE_AXIS ) );
        northPanel.add( renameButton );
        northPanel.add( nameOfFeature );
        // Glue takes the spare width and pushes the delete button to the right end of the row.
        northPanel.add( Box.createGlue() );
        northPanel.add( deleteFeatureButton );

        // A 10-pixel empty space above and below surrounds a 2-pixel line in the between-card
        // colour.
        graphicsPanel.setBorder( new CompoundBorder( BorderFactory.createEmptyBorder( 10, 0, 10, 0 ),
                BorderFactory.createMatteBorder( 2, 2, 2, 2, G5LookAndFeel.BETWEEN_CARD_COLOR ) ) );
        flippableBottomPanel.addCardPanel( new AddGeomFeatureCardPanel( geomFeatureFactory, provideTreeContainer, runningRobotRequirement ) );
    }

}
