package gui.program.position;

import com.ur.view.variables.core.Variable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AjcClosure27 is a class to represent method-execution joinpoints.
 */
public class PositionNode$AjcClosure27 extends AroundClosure {
    /**
     * Constructor for the ajc closure.
     * @param args The arguments for the method called in the reflective form
     */
    public PositionNode$AjcClosure27(Object[] args) {
        super(args);
    }
    
    /**
     * Called by the entities-change advice. setVariableWrapper then adds the undo/redo layer
     * before setVariableBody runs.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        PositionNode.setVariableWrapper((PositionNode)state[0], (Variable)state[1], (JoinPoint) state[2]);
        return null;
    }
    
}
