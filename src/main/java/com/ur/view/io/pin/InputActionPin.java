package com.ur.view.io.pin;

/**
 * An input that carries an action, written to the controller as script.
 */
public interface InputActionPin {

    PinAction getIOPinAction();

    void setIOPinAction(PinAction action);

    /**
     * The script line that hands the action to the controller; empty (or null) when there is none.
     */
    String generateInputActionScriptCode();
}
