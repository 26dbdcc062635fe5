/*
 * Holds the state of one robot installation and turns it into preamble script. Components are kept
 * in insertion order, keyed by their reported type, except the feature container, which has its
 * own field. getComponent tries the exact type first, then the first instance of it. Each
 * per-output array is indexed by output number and is padded to its fixed size when a whole array
 * is set. Single-entry setters fire an installation-modified event. generatePreambleScript writes,
 * in order, the TCP and payload, tool voltage, run-state outputs, per-output stop choices, input
 * actions and each script-writing component.
 */
package gui.installation;

import com.ur.polyscope.version.Version;
import com.ur.polyscope.version.VersionSite;
import com.ur.polyscope.viewfacade.installation.IRobotInstallation;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.installation.PreambleScript;
import com.ur.view.io.IOService;
import com.ur.view.io.pin.InputActionPin;
import com.ur.view.io.pin.Pin;
import com.ur.view.io.pin.PinAction;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.tcp.domain.TCPSettings;

import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.tools.LanguagePack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * The robot's installation: its file, its components (TCP settings, variables, Modbus, features
 * and what modules add), the per-output behaviour at program stop, analog ranges, tool voltage
 * and the versions it was made and last saved in.
 */
public class RobotInstallation extends InstallationNode implements IRobotInstallation {

    /**
     * Told about TCP and payload changes of an installation, so they reach the controller.
     */
    public interface InstallationChangesToControllerListener {
        void tcpSettingsChanged(TCPSettings tcpSettings);

        void toolPayloadChanged(TCPSettings tcpSettings);

        void centerOfGravityChanged(TCPSettings tcpSettings);
    }

    public static final String FILE_EXTENSION = ".installation";
    /** Digital 0-7, tool 8-9, analog 10-11, configurable 12-19. */
    static final int NUMBER_OF_OUTPUTS = 20;
    static final int NUMBER_OF_EUROMAP_OUTPUTS = 32;

    /**
     * Insertion order is the order in which generatePreambleScript asks components for script.
     * Putting a component of an existing type replaces the old one but keeps its original
     * position.
     */
    private final Map<Class<?>, InstallationComponent> components = new LinkedHashMap<Class<?>, InstallationComponent>();
    private final IOService ioService;
    private SetupFeatureContainerNode featureContainer;
    private String directory;
    private String fileName;
    private boolean showSpeedSliderOnRunscreenEnabled = true;
    /**
     * Every output starts out preserving its state at program stop, so outputLowAtProgramStop only
     * affects an output once its entry here is false.
     */
    private boolean[] outputPreserveStateAtProgramStop = filled(NUMBER_OF_OUTPUTS, true);
    private boolean[] outputLowAtProgramStop = new boolean[NUMBER_OF_OUTPUTS];
    /**
     * Outputs marked here are listed by set_runstate_outputs and, when also preserved, get stop
     * choice 3 in the preamble.
     */
    private boolean[] programStateModes = new boolean[NUMBER_OF_OUTPUTS];
    private int[] outputSignalOptions = new int[NUMBER_OF_OUTPUTS];
    private int[] euromapOutputModificationChoice = new int[NUMBER_OF_EUROMAP_OUTPUTS];
    private boolean[] euromapOutputPreserveStateAtProgramStop = filled(NUMBER_OF_EUROMAP_OUTPUTS, true);
    private boolean[] euromapValueAtProgramStop = new boolean[NUMBER_OF_EUROMAP_OUTPUTS];
    /**
     * Four analog input ranges and two analog output domains. Their array setters copy the input
     * but never leave fewer than these entries.
     */
    private int[] analogInputRange = new int[4];
    private int[] analogOutputDomain = new int[2];
    private int toolOutputVoltage = 0;
    /**
     * NULL_VERSION until the constructor or a reader sets a real version; lastSavedInVersion keeps
     * it until setLastSavedInVersion is called.
     */
    private Version createdInVersion = Version.NULL_VERSION;
    private Version lastSavedInVersion = Version.NULL_VERSION;
    /**
     * Filled while an installation is read, and applied to the IO service's pins by
     * applyPinNamesAndActions.
     */
    private final Map<Pin<?>, String> pinNames = new LinkedHashMap<Pin<?>, String>();
    private final Map<Pin<?>, PinAction> pinActions = new LinkedHashMap<Pin<?>, PinAction>();

