package com.ur.view.io.pin;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of setName when the name change advice proceeds.
 */
public class AbstractPin$AjcClosure1 extends AroundClosure {
    public AbstractPin$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        AbstractPin.setName_aroundBody0((AbstractPin) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
