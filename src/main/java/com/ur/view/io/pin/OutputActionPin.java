/*
 * A pin whose output behaviour is read and set as an OutputPinAction.
 */
package com.ur.view.io.pin;

public interface OutputActionPin {
	OutputPinAction getOutputAction();
	void setOutputAction(OutputPinAction action);
}
