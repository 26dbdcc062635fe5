/*
 * Drives the current program from the user's play, pause, stop and step actions. play reads the
 * program and its state from DashBoard and checks every PlayProgramRequirement. It then either
 * resumes a paused run, or generates the script, notifies PlayProgramListener before and after
 * generation and sends it. pause and stop forward to the ScriptSender and then record the new user
 * state in DashBoard. The injected constructor uses the controller link, and the three-argument
 * constructor takes any other ScriptSender.
 */
package com.ur.view.program;

import com.ur.monitor.model.ProgramInfo;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.util.event.EventManager;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.hmc.ControllerSocketSender;
import com.ur.view.scripting.ScriptWriter;

import gui.polyscope.DashBoard;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Plays, pauses, stops and single-steps the current program on the controller.
 */
@Singleton
public class ProgramExecutor {

    /**
     * Where the program's script and the program commands go.
     */
    public interface ScriptSender {
        void sendProgram(String script);

        void resume();

        void pause();

        void stop();
    }

    /**
     * Sends over the controller link.
     */
    public static class ControllerScriptSender implements ScriptSender {
        @Override
        public void sendProgram(String script) {
            // Appends a newline only when the script lacks a final one, so "end" is sent as
            // "end\n" and "end\n" is sent unchanged.
            ControllerSocket.writeBytes(script.endsWith("\n") ? script : script + "\n");
        }

        @Override
        public void resume() {
            ControllerSocket.writeBytes("resume program\n");
        }

        @Override
        public void pause() {
            ControllerSocketSender.pauseProgramIfRunning();
        }

        @Override
        public void stop() {
            ControllerSocketSender.sendStopProgram();
        }
    }

    private final EventManager eventManager;
    private final Set<PlayProgramRequirement> requirements;
    private final ScriptSender sender;

    @Inject
    public ProgramExecutor(EventManager eventManager, Set<PlayProgramRequirement> requirements) {
        this(eventManager, requirements, new ControllerScriptSender());
    }

    public ProgramExecutor(EventManager eventManager, Set<PlayProgramRequirement> requirements, ScriptSender sender) {
        this.eventManager = eventManager;
        this.requirements = requirements;
        this.sender = sender;
    }

    /**
     * Resumes a paused program; otherwise generates the current program's script and sends it.
     * @return true when the program was sent or resumed
     */
    public boolean play() {
        final ProgramRootNode program = DashBoard.getProgram();
        if (program == null) {
            return false;
        }
        // Requirements are checked in the set's iteration order; the first that fails ends play,
        // so later ones are not asked and the user gets at most one message.
        for (PlayProgramRequirement each : requirements) {
            if (!each.checkAndInformBadState()) {
                return false;
            }
        }
        // A paused program is resumed as it is: no new script is generated and no listener is
        // notified.
        if (DashBoard.getProgramState() == ProgramInfo.ProgramState.PAUSED) {
            try {
                sender.resume();
            } catch (RuntimeException e) {
                Log.error("Could not resume the program", e);
                return false;
            }
            DashBoard.setUserProgramState(ProgramInfo.ProgramState.PLAYING);
            return true;
        }
        // preparingPlay fires before any script is generated for the program.
        eventManager.fireEvent(PlayProgramListener.class, new NotificationStrategy<PlayProgramListener>() {
            @Override
            public void notify(PlayProgramListener listener) {
                listener.preparingPlay(program);
            }
        });
        final ScriptWriter writer = new ScriptWriter();
        program.generateScriptCode(writer);
        String script = writer.generateScript();
        // An incomplete program, or one whose installation was not taken, writes nothing.
        if (script.trim().isEmpty()) {
            Log.warning("Program " + program.getName() + " was not played: no script was generated");
            URDialogCreator.showMessageDialog(LanguagePack.getText("Program_Not_Played"));
            return false;
        }
        // playing fires with the finished writer before the send, so listeners are notified even
        // if the send then fails.
        eventManager.fireEvent(PlayProgramListener.class, new NotificationStrategy<PlayProgramListener>() {
            @Override
            public void notify(PlayProgramListener listener) {
                listener.playing(program, writer);
            }
        });
        try {
            sender.sendProgram(script);
        } catch (RuntimeException e) {
            Log.error("Could not send the program to the controller", e);
            return false;
        }
        // The state becomes PLAYING only after the send returned without an exception.
        DashBoard.setUserProgramState(ProgramInfo.ProgramState.PLAYING);
        return true;
    }

    public void pause() {
        // PAUSED is recorded whether or not a program was running, and an exception from the
        // sender skips the state change and reaches the caller.
        sender.pause();
        DashBoard.setUserProgramState(ProgramInfo.ProgramState.PAUSED);
    }

    public void stop() {
        // Like pause, STOPPED is set only if the sender returns normally.
        sender.stop();
        DashBoard.setUserProgramState(ProgramInfo.ProgramState.STOPPED);
    }

    /**
     * Runs the script of one step (a "step_forward" function) as a program.
     */
    public void stepProgram(ScriptWriter writer) {
        try {
            // A send failure is only logged, and no program state is changed.
            sender.sendProgram(writer.generateScript());
        } catch (RuntimeException e) {
            Log.error("Could not send the program to the controller", e);
        }
    }
}
