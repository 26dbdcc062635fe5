package com.ur.view.tcp.infrastructure;

import com.ur.monitor.model.Pose6d;

/**
* Interface for the controller.
* 
*/
public interface ControllerInterfaceTCP {
	
	/**
	 * Returns the offset as a Pose6d.
	 */
	Pose6d getOffset();
	
}
