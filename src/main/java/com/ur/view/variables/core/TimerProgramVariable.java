/*
 * Marks a program variable as a timer by type alone, adding no behaviour.
 */
package com.ur.view.variables.core;

public class TimerProgramVariable extends ProgramVariable {

    private static final long serialVersionUID = 1130993426922231984L;

    public TimerProgramVariable(String name){
        super(name);
    }


}
