package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs the body of the advised setter; the state holds the node, the boxed value and the join point.
 */
public class PositionNode$AjcClosure3 extends AroundClosure {
    public PositionNode$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        PositionNode.setBlendRadiusBody((PositionNode) state[0], Conversions.doubleValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
