package com.ur.polyscope.viewfacade.program;

/**
 * Outcome of a program action such as a single step.
 */
public enum ProgramActionResult {
    SUCCESS,
    NO_WHERE_TO_STEP_FROM,
    /** The robot was sent towards the step's start position; the step is taken from there. */
    MOVING_TO_START,
    UNDEFINED_TARGET
}
