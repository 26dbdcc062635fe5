/*
 * Builds the plane teaching wizard for another look and feel. It has an intro page, three pose
 * pages for model slots 0 to 2 and a finalise page, all working on one PlaneTeachModel. The three
 * pose pages share a single canvas built here, while the finalise page gets the canvas factory. A
 * callback received in enter preloads the model and is told the outcome: user and calculated
 * points on finish, or a cancel notice on cancel. Completing the wizard clears the model for the
 * next run.
 */
package com.ur.view.geometric.feature;

import com.ur.i18n.TextResource;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.resources.IllustrationImageResource;
import com.ur.view.gui.ViewContext;
import com.ur.view.help.HelpLoader;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.swing.wizard.AbstractWizardPage;
import gui.swing.wizard.G5WizardCardPanel;
import gui.swing.wizard.TextAndImageWizardPage;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class G5PlaneTeachWizardCardPanel extends G5WizardCardPanel
{
    /**
     * Remains null unless enter receives a callback. A later message of another type keeps the old
     * callback.
     */
    private PlaneTeachWizardPanelWrapper.Callback callback;
    private PlaneTeachModel planeTeachModel;

    @Inject
    public G5PlaneTeachWizardCardPanel(ViewContext viewContext, RobotCanvas3DFactory robotCanvas3DFactory)
    {
        super(viewContext.getTextResource(TextResource.class), viewContext.getTextResource(TextResource.class).planeTeachTitle());
        planeTeachModel = new PlaneTeachModel();

        TextResource textResource = viewContext.getTextResource(TextResource.class);
        List<AbstractWizardPage> pageList = new ArrayList<AbstractWizardPage>();
        // Built once and given to all three pose pages.
        RobotCanvas3D robotCanvas3D = robotCanvas3DFactory.build();


        pageList.add(new TextAndImageWizardPage(textResource.planeTeachIntroTitle(), textResource.planeTeachIntroDescription(), IllustrationImageResource.teachPlaneAll()));

        pageList.add(new PlaneTeachSelectPoseWizardPage(textResource.planeTeachFirstPointTitle(), viewContext, robotCanvas3D, planeTeachModel, textResource.planeTeachFirstPointDescription(), IllustrationImageResource.teachPlane1(), 0, this));
        pageList.add(new PlaneTeachSelectPoseWizardPage(textResource.planeTeachSecondPointTitle(), viewContext, robotCanvas3D, planeTeachModel, textResource.planeTeachSecondPointDescription(), IllustrationImageResource.teachPlane2(), 1, this));
        pageList.add(new PlaneTeachSelectPoseWizardPage(textResource.planeTeachThirdPointTitle(), viewContext, robotCanvas3D, planeTeachModel, textResource.planeTeachThirdPointDescription(), IllustrationImageResource.teachPlane3(), 2, this));

        pageList.add(new PlaneTeachFinaliseWizardPage(textResource.planeTeachFinalise(), planeTeachModel, robotCanvas3DFactory));

        addDummyIconsToPages(pageList);
        setPageList(pageList);

        HelpLoader.assignHelpId(this, "gui:installation_features_add_plane_wizard");
    }

    @Override
    public void enter( Object message )
    {
        if (message instanceof PlaneTeachWizardPanelWrapper.Callback)
        {
            callback = (PlaneTeachWizardPanelWrapper.Callback) message;
            for(int i = 0; i < callback.getInitialUserPoints().size(); i++)
            {
                // Slot i takes initial point i, so a callback with three points fills every slot.
                // An element that is not a GeomPoseNode makes the cast throw.
                planeTeachModel.setMeasurement( i, (GeomPoseNode) callback.getInitialUserPoints().get( i ) );
            }
        }
    }

    @Override
    protected void completedActionPerformed()
    {
        // Clearing happens before the base handling, so stored points do not carry over to the
        // next use of the wizard.
        planeTeachModel.clear();
        super.completedActionPerformed();
    }

    @Override
    protected void finishActionPerformed( ActionEvent e )
    {
        if(callback != null)
        {
            // Without a callback the points are not handed to anyone, but the base finish still
            // runs.
            callback.onOk( planeTeachModel.getUserPoints(), planeTeachModel.getCalculatedPoints() );
        }
        super.finishActionPerformed( e );
    }

    @Override
    protected void cancelActionPerformed( ActionEvent e )
    {
        if(callback != null)
        {
            // The callback is told about the cancel before the base cancel handling runs.
            callback.onCancel();
        }
        super.cancelActionPerformed( e );
    }
}
