package com.ur.view.modbus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of setName when the name change advice proceeds.
 */
public class ModbusSignal$AjcClosure1 extends AroundClosure {
    public ModbusSignal$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ModbusSignal.setName_aroundBody0((ModbusSignal) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
