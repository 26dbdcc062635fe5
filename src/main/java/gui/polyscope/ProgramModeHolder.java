package gui.polyscope;

import com.ur.monitor.model.ProgramInfo;

import javax.inject.Singleton;

/**
 * The mode the program screens work in: editing, read only while the program runs, or calibration
 * (loading a program to correct its waypoints for this robot).
 */
@Singleton
public class ProgramModeHolder {

    public enum ProgramMode {
        Editable, ReadOnly, Calibration
    }

    private volatile ProgramMode mode = ProgramMode.Editable;

    /**
     * An editable program is read only while it plays or is paused.
     */
    public ProgramMode getMode() {
        if (mode == ProgramMode.Editable && DashBoard.getProgramState() != ProgramInfo.ProgramState.STOPPED) {
            return ProgramMode.ReadOnly;
        }
        return mode;
    }

    public void setMode(ProgramMode mode) {
        this.mode = mode;
    }
}
