package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AjcClosure23 is a class to represent method-execution joinpoints.
 */
public class PositionNode$AjcClosure23 extends AroundClosure {
    /**
     * Constructor for the ajc closure.
     * @param args The arguments for the method called in the reflective form
     */
    public PositionNode$AjcClosure23(Object[] args) {
        super(args);
    }
    
    /**
     * Called by the undo/redo advice to run setUsingSharedParameters. The state array holds the
     * node, the boxed flag and the join point.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        PositionNode.setUsingSharedParametersBody((PositionNode)state[0],Conversions.booleanValue( state[1]), (JoinPoint) state[2]);
        return null;
    }
    
}
