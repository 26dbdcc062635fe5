package gui.program;

import com.ur.monitor.model.ProgramInfo;

import gui.program.services.ProgramStateService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells the program screens whether the program may be edited: not while it plays or is paused.
 */
@Singleton
public class ProgramReadonlyService {
    private final ProgramStateService programStateService;

    @Inject
    public ProgramReadonlyService(ProgramStateService programStateService) {
        this.programStateService = programStateService;
    }

    public boolean isReadonly() {
        return programStateService.getProgramState() != ProgramInfo.ProgramState.STOPPED;
    }
}
