/*
 * Unpacks the node, position and join point kept in its state and calls
 * WaypointNode.applyPosition, the innermost step reached when the advice around setPosition
 * proceeds.
 */
package gui.program.position;

import com.ur.polyscope.move.Position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WaypointNode$AjcClosure7
extends AroundClosure {

	public WaypointNode$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		WaypointNode.applyPosition((WaypointNode) state[0],
				(Position) state[1],
				(JoinPoint) state[2]);

		return null;
	}
}
