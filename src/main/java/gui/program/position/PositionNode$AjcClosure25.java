package gui.program.position;

import com.ur.view.variables.core.Variable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AjcClosure25 is a class to represent method-execution joinpoints.
 */
public class PositionNode$AjcClosure25 extends AroundClosure {
    /**
     * Constructor for the ajc closure.
     * @param args The arguments for the method called in the reflective form
     */
    public PositionNode$AjcClosure25(Object[] args) {
        super(args);
    }
    
    /**
     * Innermost step of setVariable. The undo/redo advice, nested by setVariableWrapper, calls
     * this to do the actual assignment.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        PositionNode.setVariableBody((PositionNode)state[0], (Variable)state[1], (JoinPoint) state[2]);
        return null;
    }
    
}
