package gui.program.services;

import com.ur.monitor.model.ProgramInfo;

import gui.polyscope.DashBoard;
import gui.program.ProgramRootNode;

/**
 * The current program and whether it is playing, for classes that get it injected instead of
 * reading the dashboard's statics.
 */
public interface ProgramStateService {
    ProgramRootNode getProgram();

    ProgramInfo.ProgramState getProgramState();

    /**
     * Reads both from the dashboard.
     */
    class DashboardWrapper implements ProgramStateService {
        @Override
        public ProgramRootNode getProgram() {
            return DashBoard.getProgram();
        }

        @Override
        public ProgramInfo.ProgramState getProgramState() {
            return DashBoard.getProgramState();
        }
    }
}
