/*
 * Unpacks the node, position and join point kept in its state and calls
 * WaypointNode.updateReservedNameBody, which wraps the position change in a second advice.
 */
package gui.program.position;

import com.ur.polyscope.move.Position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WaypointNode$AjcClosure9
extends AroundClosure {

	public WaypointNode$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		WaypointNode.updateReservedNameBody((WaypointNode) state[0],
				(Position) state[1],
				(JoinPoint) state[2]);

		return null;
	}
}
