package com.ur.view.io.pin;

import com.ur.polyscope.viewfacade.NamedEntity;

public interface Pin<V> extends NamedEntity {
	
	public String getDefinedName();
	public String getUserDefinedName(); 
	public String getShortName();
	public String getDefaultName();
	public String getDisplayName();
	
	//input/output
	public boolean isInput();
	
	//index
	public int getPin();
	
	//script code.
	public String generateGetterScriptCode();
	/**
	 * freshValueHolder is placed verbatim as the value argument of the generated setter call.
	 */
	public String generateSetterScriptCode(String freshValueHolder);
	
	//Return specific value according to pin type.
	public V getValue();
	
	//Return specific type of pin
	IOServiceType getValueType();

	public boolean isUnassigned();
}
