/*
 * Unpacks the node, position reference and join point kept in its state and calls
 * WaypointNode.applyLinkTo, so the around advice can proceed into linkTo's body.
 */
package gui.program.position;

import com.ur.polyscope.move.PositionReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WaypointNode$AjcClosure11
extends AroundClosure {

	public WaypointNode$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		WaypointNode.applyLinkTo((WaypointNode) state[0],
				(PositionReference) state[1],
				(JoinPoint) state[2]);

		return null;
	}
}
