package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs the body of the advised setter; the state holds the node, the boxed value and the join point.
 */
public class PositionNode$AjcClosure1 extends AroundClosure {
    public PositionNode$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        PositionNode.setUseSharedBlendParameterBody((PositionNode) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
