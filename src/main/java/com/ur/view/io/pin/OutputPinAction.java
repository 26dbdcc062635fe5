/*
 * Defines four output behaviours, each with a numeric id and three flags: program-state mode,
 * whether state is kept at program stop, and the value applied at stop. byId maps an id back to
 * its constant, and byValues maps a flag triple back to its constant. getShortFunctionName gives a
 * short label for each constant.
 */
package com.ur.view.io.pin;

public enum OutputPinAction {
	/**
	 * Constants built with three arguments get a stop value of false from the shorter constructor.
	 */
	NONE(0, false, true),
	LOW_WHEN_PROGRAM_STOPPED(1, false, false, true),
	HIGH_WHEN_PROGRAM_STOPPED(2, false, false, false),
	PROGRAM_RUNNING(3, true, true)
	;

	private int id;
	private boolean isProgramStateMode;
	private boolean isProgramStatePreservedAtProgramStop;
	private boolean programStopValue;

	private OutputPinAction(int id, boolean isProgramStateMode, boolean isProgramStatePreservedAtProgramStop) {
		this(id, isProgramStateMode, isProgramStatePreservedAtProgramStop, false);
	}

	private OutputPinAction(int id, boolean isProgramStateMode, boolean isProgramStatePreservedAtProgramStop, boolean programStopValue) {
		this.id = id;
		this.isProgramStateMode = isProgramStateMode;
		this.isProgramStatePreservedAtProgramStop = isProgramStatePreservedAtProgramStop;
		this.programStopValue = programStopValue;
	}
	
	public int getId() {
		return id;
	}

	/**
	 * Any id not matching a constant, such as 7, falls back to NONE.
	 */
	public static OutputPinAction byId(int id){
		for(OutputPinAction each : OutputPinAction.values()){
			if(each.getId() == id){
				return each;
			}
		}
		return NONE;
	}

	public static OutputPinAction byValues(
			boolean isProgramStateMode,
			boolean isProgramStatePreservedAtProgramStop,
			boolean programStopValue) {

		// When state is not preserved, the stop value alone picks the constant, and program-state
		// mode is ignored; each constant's own flags map back to itself.
		if (!isProgramStatePreservedAtProgramStop) {
			return programStopValue ? LOW_WHEN_PROGRAM_STOPPED : HIGH_WHEN_PROGRAM_STOPPED;
		}

		// Preserved state with program-state mode on gives PROGRAM_RUNNING; preserved state with
		// it off gives NONE.
		if (isProgramStateMode) {
			return PROGRAM_RUNNING;
		}

		return NONE;
	}

	public boolean isProgramStateMode() {
		return isProgramStateMode;
	}

	public boolean isProgramStatePreservedAtProgramStop() {
		return isProgramStatePreservedAtProgramStop;
	}

	public boolean getProgramStopValue() {
		return programStopValue;
	}

	public String getShortFunctionName() {
		switch (this) {
			case LOW_WHEN_PROGRAM_STOPPED: return "Prog-Stop-LO";
			case HIGH_WHEN_PROGRAM_STOPPED: return "Prog-Stop-HI";
			case PROGRAM_RUNNING: return "Prog-Running";
			case NONE:
			// NONE and any other case give an empty label.
			default: return "";
		}
	}
}
