package com.ur.view.program;

/**
 * A condition that must hold before a program may play, for example a running robot.
 */
public interface PlayProgramRequirement {
    /**
     * @return true when the condition holds; otherwise the user is told and false is returned
     */
    boolean checkAndInformBadState();
}
