package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setName's next step; the state holds the node, the new name and the join point.
 */
public class WaypointNode$AjcClosure1 extends AroundClosure {
    public WaypointNode$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WaypointNode.setName_aroundBody0((WaypointNode) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
