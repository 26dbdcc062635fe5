/*
 * Carries a setIOPinAction call's pin, action and join point in state slots 0 to 2; run ignores
 * its args, calls setIOPinAction_aroundBody0 with these and always returns null.
 */
package com.ur.view.io.pin;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurableIOPin$AjcClosure1 extends AroundClosure {
    public ConfigurableIOPin$AjcClosure1(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object result = null;
        Object[] state = this.state;
        ConfigurableIOPin.setIOPinAction_aroundBody0((ConfigurableIOPin) state[0], (PinAction) state[1], (JoinPoint) state[2]);
        return result;
    }
}
