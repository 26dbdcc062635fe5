/*
 * Listeners get program and installation life-cycle events in three forms: bare, with the program,
 * or with a program file. Template folds the two richer forms into the bare one, dropping the
 * program or file, then sends each event type to its own empty hook method.
 */
package com.ur.polyscope.viewfacade.program;

import java.io.File;

/**
 * Listens to program and installation life-cycle events.
 */
public interface ProgramEventListener {
    void handleProgramEvent(ProgramEventType type);

    void handleProgramEvent(ProgramEventType type, IProgramRootNode program);

    void handleProgramEvent(ProgramEventType type, File programFile);

    /**
     * Turns each event into its own method; a listener overrides only the ones it needs.
     */
    abstract class Template implements ProgramEventListener {
        @Override
        public void handleProgramEvent(ProgramEventType type) {
            // Each of the six ProgramEventType constants has a case; default does nothing. A null
            // type throws NullPointerException at the switch.
            switch (type) {
            case PRE_NEW_PROGRAM:
                onPreNewProgram();
                break;
            case POST_NEW_PROGRAM:
                onPostNewProgram();
                break;
            case PRE_PROGRAM_SAVE:
                onPreProgramSave();
                break;
            case POST_PROGRAM_SAVE:
                onPostProgramSave();
                break;
            case PRE_NEW_INSTALLATION:
                onPreNewInstallation();
                break;
            case POST_NEW_INSTALLATION:
                onPostNewInstallation();
                break;
            default:
                break;
            }
        }

        @Override
        public void handleProgramEvent(ProgramEventType type, IProgramRootNode program) {
            // The program is dropped here, and the file in the overload below, so a listener
            // needing either must override that overload itself.
            handleProgramEvent(type);
        }

        @Override
        public void handleProgramEvent(ProgramEventType type, File programFile) {
            handleProgramEvent(type);
        }

        public void onPreNewProgram() {
        }

        public void onPostNewProgram() {
        }

        public void onPreProgramSave() {
        }

        public void onPostProgramSave() {
        }

        public void onPreNewInstallation() {
        }

        public void onPostNewInstallation() {
        }
    }
}
