package com.ur.polyscope.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.viewfacade.NamedEntity;

/**
 * A named holder of a Position. Holders that share one Position object are linked: a change made
 * through one shows in all of them.
 */
public interface PositionReference extends NamedEntity {
    Position getPositionReference();

    void setPositionReference(Position position);

    JointPositionVector getJointPositionVector();
}
