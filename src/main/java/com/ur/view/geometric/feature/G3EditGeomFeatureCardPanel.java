/*
 * Edits one joggable geometric feature and adds a Variable check box to the inherited card. The
 * constructor builds the components through init and only then assigns the check box help id,
 * because the box exists only after init has run. enter stores the feature and refreshes the box
 * from it. Ticking the box writes the flag back to the feature, registers the feature with the
 * naming service again, and re-evaluates whether the box may be used.
 */
package com.ur.view.geometric.feature;

import com.ur.domain.services.NamingService;
import com.ur.i18n.TextResource;
import com.ur.polyscope.move.MoveTab;
import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.view.help.HelpLoader;

import gui.geom.GeomFeatureFactory;
import gui.geom.JoggableGeomFeature;
import gui.geom.ToolView;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class G3EditGeomFeatureCardPanel extends EditGeomFeatureCardPanel
{
    /**
     * Kept so it can be handed to the plane callback when the user re-teaches a plane feature.
     */
    private GeomFeatureFactory geomFeatureFactory;
    private JCheckBox variableCheckBox;

    G3EditGeomFeatureCardPanel( ProgramVisualization programVisualizer,
                                NamingService namingService,
                                RunningRobotRequirement runningRobotRequirement,
                                TextResource textResource,
                                GeomFeatureFactory geomFeatureFactory )
    {
        super( programVisualizer, namingService, runningRobotRequirement, textResource );
        this.geomFeatureFactory = geomFeatureFactory;
        this.init();
        assignVariableHelpId();
    }

    private void assignVariableHelpId()
    {
        HelpLoader.assignHelpId( variableCheckBox, "gui:geom_edit_variable" );
    }

    public void enter( Object obj )
    {
        // A message of any other type keeps the previously stored feature, so it is refreshed
        // again. If no feature was ever stored, nothing is refreshed.
        if (obj instanceof JoggableGeomFeature)
            this.joggableGeomFeature = (JoggableGeomFeature) obj;

        if (joggableGeomFeature != null)
        {
            updateVariableCheckbox();
        }
    }

    private void updateVariableCheckbox()
    {
        variableCheckBox.setSelected( joggableGeomFeature.isVariable() );
        disableVariableCheckBoxForToolFeature();
        updateCard();
    }

    private void disableVariableCheckBoxForToolFeature()
    {
        variableCheckBox.setEnabled( !(joggableGeomFeature instanceof ToolView) || joggableGeomFeature.isVariable() );
    }

    protected void init()
    {
        initComponents();
        variableCheckBox = new JCheckBox();
        variableCheckBox.setText( LanguagePack.getText( "Variable" ) );
        variableCheckBox.addItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent evt )
            {
                variableCheckBoxItemStateChanged( evt );
            }
        } );
        jPanel1.add( variableCheckBox );
    }

    private void variableCheckBoxItemStateChanged( ItemEvent evt )
    {
        // Changes made while the inherited updating flag is set are not written back to the
        // feature.
        if (!updating)
        {
            joggableGeomFeature.setIsVariable( variableCheckBox.isSelected(), true );
            // Registration follows the flag change, so the naming service receives the feature in
            // its updated state.
            namingService.registerNamedEntity( joggableGeomFeature );
            disableVariableCheckBoxForToolFeature();
        }
    }

    public void setVariableVisible( boolean isVisible )
    {
        variableCheckBox.setVisible( isVisible );
    }

    @Override
    protected void changePositionButtonActionPerformed( ActionEvent evt )
    {
        // Pose features open the move tab with the feature as the message. Plane features open the
        // plane teach wizard with a callback that holds the factory and the plane. For any other
        // feature type the button does nothing.
        if (joggableGeomFeature instanceof GeomPoseNode)
        {
            stackCurrentCardAndSwitchTo( MoveTab.class, joggableGeomFeature );
        }
        else if (joggableGeomFeature instanceof GeomPlaneNode)
        {
            GeomPlaneNode planeNode = (GeomPlaneNode) joggableGeomFeature;
            flipManager.stackCurrentCardAndSwitchTo( G3PlaneTeachWizardPanelWrapper.class, new UpdatePlaneNodeCallback( geomFeatureFactory, planeNode ) );
        }
    }
}
