/*
 * Holds a value with a set flag: setValue raises the flag, while both constructors and clearSet
 * lower it, so a constructor value counts as unset.
 */
package com.ur.view.tcp.externalapi;

public class ReturnValue<T> {
	
	private boolean set = false;
	private T value;
	
	public ReturnValue() {
		setValue(null);
		set= false;
	}
	
	public ReturnValue(T value) {
		setValue(value);
		set= false;
	}

	public void setValue(T value) {
		this.value = value;
		set = true;
	}
	
	public boolean isSet() {
		return set;
	}

	public T getValue() {
		return value;
	}
	
	public void clearSet() {
		set = false;
	}

}
