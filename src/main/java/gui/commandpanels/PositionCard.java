/*
 * Shows a waypoint's name and whether its position is defined, and offers one button that teaches
 * the waypoint at the robot's present pose. The card gets no readonly service, so enter never
 * disables its button while the program runs.
 */
package gui.commandpanels;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;

import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.vecmath.Point3d;

/**
 * The card of a position of a pattern: it is taught where the robot stands.
 */
public class PositionCard extends CommandPanel<WaypointNode> {
    public static final String SET_POSITION = "setPosition." + PositionCard.class.getSimpleName();

    private final JLabel nameLabel = new JLabel();
    private final JLabel stateLabel = new JLabel();

    @Inject
    public PositionCard() {
        super(WaypointNode.class);
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        JButton setPosition = new JButton(LanguagePack.getTextResource().setThisPoint());
        setPosition.setName(SET_POSITION);
        setPosition.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The node is taught first, then updateCard shows it as defined.
                teachHere(node);
                updateCard();
            }
        });
        content.add(nameLabel);
        content.add(stateLabel);
        content.add(setPosition);
        add(content);
    }

    @Override
    protected void updateCard() {
        nameLabel.setText(node.getName());
        stateLabel.setText(node.isUndefined() ? LanguagePack.getText("Position_Not_Defined") : LanguagePack.getText("Position_Defined"));
    }

    /**
     * Sets the waypoint to the robot's present joints and tool pose.
     */
    static void teachHere(WaypointNode waypoint) {
        // The latest state is read once, so the joints and the tool pose come from the same state.
        RobotState state = RobotState.getLatestRobotState();
        Pose6d tool = state.tool;
        // The tool pose is split into its position, x y z, and its rotation, rx ry rz, each passed
        // as a Point3d after the joint positions.
        waypoint.setPosition(state.jointPosition, new Point3d(tool.getX(), tool.getY(), tool.getZ()),
                new Point3d(tool.getRX(), tool.getRY(), tool.getRZ()));
        waypoint.textHasChanged();
    }
}
