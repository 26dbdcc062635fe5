/*
 * Holds the node, timer variable and join point in its state array, so that run executes
 * setVariable's body inside the undo/redo advice through setVariable_aroundBody2 and returns null.
 */
package gui.program;

import com.ur.view.variables.core.TimerProgramVariable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TimerNode$AjcClosure3 extends AroundClosure
{

  public TimerNode$AjcClosure3(Object[] initialState)
  {
    super(initialState);
  }


  public Object run(Object[] args)
  {
    Object[] state = this.state;
    TimerNode.setVariable_aroundBody2((TimerNode) state[0], (TimerProgramVariable) state[1], (JoinPoint) state[2]);
    return null;
  }
}
