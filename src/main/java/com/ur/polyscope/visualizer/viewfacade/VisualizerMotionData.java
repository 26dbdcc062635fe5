package com.ur.polyscope.visualizer.viewfacade;

import gui.program.Blend;
import gui.program.Motion;

import java.util.Set;

/**
 * The motions and blends of the current program, looked up by the position or move node they
 * belong to.
 */
public interface VisualizerMotionData {
    Set<Motion> getPreviousMotions(VisualizerPositionNode positionNode);

    Set<Motion> getNextMotions(VisualizerPositionNode positionNode);

    Set<Blend> getBlends(VisualizerPositionNode positionNode);

    Set<Motion> getMotions(IMotionDefiningNode motionDefiningNode);
}
