/*
 * Checks that InstallationVariableFilePersistence saves installation variables to a file, keeps
 * them modified when a write fails, and reads them back into another installation. FailingOnce
 * makes the first write throw. The test saves twice and checks that no vars.variables file exists
 * after the failure. It then loads into a fresh installation in the same folder and expects both
 * values and an unmodified state.
 */
package com.ur.view.variables.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.util.event.EventManager;
import com.ur.view.variables.domain.InstallationVariables;

import gui.installation.InstallationTestEnvironment;
import gui.installation.RobotInstallation;
import gui.installation.services.RobotInstallationCreator;
import gui.tools.URFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;

import org.junit.Test;

/**
 * The installation variables written to their file and read back; a write that failed leaves
 * them modified, so the next save writes them.
 */
public class InstallationVariableFilePersistenceTest {

    /**
     * Counts every write attempt; writes++ == 0 is true only on the first call, which throws, so
     * writes is 1 after the failure and 2 after the retry.
     */
    private static final class FailingOnce extends URFileUtils.DefaultFacade {
        int writes;

        @Override
        public void writePropertiesToFile(String path, Properties properties) throws IOException {
            if (writes++ == 0) {
                throw new IOException("disk full");
            }
            super.writePropertiesToFile(path, properties);
        }
    }

    @Test
    public void failedWriteIsRetriedAndTheFileReadsBack() throws Exception {
        Builder builder = InstallationTestEnvironment.builder();
        File folder = InstallationTestEnvironment.folder();
        FailingOnce files = new FailingOnce();
        InstallationVariableFilePersistence persistence = new InstallationVariableFilePersistence(builder.get(EventManager.class), files);
        RobotInstallation installation = create(builder, folder);
        InstallationVariables variables = installation.getComponent(InstallationVariables.class);
        variables.addInstallationVariable("height", "0.25");
        variables.addInstallationVariable("label", "\"box\"");
        // Adding variables marks them modified, which is what makes save write them.
        assertTrue(variables.isModified());

        persistence.save(installation);
        // The IOException from the first write must leave the flag set and no file behind.
        assertTrue(variables.isModified());
        assertFalse(new File(folder, "vars.variables").exists());

        persistence.save(installation);
        assertFalse(variables.isModified());
        // Two attempts in all: the failed one and this one.
        assertEquals(2, files.writes);

        RobotInstallation other = create(builder, folder);
        persistence.load(new File(folder, "vars.installation"), other);
        InstallationVariables read = other.getComponent(InstallationVariables.class);
        // Exactly the two saved variables must come back with their values as saved, and loading
        // must not mark them modified.
        assertEquals(2, read.getInstallationVariables().size());
        assertEquals("0.25", read.getInstallationVariableByName("height").getValue());
        assertEquals("\"box\"", read.getInstallationVariableByName("label").getValue());
        assertFalse(read.isModified());
    }

    /**
     * Every installation made here is named vars and placed in folder, which gives the file names
     * vars.installation and vars.variables used above.
     */
    private static RobotInstallation create(Builder builder, File folder) {
        RobotInstallation result = builder.get(RobotInstallationCreator.class).createDefaultWith("vars", new HashSet<InstallationComponent>());
        result.setDirectory(folder.getPath());
        return result;
    }
}
