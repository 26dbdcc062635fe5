/*
 * Names six life-cycle events: before and after a new program, a program save and a new
 * installation. The factories build notification strategies that deliver one event to a listener,
 * each matching one handleProgramEvent overload.
 */
package com.ur.polyscope.viewfacade.program;

import com.ur.util.event.NotificationStrategy;

import java.io.File;

/**
 * Program and installation life-cycle events, told to every ProgramEventListener.
 */
public enum ProgramEventType {
    PRE_NEW_PROGRAM,
    POST_NEW_PROGRAM,
    PRE_PROGRAM_SAVE,
    POST_PROGRAM_SAVE,
    PRE_NEW_INSTALLATION,
    POST_NEW_INSTALLATION;

    /**
     * The returned strategy keeps the event and calls the listener with it on every notify, so one
     * strategy can serve each listener in turn.
     */
    public static NotificationStrategy<ProgramEventListener> notificationStrategy(final ProgramEventType type) {
        return new NotificationStrategy<ProgramEventListener>() {
            @Override
            public void notify(ProgramEventListener listener) {
                listener.handleProgramEvent(type);
            }
        };
    }

    /**
     * Same, but the program passed here is also handed to every listener.
     */
    public static NotificationStrategy<ProgramEventListener> notificationStrategy(final ProgramEventType type,
            final IProgramRootNode program) {
        return new NotificationStrategy<ProgramEventListener>() {
            @Override
            public void notify(ProgramEventListener listener) {
                listener.handleProgramEvent(type, program);
            }
        };
    }

    /**
     * Same, handing every listener the program file captured here.
     */
    public static NotificationStrategy<ProgramEventListener> notificationStrategy(final ProgramEventType type,
            final File programFile) {
        return new NotificationStrategy<ProgramEventListener>() {
            @Override
            public void notify(ProgramEventListener listener) {
                listener.handleProgramEvent(type, programFile);
            }
        };
    }
}
