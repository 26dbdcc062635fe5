/*
 * Holds the node, timer variable and join point in its state array, so that run executes the plain
 * setVariable body with them and returns null.
 */
package gui.program;

import com.ur.view.variables.core.TimerProgramVariable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TimerNode$AjcClosure1 extends AroundClosure
{

  public TimerNode$AjcClosure1(Object[] initialState)
  {
    super(initialState);
  }


  public Object run(Object[] args)
  {
    Object[] state = this.state;
    TimerNode.setVariable_aroundBody0((TimerNode) state[0], (TimerProgramVariable) state[1], (JoinPoint) state[2]);
    return null;
  }
}
