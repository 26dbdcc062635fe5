/*
 * Lets the user pick a robot position on a stacked move screen, then shows that position either in
 * a 3D robot view or as a "?" placeholder. The constructor builds a north row, holding an optional
 * top component and the description, above a three-column grid. The middle column of that grid
 * holds the view card and two buttons. The pose and jointPositionVector fields are the shared
 * state: the move-screen callback writes them through poseSelectedOnOk, and updateComponents,
 * setupWizardButtons and the move-to button all read them through isPoseSelected. enter attaches
 * the single canvas to imagePanel and exit hides and detaches it, so the two must run in pairs.
 */
package gui.swing.wizard;

import com.ur.i18n.TextResource;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.MoveTab;
import com.ur.polyscope.move.automove.AutoMoveTab;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.resources.ButtonImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.URFontFactory;
import com.ur.view.gui.ViewContext;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class SelectPoseWizardPage extends AbstractWizardPage {

    /**
     * These names are applied with setName so the buttons can be found by component name; each has
     * the simple class name appended, for example "setPosition.SelectPoseWizardPage".
     */
    public static final String BUTTON_SET_POSITION = "setPosition." + SelectPoseWizardPage.class.getSimpleName();
    public static final String BUTTON_MOVE_TO_POSITION = "moveToPosition." + SelectPoseWizardPage.class.getSimpleName();
    private final TextResource textResource;

    private String description;

    /**
     * Both button actions use this panel to stack the current card and switch to the move or
     * auto-move screen.
     */
    private final CardPanel cardPanel;
    private JButton moveScreenButton;
    private JButton moveToButton;

    // If both null then the pose is not set
    protected Pose6d pose = null;
    /**
     * isPoseSelected needs this and pose both non-null, so setting only one of them still counts
     * as no pose.
     */
    protected JointPositionVector jointPositionVector = null;

    /**
     * One canvas instance for the page's lifetime; enter adds it to imagePanel and exit removes
     * it.
     */
    private RobotCanvas3D robotCanvas3D;

    private JPanel imagePanel;
    private JPanel imageCardPanel;

    /**
     * Minimum, preferred and maximum sizes are set to this same value where it is used, so
     * BoxLayout keeps the view square at 200 by 200 instead of stretching it.
     */
    private final Dimension VISUALISER_DIMENSION = new Dimension(200, 200);
    private final Dimension BUTTON_DIMENSION = new Dimension(200, 40);

    protected ViewContext viewContext;

    /**
     * Builds a new canvas from the factory and hands it to the other constructor.
     */
    public SelectPoseWizardPage(String name, ViewContext viewContext, RobotCanvas3DFactory robotCanvas3DFactory, String description, Icon image, CardPanel cardPanel) {
        this(name, viewContext, robotCanvas3DFactory.build(), description, image, cardPanel);
    }

    /**
     * textResource must be assigned before the buttons are created, because their labels come from
     * it. createTopComponent is called from here, so a subclass override runs before that
     * subclass's own constructor body and cannot rely on its fields.
     */
    public SelectPoseWizardPage(String name, ViewContext viewContext, RobotCanvas3D robotCanvas3D, String description, Icon image, CardPanel cardPanel) {
        super(name);
        this.viewContext = viewContext;
        this.robotCanvas3D = robotCanvas3D;
        setIcon(ButtonImageResource.grayLed());
        this.description = description;
        this.cardPanel = cardPanel;
        textResource = viewContext.getTextResource(TextResource.class);

        setLayout(new BorderLayout(0, 0));

        // 3 columns below a top row for the whole page
        // top component
        JPanel northPane = new JPanel();
        northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));

        // middle component
        JPanel centerPane = new JPanel();
        centerPane.setLayout(new GridLayout());

        // left (image)
        JPanel leftPane = new JPanel();
        leftPane.setLayout(new BoxLayout(leftPane, BoxLayout.Y_AXIS));

        // middle (3D view and buttons)
        JPanel middlePane = new JPanel();
        middlePane.setLayout(new BoxLayout(middlePane, BoxLayout.Y_AXIS));

        // right
        JPanel rightPane = new JPanel();
        rightPane.setLayout(new BoxLayout(rightPane, BoxLayout.Y_AXIS));

        // Create content
        JLabel undefinedPoseLabel = new JLabel("?");
        undefinedPoseLabel.setFont(viewContext.getFontFactory().getRelativeFont(URFontFactory.Style.BOLD,
                URFontFactory.Size.HUGE));
        undefinedPoseLabel.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel undefinedPosePanel = new JPanel();
        undefinedPosePanel.setPreferredSize(VISUALISER_DIMENSION);
        undefinedPosePanel.setMaximumSize(VISUALISER_DIMENSION);
        undefinedPosePanel.setLayout(new BorderLayout(0, 0));
        undefinedPosePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        undefinedPosePanel.add(undefinedPoseLabel);

        imagePanel = new JPanel();
        imagePanel.setPreferredSize(VISUALISER_DIMENSION);
        imagePanel.setMaximumSize(VISUALISER_DIMENSION);
        imagePanel.setLayout(new BorderLayout(0, 0));
        imagePanel.setAlignmentX(Component.CENTER_ALIGNMENT);

        // panel switching between the 3D view and a "?" placeholder for an undefined pose
        imageCardPanel = new JPanel(new CardLayout());
        imageCardPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        imageCardPanel.setMinimumSize(VISUALISER_DIMENSION);
        imageCardPanel.setPreferredSize(VISUALISER_DIMENSION);
        imageCardPanel.setMaximumSize(VISUALISER_DIMENSION);
        imageCardPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        // The card names must match the strings passed to show in updateComponents. CardLayout
        // shows the first card added, so the page starts on the "?" placeholder.
        imageCardPanel.add(undefinedPosePanel, "UNDEFINED");
        imageCardPanel.add(imagePanel, "3D");

        moveScreenButton = new JButton(textResource.wizardPointSetPosition());
        moveScreenButton.setMinimumSize(BUTTON_DIMENSION);
        moveScreenButton.setPreferredSize(BUTTON_DIMENSION);
        moveScreenButton.setMaximumSize(BUTTON_DIMENSION);
        moveScreenButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        moveScreenButton.addActionListener(createSwitchToMoveScreenAction());
        moveScreenButton.setName(BUTTON_SET_POSITION);

        moveToButton = new JButton(textResource.moveRobotHere());
        moveToButton.setMinimumSize(BUTTON_DIMENSION);
        moveToButton.setPreferredSize(BUTTON_DIMENSION);
        moveToButton.setMaximumSize(BUTTON_DIMENSION);
        moveToButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        moveToButton.addActionListener(createMoveToAction());
        moveToButton.setName(BUTTON_MOVE_TO_POSITION);

        // add a glue to push everything up
        Box.Filler glue = new Box.Filler(new Dimension(0, 0), new Dimension(0, Short.MAX_VALUE), new Dimension(Short
                .MAX_VALUE, Short.MAX_VALUE));

        // Load image if passed
        JLabel illustration =  new JLabel(image);
        // The label is always built but is only added when an image exists; with a null image the
        // left column stays empty.
        if (image != null) {
            illustration.setBorder(new EmptyBorder(20, 30, 20, 30));
            leftPane.add(illustration);
        }

        // Add additional top component
        JComponent topComponent = createTopComponent();
        // The base class returns null here, so a plain page has only the strut and the description
        // in its top row.
        if (topComponent != null) {
            northPane.add(topComponent);
        }
        northPane.add(Box.createVerticalStrut(20));
        northPane.add(toHTMLFormattedJLabel(description));

        // Add the collection of components
        middlePane.add(Box.createVerticalStrut(20));
        middlePane.add(imageCardPanel);
        middlePane.add(Box.createVerticalStrut(20));
        middlePane.add(moveScreenButton);
        middlePane.add(Box.createVerticalStrut(20));
        middlePane.add(moveToButton);

        middlePane.add(glue);

        // Add the columns
        centerPane.add(leftPane);
        centerPane.add(middlePane);
        centerPane.add(rightPane);

        // Add the rows
        add(northPane, BorderLayout.NORTH);
        add(centerPane, BorderLayout.CENTER);
    }

    /**
     * The canvas goes into the centre of imagePanel's BorderLayout, so it fills the 200 by 200
     * area.
     */
    private void addCanvas() {
        // RobotCanvas3D is created just once; it is added to the panel
        // on enter and removed again on exit
        imagePanel.add(robotCanvas3D, BorderLayout.CENTER);
    }

    private void removeCanvas() {
        imagePanel.remove(robotCanvas3D);
    }

    /**
     * Hook for subclasses; a non-null result is placed above the description.
     */
    protected JComponent createTopComponent() {
        return null;
    }

    /**
     * The canvas stays hidden while the move screen is on top; each callback runs
     * updateComponents, which shows it again only if a pose is selected. On OK, updateComponents
     * first runs with the old values, then poseSelectedOnOk stores the new ones and refreshes
     * again.
     */
    private ActionListener createSwitchToMoveScreenAction() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Hide canvas
                robotCanvas3D.setVisible(false);
                // Open the move tab stacked
                cardPanel.stackCurrentCardAndSwitchTo(MoveTab.class, new MoveTab.Callback() {
                    // target is passed on, but setPoseAndJointPositionVector does not store it in
                    // this class.
                    public void onOk(Pose6d pose, JointPositionVector jointAngles, Pose6d target) {
                        // Update pose/jointAngles on closed stacked tab
                        updateComponents();
                        poseSelectedOnOk(pose, jointAngles, target);
                    }

                    public void onCancel() {
                        // Update pose/jointAngles on closed stacked tab
                        updateComponents();
                        poseSelectedOnCancel();
                    }
                });
            }
        };
    }

    /**
     * Only the joint vector is handed to the auto-move screen; with no pose selected a click does
     * nothing.
     */
    private ActionListener createMoveToAction() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Only move if a pose has been selected
                if (isPoseSelected()) {
                    cardPanel.stackCurrentCardAndSwitchTo(AutoMoveTab.class, jointPositionVector);
                }

            }
        };
    }

    /**
     * Next is enabled only when both pose values are set; Prev is always enabled; the last event
     * asks for the button text "STEP".
     */
    @Override
    public void setupWizardButtons() {

        // enable/disable the NEXT button
        if (isPoseSelected()) {
            fireButtonEvent(ButtonEvent.ButtonEventType.ENABLE_BUTTON,
                    AbstractWizardPage.BUTTON_NEXT);
        }
        else {
            fireButtonEvent(ButtonEvent.ButtonEventType.DISABLE_BUTTON,
                    AbstractWizardPage.BUTTON_NEXT);

        }

        fireButtonEvent(ButtonEvent.ButtonEventType.ENABLE_BUTTON,
                AbstractWizardPage.BUTTON_PREV);

        fireButtonEvent(ButtonEvent.ButtonEventType.CHANGE_BUTTON_TEXT, "STEP");

    }

    public boolean isPoseSelected() {
        if ((pose != null) && (jointPositionVector != null)) {
            return true;
        }

        return false;
    }

    /**
     * The target argument is dropped here; an override can keep it.
     */
    protected void setPoseAndJointPositionVector(Pose6d pose, JointPositionVector jointPositionVector, Pose6d target) {
        this.pose = pose;
        this.jointPositionVector = jointPositionVector;
    }

    /**
     * Switches as a whole between two states: green LED, "change" label and 3D card; or gray LED,
     * "set" label and placeholder card.
     */
    protected void updateComponents() {
        if (isPoseSelected()) {
            setIcon(ButtonImageResource.greenLed());
            moveScreenButton.setText(textResource.wizardPointChangePosition());

            // Update in the image panel the 3D visualisation
            ((CardLayout) imageCardPanel.getLayout()).show(imageCardPanel, "3D");

            // Make 3D visible
            robotCanvas3D.setVisible(true);

            // The task reads jointPositionVector when it runs, not when it is queued, so a newer
            // value set in between is the one displayed.
            robotCanvas3D.addQueue(new Runnable() {
                @Override
                public void run() {
                    robotCanvas3D.setJointAngleVector(jointPositionVector);
                }
            });
        }
        else {
            setIcon(ButtonImageResource.grayLed());
            moveScreenButton.setText(textResource.wizardPointSetPosition());

            // Update in the image panel the 3D visualisation
            ((CardLayout) imageCardPanel.getLayout()).show(imageCardPanel, "UNDEFINED");

            // Hide 3D
            robotCanvas3D.setVisible(false);
        }
    }

    /**
     * The canvas is attached before updateComponents, so the visibility change applies to a canvas
     * that is already in the panel.
     */
    @Override
    public void enter() {
        addCanvas();
        updateComponents();
    }

    /**
     * Hidden first, then detached, so the shared canvas is not left inside this page's panel when
     * the page is left.
     */
    @Override
    public void exit() {
        robotCanvas3D.setVisible(false);
        removeCanvas();
    }

    /**
     * Clears both values and shows the placeholder with the gray LED; the wizard buttons are not
     * refreshed here.
     */
    @Override
    public void reset() {
        pose = null;
        jointPositionVector = null;
        updateComponents();
    }

    public Pose6d getPose() {
        return pose;
    }

    /**
     * Order matters: store the values, refresh the view, then set Next from the new state.
     */
    public void poseSelectedOnOk(Pose6d pose, JointPositionVector jointPositionVector, Pose6d target) {
        setPoseAndJointPositionVector(pose, jointPositionVector, target);
        updateComponents();
        setupWizardButtons();
    }

    /**
     * Hook for subclasses; a cancel keeps whatever pose was selected before.
     */
    public void poseSelectedOnCancel() {
        // do nothing
    }


}
