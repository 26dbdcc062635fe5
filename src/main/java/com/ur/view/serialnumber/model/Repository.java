/*
 * Keeps the robot's identification, a serial number paired with a robot type, and hands it out as
 * an injectable provider. The serial comes from the first line of a file in one directory. The
 * robot type comes from the Hardware section of a controller configuration file in another. get
 * keeps a result only once it is specified, so an unspecified result is loaded again on the next
 * call. setRobotIdentification writes a new serial file, links a type-specific controller
 * configuration and replaces the held value.
 */
package com.ur.view.serialnumber.model;

import com.ur.disk.Directories;
import com.ur.domain.Settings;
import com.ur.lang.Defense;
import com.ur.lang.StringUtils;
import com.ur.monitor.model.RobotIdentification;
import com.ur.monitor.model.SerialInfoExtractor;
import com.ur.monitor.model.SerialNumber;
import com.ur.monitor.model.ValidRobotIdentificationCheck;
import com.ur.util.logging.Log;
import com.ur.util.persist.Options;
import com.ur.util.persist.PrimitiveDictionary;
import com.ur.view.constants.dev.RobotType;

import gui.tools.URDialogCreator;
import gui.tools.URFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class Repository implements Provider<RobotIdentification> {

    public static final String SERIAL_FILE_NAME = "ur-serial";
    public static final String CONFIGURATION_FILENAME = "urcontrol.conf";
    /**
     * Both paths are fixed at construction, and the files need not exist yet.
     */
    private final File SERIAL_FILE;
    private final File CONFIGURATION_FILE;

    /**
     * Starts as UNDEFINED, so the first get call goes to disk.
     */
    private RobotIdentification robotIdentification = RobotIdentification.UNDEFINED;

    @Inject
    public Repository() {
        this(Directories.home(), Directories.urcontrol());
    }

    public Repository(File urSerialPath, File configurationPath) {
        Defense.notNull(urSerialPath);
        Defense.notNull(configurationPath);
        SERIAL_FILE = new File(urSerialPath,SERIAL_FILE_NAME);
        CONFIGURATION_FILE = new File(configurationPath,CONFIGURATION_FILENAME);
    }

    public void setRobotIdentification(String serialNumber, RobotType robotType) {
        this.robotIdentification = createSerialFile(serialNumber, robotType);
    }

    @Override
    public RobotIdentification get() {
        // Only a specified identification is reused; anything else leads to another load on every
        // call until one is specified.
        if (robotIdentification.isSpecified())
            return robotIdentification;

        return robotIdentification = tryLoadSerialNumber();
    }

    /**
     * Builds an identification from the serial string alone and derives the robot type from the
     * serial itself; any exception while parsing yields UNDEFINED instead of propagating.
     */
    public static RobotIdentification fromStringHydrateProgram(String serialAsNumber) {
        try {
            return new RobotIdentification(new SerialNumber(serialAsNumber), new SerialInfoExtractor(serialAsNumber).robotType());
        } catch (Exception e) {
            return RobotIdentification.UNDEFINED;
        }
    }

    private RobotIdentification tryLoadSerialNumber() {
        try {
            return loadSerialNumber();
        } catch( ValidRobotIdentificationCheck.SerialNumberIsIncorrectForRobotType e ) {
            RobotType robotType = robotTypeFromControllerConfigurationFile();
            return RobotIdentification.withUnknownSerial(robotType);
        }
    }

    /**
     * Synchronized so only one thread reads the serial and configuration files at a time.
     */
    private synchronized RobotIdentification loadSerialNumber() {
        // A missing file, a read error or an empty first line each give an unknown serial, but the
        // configured robot type is still reported.
        if (!doesSerialFileExist())
            return undefinedRobotIdentification();

        String serialAsString;
        try {
            serialAsString = URFileUtils.readFirstLine(SERIAL_FILE);
        } catch (IOException e) {
            Log.error("Could not read ur-serial file", e);
            return undefinedRobotIdentification();
        }

        if (StringUtils.isNullOrEmpty(serialAsString))
            return undefinedRobotIdentification();

        return new RobotIdentification(
            new SerialNumber(serialAsString),
            robotTypeFromControllerConfigurationFile()
        );
    }

    private boolean doesSerialFileExist() {
        // A directory with the serial file's name counts as absent.
        if (!(SERIAL_FILE.exists() && SERIAL_FILE.isFile()))
            return false;
        return true;
    }

    private RobotIdentification createSerialFile(String serialNumberAsString, RobotType robotType) {
        try {
            // The file is kept read-only between writes, so it is made writable first and locked
            // again after writing.
            SERIAL_FILE.setWritable(true);
            URFileUtils.writeFile(SERIAL_FILE.getAbsolutePath(), serialNumberAsString);
            SERIAL_FILE.setReadOnly();

            // Runs only after the serial write succeeded; a missing or unlinkable configuration
            // only shows a dialog, so the new identification is still returned.
            useRobotConfigFile(robotType);
        } catch (IOException e) {
            Log.error("Failed to write file", e);
            // A write failure becomes an unchecked exception, and the held identification stays
            // unchanged because the assignment in setRobotIdentification never runs.
            throw new RuntimeException("Unable to specify Serial Number or Robot Type", e);
        }
        return new RobotIdentification(new SerialNumber(serialNumberAsString), robotType);
    }

    private RobotIdentification undefinedRobotIdentification() {
        return new RobotIdentification(
            SerialNumber.UNKNOWN_SERIAL,
            robotTypeFromControllerConfigurationFile());
    }

    private void useRobotConfigFile(RobotType type) {
        // The candidate path is the controller configuration path plus a dot and the type's text.
        File urcontrolFile = new File(Settings.getControllerConfigurationFile() + "." + type.toString());
        if( !urcontrolFile.exists() ) {
            URDialogCreator.showErrorDialog(type.toString() + " configuration file not found",
                    "The " + type.toString() + " controller configuration file could not be found." ,"");
            return;
        }
        // Passes only the file name of the type-specific file, not its full path.
        boolean success = URFileUtils.tryCreateSymLink(urcontrolFile.getName(), Settings.getControllerConfigurationFile());
        if( !success ) {
            URDialogCreator.showErrorDialog("Controller config error",
                "There was an error when setting up the simulator configuration file.", "");
        }
    }

    private RobotType robotTypeFromControllerConfigurationFile() {
        RobotType robotType = RobotType.UNDEFINED;
        try {
            FileReader reader = new FileReader(CONFIGURATION_FILE);

            Options options = new Options();
            options.load(reader);
            PrimitiveDictionary section = options.getSection("Hardware");
            // A missing robot_type falls back to 0, which, like any value other than 1, 2 or 3,
            // maps to UNDEFINED; for example, robot_type=2 gives UR10.
            switch (section.getInt("robot_type", 0)) {
                case 1: robotType = RobotType.UR5; break;
                case 2: robotType = RobotType.UR10; break;
                case 3: robotType = RobotType.UR3; break;
                default: robotType = RobotType.UNDEFINED; break;
            }
        } catch (FileNotFoundException e) {
            Log.warning("Did not find the urcontrol.conf file");
        }
        return robotType;
    }
}
