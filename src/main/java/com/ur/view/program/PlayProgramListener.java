package com.ur.view.program;

import com.ur.view.scripting.ScriptWriter;

import gui.program.ProgramRootNode;

/**
 * preparingPlay is called before any scripts are created. playing is called after they exist and
 * before they are sent to the robot.
 */
public interface PlayProgramListener {


	/**
	 * The program has just been requested to be played.
	 * This is before any scripts are created
	 * @param program the program about to be playes 
	 */
	void preparingPlay(ProgramRootNode program);

	/**
	 * The program's scripts have just been created and will soon send to the robot
	 * @param program	the program about to be playes
	 * @param scriptWriter	the scriptwriter used
	 */
	void playing(ProgramRootNode program, ScriptWriter scriptWriter);


}
