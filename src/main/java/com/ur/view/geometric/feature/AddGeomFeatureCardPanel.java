/*
 * Builds a row of Add buttons; each press creates a feature node through the factory and adds it
 * to the setup tree. Points and planes need teaching: after adding, the robot state is checked
 * and, only when the check returns true, the card stack switches to the move tab or to the plane
 * wizard of the running generation. A line is added without any teaching step. The tree container
 * is fetched from its provider on each press.
 */
package com.ur.view.geometric.feature;

import com.ur.polyscope.move.MoveTab;
import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.swing.CardPanel;

import gui.geom.GeomFeatureFactory;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.tools.LanguagePack;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Provider;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The bottom card of the feature list: adds a point, line or plane feature to the installation.
 * A new point is taught on the move tab and a new plane with the plane wizard right away, when the
 * robot is ready to move.
 */
public class AddGeomFeatureCardPanel extends CardPanel {

    /**
     * Given to the buttons as component names, which tell them apart independent of the translated
     * button text.
     */
    public static final String ADD_POINT = "addPoint.AddGeomFeatureCardPanel";
    public static final String ADD_LINE = "addLine.AddGeomFeatureCardPanel";
    public static final String ADD_PLANE = "addPlane.AddGeomFeatureCardPanel";

    private final GeomFeatureFactory geomFeatureFactory;
    private final Provider<SetupTreeContainer> treeContainer;
    private final RunningRobotRequirement runningRobotRequirement;

    public AddGeomFeatureCardPanel(GeomFeatureFactory geomFeatureFactory, Provider<SetupTreeContainer> treeContainer,
            RunningRobotRequirement runningRobotRequirement) {
        this.geomFeatureFactory = geomFeatureFactory;
        this.treeContainer = treeContainer;
        this.runningRobotRequirement = runningRobotRequirement;
        // Left aligned, with 10 pixels between components and 5 above and below.
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        buttons.add(new JLabel(LanguagePack.getText("Add")));
        buttons.add(button(LanguagePack.getCommandName("Point"), ADD_POINT, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addPoint();
            }
        }));
        buttons.add(button(LanguagePack.getCommandName("Line"), ADD_LINE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AddGeomFeatureCardPanel.this.treeContainer.get().addGeomFeature(AddGeomFeatureCardPanel.this.geomFeatureFactory.createLineNode());
            }
        }));
        buttons.add(button(LanguagePack.getCommandName("Plane"), ADD_PLANE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addPlane();
            }
        }));
        add(buttons);
    }

    private static JButton button(String text, String name, ActionListener listener) {
        JButton button = new JButton(text);
        button.setName(name);
        button.addActionListener(listener);
        return button;
    }

    void addPoint() {
        GeomPoseNode point = geomFeatureFactory.createPoseNode();
        // The point is added before the robot check, so when the check fails it stays in the tree
        // undefined.
        treeContainer.get().addGeomFeature(point);
        if (runningRobotRequirement.checkAndInformBadState()) {
            // The new point is the move tab's argument, so the tab's strategy for GeomPoseNode
            // teaches this very node.
            stackCurrentCardAndSwitchTo(MoveTab.class, point);
        }
    }

    void addPlane() {
        GeomPlaneNode plane = geomFeatureFactory.createPlaneNode();
        treeContainer.get().addGeomFeature(plane);
        if (runningRobotRequirement.checkAndInformBadState()) {
            // The property defaults to g3 and is compared ignoring case: unset or G3 chooses the
            // G3 wizard, any other value, for example g5, the G5 one.
            boolean g3 = System.getProperty("polyscope.generation", "g3").equalsIgnoreCase("g3");
            // The callback is the enter argument the wrapper needs to start its wizard over; it
            // carries the factory and the new plane.
            stackCurrentCardAndSwitchTo(g3 ? G3PlaneTeachWizardPanelWrapper.class : G5PlaneTeachWizardPanelWrapper.class,
                    new EditGeomFeatureCardPanel.UpdatePlaneNodeCallback(geomFeatureFactory, plane));
        }
    }
}
