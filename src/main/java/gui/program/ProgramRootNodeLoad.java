package gui.program;

import com.ur.util.logging.Log;

import gui.polyscope.DashBoard;
import gui.program.calibration.KinematicConversion;
import gui.program.persistence.ProgramPersistenceStrategy;
import gui.tools.URFileUtils;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads program and sub-program files through the program persistence strategy. A loaded program
 * gets its kinematics checked and becomes the current program.
 */
@Singleton
public class ProgramRootNodeLoad {
    /**
     * The program read last, as it was in its file.
     */
    public static ProgramRootNode programLoaded;

    private static ProgramPersistenceStrategy persistenceStrategy;
    private static URFileUtils.Facade fileUtils = new URFileUtils.DefaultFacade();

    @Inject
    public ProgramRootNodeLoad(ProgramPersistenceStrategy persistenceStrategy) {
        ProgramRootNodeLoad.persistenceStrategy = persistenceStrategy;
    }

    /**
     * Reads the program, checks its kinematics against the robot's and makes it the current
     * program. Returns null when the file holds no readable program.
     */
    public static ProgramRootNode load(File file) {
        ProgramRootNode program = read(file);
        if (program != null) {
            KinematicConversion.attachKinematics(program);
            KinematicConversion.convertProgram(program);
            DashBoard.setProgram(program);
        }
        return program;
    }

    /**
     * Reads the program as it is; the caller decides what becomes of it.
     */
    public static ProgramRootNode loadWithOutKinematicCheck(File file) {
        return read(file);
    }

    public static ProgramRootNode loadSubProgram(File file) {
        return read(file);
    }

    private static ProgramRootNode read(File file) {
        ProgramRootNode.setProgramLoadingInProgress(true);
        try {
            Log.info("Loading program file \"" + file.getPath() + "\"");
            ProgramRootNode program = fileUtils.readPossiblyCompressedFile(file, persistenceStrategy);
            if (program == null) {
                return null;
            }
            program.setName(file);
            program.setProgramFile(file);
            program.setHasBeenSaved(true);
            programLoaded = program;
            return program;
        } catch (Exception e) {
            Log.error("Could not load program file \"" + file.getPath() + "\"", e);
            return null;
        } finally {
            ProgramRootNode.setProgramLoadingInProgress(false);
        }
    }
}
