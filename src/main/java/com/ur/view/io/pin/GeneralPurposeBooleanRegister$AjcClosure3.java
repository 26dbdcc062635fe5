/*
 * Unpacks the state array in the order register, output action, join point, and calls
 * setOutputAction_aroundBody2 with them; run returns null because that body returns nothing.
 */
package com.ur.view.io.pin;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GeneralPurposeBooleanRegister$AjcClosure3 extends AroundClosure { 
	public GeneralPurposeBooleanRegister$AjcClosure3(Object[] args) { 
		super(args); 
	}
  public Object run(Object[] args) {
	Object[] state = (Object[]) this.state;  
	GeneralPurposeBooleanRegister.setOutputAction_aroundBody2((GeneralPurposeBooleanRegister)state[0], (OutputPinAction) state[1], (JoinPoint)state[2]); 
	return null; 
  }
}
