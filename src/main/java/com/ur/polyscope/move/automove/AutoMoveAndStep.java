package com.ur.polyscope.move.automove;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.viewfacade.program.ProgramActionResult;
import com.ur.util.logging.Log;
import com.ur.view.hmc.MoveRobotControllerRPC;

import javax.inject.Inject;

/**
 * Used when a single step starts away from the waypoint to step from: the robot is first moved to
 * the waypoint's joints through the controller, and the step itself is taken from there.
 */
public class AutoMoveAndStep {
    private final MoveRobotControllerRPC moveRobotControllerRPC;

    @Inject
    public AutoMoveAndStep(MoveRobotControllerRPC moveRobotControllerRPC) {
        this.moveRobotControllerRPC = moveRobotControllerRPC;
    }

    public ProgramActionResult moveTo(JointPositionVector target) {
        if (target == null || target.isUndefined()) {
            return ProgramActionResult.UNDEFINED_TARGET;
        }
        Log.info("Moving robot to " + target + " before stepping");
        moveRobotControllerRPC.sendMoveJProgram(target);
        return ProgramActionResult.MOVING_TO_START;
    }
}
