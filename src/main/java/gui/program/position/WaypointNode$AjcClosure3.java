package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setNameInCompoundChange's next step; the state holds the node, the new name and the join point.
 */
public class WaypointNode$AjcClosure3 extends AroundClosure {
    public WaypointNode$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WaypointNode.setNameInCompoundChange_aroundBody2((WaypointNode) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
