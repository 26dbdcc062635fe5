package com.ur.view.scripting;

import com.ur.monitor.model.JointPositionVector;

import java.util.Set;

/**
 * Position node in a motion graph: its joint target, stop or blend behavior with a radius, circle
 * role and neighboring nodes. generateMoveCommand writes its move into the given ScriptWriter and
 * returns a writer, with flags for library export and path sync.
 */
public interface ControllerInterfacePositionNode {
    JointPositionVector getActualJointPositionVector();
    boolean isStopPoint();
    double getBlendRadius();
    boolean isCircleDefiningNode();
    Set<? extends ControllerInterfacePositionNode> getPreviousPositionNodes();
    Set<? extends ControllerInterfacePositionNode> getNextPositionNodes();
    boolean isUndefined();
    
    ScriptWriter generateMoveCommand(ScriptWriter scriptWriterNG, boolean specialMoveWithExportedIksSetupForLibrary, boolean forPathSync);
}
