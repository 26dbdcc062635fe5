package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AjcClosure11 is a class to represent method-execution joinpoints.
 */
public class PositionNode$AjcClosure11 extends AroundClosure {
    /**
     * Constructor for the ajc closure.
     * @param args The arguments for the method called in the reflective form
     */
    public PositionNode$AjcClosure11(Object[] args) {
        super(args);
    }
    
    /**
     * Called by the undo/redo advice to run setCartesianSpeed. The state array holds the node, the
     * boxed speed and the join point.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        PositionNode.setCartesianSpeedBody((PositionNode)state[0],Conversions.doubleValue( state[1]), (JoinPoint) state[2]);
        return null;
    }
    
}
