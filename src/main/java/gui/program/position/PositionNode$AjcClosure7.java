package gui.program.position;

import com.ur.polyscope.move.Position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AjcClosure7 is a class to represent method-execution joinpoints.
 */
public class PositionNode$AjcClosure7 extends AroundClosure {
    /**
     * Constructor for the ajc closure.
     * @param args The arguments for the method called in the reflective form
     */
    public PositionNode$AjcClosure7(Object[] args) {
        super(args);
    }
    
    /**
     * Called by the undo/redo advice to run setPositionReference. The state array holds the node,
     * the new position and the join point.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        PositionNode.setPositionReferenceBody((PositionNode)state[0], (Position)state[1], (JoinPoint) state[2]);
        return null;
    }
    
}
