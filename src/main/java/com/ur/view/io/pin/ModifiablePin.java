/*
 * An output-action pin whose stop behaviour (preserved state, stop value, program-state mode) and
 * modification choice can be read and set, and which writes its run-state choice as script.
 */
package com.ur.view.io.pin;

public interface ModifiablePin extends OutputActionPin {
	int getModificationChoice();
	void setModificationChoice(int id);
	
	boolean getPreserveStateAtProgramStop();
	void setPreserveStateAtProgramStop(boolean selected);
	
	boolean getValueForProgramStop();
	void setValueForProgramStop(boolean selected);
	
	boolean isProgramStateModeSupported();
	boolean getProgramStateMode();
	void setProgramStateMode(boolean selected);
	String generateRunstateDependentChoice();
}