    /**
     * A new installation is made in the running software's version; a reader sets the versions
     * the file gives.
     */
    @Inject
    public RobotInstallation(Set<InstallationComponent> components, TCPSettings tcpSettings, VersionSite versionSite, IOService ioService) {
        this.ioService = ioService;
        createdInVersion = versionSite.getUrSoftwareVersion();
        // The injected TCP settings go in before the injected set, so a component in the set that
        // reports the same type replaces them.
        setComponent(tcpSettings);
        // The set's iteration order decides the map order, and so the preamble order, of the other
        // components.
        for (InstallationComponent each : components) {
            setComponent(each);
        }
    }

    public static RobotInstallation load(File file) throws IOException {
        return RobotInstallationPersistence.load(file);
    }

    /**
     * Writes the installation to its file; a missing directory is thrown as IllegalStateException.
     */
    public void save() {
        try {
            RobotInstallationPersistence.save(this);
        } catch (FileNotFoundException e) {
            // The file path is logged and the exception is rethrown unchecked, so callers of save
            // need no throws clause.
            Log.error("Could not save installation " + getFile(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Takes directory and name from the file; the extension is dropped from the name.
     */
    public void setFileName(File file) {
        // Example: for /data/cell.installation the name becomes "cell" and the directory "/data".
        // For cell.urp the name keeps ".urp", and getFile then gives cell.urp.installation.
        String name = file.getName();
        if (name.endsWith(FILE_EXTENSION)) {
            name = name.substring(0, name.length() - FILE_EXTENSION.length());
        }
        // getAbsoluteFile gives a bare file name a parent by resolving it against the working
        // directory; the plain getParent would return null.
        setDirectory(file.getAbsoluteFile().getParent());
        setFileName(name);
    }

    @Override
    public File getFile() {
        // With no directory set, the two-argument File constructor treats the name alone as the
        // path, so it resolves against the working directory.
        return new File(directory, fileName + FILE_EXTENSION);
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Class<T> type) {
        // The feature container is not in the map, so it is answered from its field, which stays
        // null until one is set.
        if (type == SetupFeatureContainerNode.class) {
            return (T) featureContainer;
        }
        // Exact key first. Failing that, the first component in insertion order that is an
        // instance of the type is returned, for example one stored under a subclass key. The
        // result is null when nothing matches.
        InstallationComponent component = components.get(type);
        if (component == null) {
            for (InstallationComponent each : components.values()) {
                if (type.isInstance(each)) {
                    return (T) each;
                }
            }
        }
        return (T) component;
    }

    /**
     * Replaces the component of the same type. The feature container is kept apart from the
     * others, as it is written under its own node.
     */
    public void setComponent(InstallationComponent component) {
        if (component instanceof SetupFeatureContainerNode) {
            featureContainer = (SetupFeatureContainerNode) component;
        } else {
            // Keyed by getType() rather than getClass(), so components that report the same type
            // replace each other.
            components.put(component.getType(), component);
        }
    }

    public Collection<InstallationComponent> getAllComponents() {
        // A copy of the map's values. Callers can iterate it while components are being set, and
        // it never includes the feature container.
        return new ArrayList<InstallationComponent>(components.values());
    }

    public SetupFeatureContainerNode getFeatureContainer() {
        return featureContainer;
    }

    public List<GeomFeature> getAllGeomFeatures() {
        // An empty list when no feature container has been set.
        return featureContainer == null ? new ArrayList<GeomFeature>() : featureContainer.getAllGeomFeatures();
    }

    public TCPSettings getTCPSettings() {
        return getComponent(TCPSettings.class);
    }

    public boolean isShowSpeedSliderOnRunscreenEnabled() {
        return showSpeedSliderOnRunscreenEnabled;
    }

    public void setShowSpeedSliderOnRunscreenEnabled(boolean enabled) {
        this.showSpeedSliderOnRunscreenEnabled = enabled;
    }

    public boolean[] getOutputPreserveStateAtProgramStop() {
        // Whole-array getters return clones, so callers can only change state through the setters.
        // Only the per-output setters fire modified events.
        return outputPreserveStateAtProgramStop.clone();
    }

    public void setOutputPreserveStateAtProgramStop(boolean[] values) {
        // Whole-array setters fire no event. Example: an 8-entry array is padded to 20, with
        // entries 8 to 19 set to true; a 25-entry array keeps all 25.
        outputPreserveStateAtProgramStop = atLeast(values, NUMBER_OF_OUTPUTS, true);
    }

    public boolean getPreserveStateAtProgramStop(int output) {
        return outputPreserveStateAtProgramStop[output];
    }

    public void digitalOutputPreserveStateAtProgramStop(int output, boolean preserve) {
        // An event is fired only when the value actually changes. An index past the array's end
        // throws ArrayIndexOutOfBoundsException.
        if (outputPreserveStateAtProgramStop[output] != preserve) {
            outputPreserveStateAtProgramStop[output] = preserve;
            fireModified();
        }
    }

    public boolean[] getOutputLowAtProgramStop() {
        return outputLowAtProgramStop.clone();
    }

    public void setOutputLowAtProgramStop(boolean[] values) {
        outputLowAtProgramStop = atLeast(values, NUMBER_OF_OUTPUTS, false);
    }

    public boolean isOutputLowAtProgramStop(int output) {
        return outputLowAtProgramStop[output];
    }

    public void setOutputLowAtProgramStop(int output, boolean low) {
        if (outputLowAtProgramStop[output] != low) {
            outputLowAtProgramStop[output] = low;
            fireModified();
        }
    }

    public boolean[] getProgramStateModes() {
        return programStateModes.clone();
    }

    public void setProgramStateModes(boolean[] values) {
        programStateModes = atLeast(values, NUMBER_OF_OUTPUTS, false);
    }

    public boolean getProgramStateMode(int output) {
        return programStateModes[output];
    }

    public void setProgramStateMode(int output, boolean value) {
        if (programStateModes[output] != value) {
            programStateModes[output] = value;
            fireModified();
        }
    }

    public int getOutputSignalOptions(int output) {
        return outputSignalOptions[output];
    }

    public void setOutputSignalOptions(int output, int choice) {
        if (outputSignalOptions[output] != choice) {
            outputSignalOptions[output] = choice;
            fireModified();
        }
    }

    /**
     * The line telling the controller which outputs follow the program state.
     */
    public String appendSetRunstateOutputs(ScriptWriter writer) {
        StringBuilder ids = new StringBuilder();
        // Loops over the array's own length, which exceeds 20 if a longer array was set. Example:
        // modes set on outputs 2 and 5 give set_runstate_outputs([2,5]); with none set the line is
        // set_runstate_outputs([]).
        for (int i = 0; i < programStateModes.length; i++) {
            if (programStateModes[i]) {
                ids.append(ids.length() == 0 ? "" : ",").append(i);
            }
        }
        writer.appendLine("set_runstate_outputs([" + ids + "])");
        return writer.toString();
    }

    public String appendSetOutputRunstateDependentChoice(int output, int choice) {
        // Example: output 3 with choice 1 gives set_runstate_output_dependent_choice(3,1).
        return "set_runstate_output_dependent_choice(" + output + "," + choice + ")";
    }

    public int getEuromapOutputModificationChoice(int bit) {
        return euromapOutputModificationChoice[bit];
    }

    public void setEuromapOutputModificationChoice(int bit, int choice) {
        // Unlike the digital-output setters, the Euromap single-bit setters fire an event even
        // when the value is unchanged.
        euromapOutputModificationChoice[bit] = choice;
        fireModified();
    }

    public void setEuromapOutputModificationChoice(int[] values) {
        // Arrays.copyOf pads a short array with zeros up to 32 entries; a longer array keeps its
        // length.
        euromapOutputModificationChoice = Arrays.copyOf(values, Math.max(values.length, NUMBER_OF_EUROMAP_OUTPUTS));
    }

    public boolean getEuromapOutputPreserveStateAtProgramStop(int bit) {
        return euromapOutputPreserveStateAtProgramStop[bit];
    }

    public void setEuromapOutputPreserveStateAtProgramStop(int bit, boolean preserve) {
        euromapOutputPreserveStateAtProgramStop[bit] = preserve;
        fireModified();
    }

    public void setEuromapOutputPreserveStateAtProgramStop(boolean[] values) {
        euromapOutputPreserveStateAtProgramStop = atLeast(values, NUMBER_OF_EUROMAP_OUTPUTS, true);
    }

    public boolean getEuromapValueAtProgramStop(int bit) {
        return euromapValueAtProgramStop[bit];
    }

    public void setEuromapValueAtProgramStop(int bit, boolean value) {
        euromapValueAtProgramStop[bit] = value;
        fireModified();
    }

    public void setEuromapValueAtProgramStop(boolean[] values) {
        euromapValueAtProgramStop = atLeast(values, NUMBER_OF_EUROMAP_OUTPUTS, false);
    }

    /**
     * The array itself, so a conversion may change the ranges in place.
     */
    public int[] getAnalogInputRange() {
        return analogInputRange;
    }

    public int getAnalogInputRange(int input) {
        return analogInputRange[input];
    }

    public void setAnalogInputRange(int[] ranges) {
        // A short array is padded with zeros to four entries.
        analogInputRange = Arrays.copyOf(ranges, Math.max(ranges.length, 4));
    }

    public int getAnalogOutputDomain(int output) {
        return analogOutputDomain[output];
    }

    public int[] getAnalogOutputDomain() {
        // Returns the array itself, not a copy, like getAnalogInputRange.
        return analogOutputDomain;
    }

    public void setAnalogOutputDomain(int[] domains) {
        analogOutputDomain = Arrays.copyOf(domains, Math.max(domains.length, 2));
    }

    /**
     * The pin names and input actions that the installation's file gives; see
     * applyPinNamesAndActions.
     */
    public Map<Pin<?>, String> getPinNames() {
        return pinNames;
    }

    public Map<Pin<?>, PinAction> getPinActions() {
        return pinActions;
    }

    /**
     * The pins take this installation's names and input actions, and the defaults where it gives
     * none (all of them for a new installation). Run when it becomes the current installation.
     */
    public void applyPinNamesAndActions() {
        // The reset comes first so that pins missing from these maps drop the values of any
        // earlier installation.
        ioService.resetPinNamesAndActions();
        for (Map.Entry<Pin<?>, String> each : pinNames.entrySet()) {
            each.getKey().setName(each.getValue());
        }
        // Every key of pinActions must be an InputActionPin, or the cast throws
        // ClassCastException.
        for (Map.Entry<Pin<?>, PinAction> each : pinActions.entrySet()) {
            ((InputActionPin) each.getKey()).setIOPinAction(each.getValue());
        }
    }

    public int getToolOutputVoltage() {
        return toolOutputVoltage;
    }

    public void setToolOutputVoltage(int toolOutputVoltage) {
        this.toolOutputVoltage = toolOutputVoltage;
    }

    public Version getCreatedInVersion() {
        return createdInVersion;
    }

    public void setCreatedInVersion(Version createdInVersion) {
        this.createdInVersion = createdInVersion;
    }

    public Version getLastSavedInVersion() {
        return lastSavedInVersion;
    }

    public void setLastSavedInVersion(Version lastSavedInVersion) {
        this.lastSavedInVersion = lastSavedInVersion;
    }

    @Override
    public ScriptWriter generatePreambleScript(ScriptWriter writer) {
        // TCP and payload lines are written only when TCP settings exist and a TCP is selected;
        // the lines below are written regardless.
        TCPSettings tcpSettings = getTCPSettings();
        if (tcpSettings != null && tcpSettings.getSelectedTCP() != null) {
            writer.set_tcp(tcpSettings.getSelectedTCP().getOffset());
            writer.set_payload(tcpSettings.getToolPayload());
        }
        writer.appendLine("set_tool_voltage(" + toolOutputVoltage + ")");
        appendSetRunstateOutputs(writer);
        for (int i = 0; i < NUMBER_OF_OUTPUTS; i++) {
            // Preserved and following the program state gives 3; preserved only gives 0; not
            // preserved and low gives 1; otherwise 2. With the defaults (preserve true, mode
            // false) every output gets 0. Only the first 20 entries are written, even when an
            // array is longer.
            int choice = outputPreserveStateAtProgramStop[i] ? (programStateModes[i] ? 3 : 0) : (outputLowAtProgramStop[i] ? 1 : 2);
            writer.appendLine(appendSetOutputRunstateDependentChoice(i, choice));
        }
        // Each input that carries an action hands it to the controller; a Modbus signal has no line.
        for (Pin<?> each : ioService.getAllInputs()) {
            String line = each instanceof InputActionPin ? ((InputActionPin) each).generateInputActionScriptCode() : null;
            if (line != null && !line.isEmpty()) {
                writer.appendLine(line);
            }
        }
        // Components write their script in the map's insertion order. The feature container is not
        // in the map, so this loop never visits it.
        for (InstallationComponent each : components.values()) {
            if (each instanceof PreambleScript) {
                ((PreambleScript) each).generatePreambleScript(writer, getScriptGenerator().getScriptGeneratorLookup());
            }
        }
        return writer;
    }

    @Override
    public String getTypeName() {
        return LanguagePack.getTextResource().installationNode();
    }

    @Override
    public String toString() {
        // String.valueOf gives "null" before a file name is set, instead of throwing.
        return String.valueOf(fileName);
    }

    private void fireModified() {
        // Sends installationModified to the InstallationStateListener listeners through the event
        // service.
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
    }

    private static boolean[] filled(int length, boolean value) {
        boolean[] result = new boolean[length];
        Arrays.fill(result, value);
        return result;
    }

    private static boolean[] atLeast(boolean[] values, int length, boolean fill) {
        // Example: 8 values with a length of 20 and a fill of true give 20 entries, the first 8
        // copied and the last 12 true. A null array throws NullPointerException.
        boolean[] result = filled(Math.max(values.length, length), fill);
        System.arraycopy(values, 0, result, 0, values.length);
        return result;
    }
}
