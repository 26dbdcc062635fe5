package com.ur.polyscope.move;

import com.ur.monitor.model.JointPositionVector;

/**
 * A named holder of a Position. Holders that share one Position object are linked: a change made
 * through one shows in all of them.
 */
public interface PositionReference {
    String getName();

    void setName(String name);

    Position getPositionReference();

    void setPositionReference(Position position);

    JointPositionVector getJointPositionVector();
}
