/*
 * Holds the arguments of one setIOPinAction call and, when the around advice proceeds, runs the
 * real body with the saved signal, action and join point.
 */
package com.ur.view.modbus;

import com.ur.view.io.pin.PinAction;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ModbusSignal$AjcClosure3 extends AroundClosure {
    public ModbusSignal$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The slot order must match the args array built in ModbusSignal.setIOPinAction: signal,
        // action, join point.
        ModbusSignal.setIOPinAction_aroundBody2((ModbusSignal) state[0], (PinAction) state[1], (JoinPoint) state[2]);
        return null;
    }
}
