/*
 * Applies only to ReturnValue objects; when the holder carries a Pose6d, setPosition computes the
 * robot's current tool pose with its TCP offset modified against an empty Pose6d, passes it to set
 * on the held pose and stores that pose back, which also flags the holder as set. Entering hides
 * joint target positions and shows the OK/Cancel panel; no shadow joints or 3D component are
 * supplied.
 */
package com.ur.view.tcp.externalapi;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.JointPaintStrategy;
import com.ur.polyscope.move.MoveTabPanel;
import com.ur.polyscope.move.MoveTabPointStrategy;
import com.ur.polyscope.visualizer.J3DComponent;

public class QueryAnswerMoveTabPointStrategy implements MoveTabPointStrategy {

	@Override
	public boolean useStrategy(Object pointToMove) {
		return pointToMove instanceof ReturnValue;
	}

	@Override
	public void setPosition(Object pointToMove, RobotState robotState) {
		// The getValue check guards the unchecked cast below, so a ReturnValue that useStrategy
		// accepted but that holds null or a non-Pose6d value is left untouched and stays unset.
		if (pointToMove instanceof ReturnValue && ((ReturnValue<?>)pointToMove).getValue() instanceof Pose6d) {
			ReturnValue<Pose6d> request = (ReturnValue<Pose6d>) pointToMove;
			Pose6d pose = request.getValue();
			Pose6d controllerPose = new Pose6d(robotState.tool);
			Pose6d modifiedPose = controllerPose.getPoseWithModifiedOffset(
					robotState.tcpOffset, new Pose6d());
			pose.set(modifiedPose);
			request.setValue(pose);
		}
	}

	@Override
	public void onExit() {
	}

	@Override
	public void onEnter(Object pointToMove, JointPaintStrategy paintJointsStrategy, MoveTabPanel moveTabPanel) {
		paintJointsStrategy.hideTargetPositions();
		moveTabPanel.showOkCancelPanel();
	}

	@Override
	public JointPositionVector getShadowJPV(Object pointToMove) {
		return null; // no shadow visualization
	}

	@Override
	public boolean hasVisualComponent() {
		return false; // no 3dvisualization
	}

	@Override
	public J3DComponent getComponent()  {
		return null;
	}

}
