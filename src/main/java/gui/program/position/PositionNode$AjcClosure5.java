package gui.program.position;

import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AjcClosure5 is a class to represent method-execution joinpoints.
 */
public class PositionNode$AjcClosure5 extends AroundClosure {
    /**
     * Constructor for the ajc closure.
     * @param args The arguments for the method called in the reflective form
     */
    public PositionNode$AjcClosure5(Object[] args) {
        super(args);
    }
    
    /**
     * Called by the undo/redo advice to run setType. The state array holds the node, the new type
     * and the join point.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        PositionNode.setTypeBody((PositionNode)state[0], (PositionNodeType)state[1], (JoinPoint) state[2]);
        return null;
    }
    
}
