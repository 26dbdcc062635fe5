/*
 * Reads installation files whose root node is anything other than Installation into a new
 * RobotInstallation, and writes nothing. unmarshal creates the installation and hands each child
 * node to pre3_1, which sets a value on the installation, keeps it in an instance field for later,
 * or converts the node as an installation component. Once every child is read, unmarshal passes
 * the gathered persistedData options to each provided component. It then builds a world transform
 * from the kept angles if none was read, and applies the safety I/O names. persistedData,
 * jointZeroOffsetAngle and mountingTiltAngle carry state between pre3_1 calls and the end of
 * unmarshal, so two reads on one instance must not overlap.
 */
package com.ur.view.polyscope.persistence.installation;

import com.ur.lang.EqualsUtil;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.version.Version;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.view.gui.ViewContext;
import com.ur.view.io.IOService;
import com.ur.view.io.pin.Pin;
import com.ur.view.modbus.ModbusComponent;
import com.ur.view.modbus.ModbusUnit;
import com.ur.view.polyscope.persistence.ConversionStrategy;
import com.ur.view.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;
import com.ur.view.polyscope.persistence.installation.geom.GeomLineNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomPlaneNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomPoseNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.SetupFeatureContainerNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings;

import gui.geom.BaseView;
import gui.geom.CameraView;
import gui.geom.GeomFeatureFactory;
import gui.geom.WorldTransform;
import gui.installation.InstallationComponentProvider;
import gui.installation.RobotInstallation;
import gui.installation.services.RobotInstallationCreator;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.program.KinematicsCalibration;
import gui.program.Options;
import gui.program.OptionsSection;
import gui.program.Persistable;
import gui.program.PrimitiveDictionary;

import java.util.Set;

public abstract class RobotInstallationConverterStrategy_v3_0 extends ConversionStrategyTemplate<RobotInstallation> {

    /**
     * Node names that pre3_1 returns on at once, before any other check, so their values are
     * dropped. Without this they would reach the last branch and be converted as installation
     * components. cameraView is not in the list and still sets the world features.
     */
    private static final String[] IGNORE_LIST = {"outputSignalOptions", "variableChangedListeners", "alternativeInstallationVariablesDirectory",
            "laserDistanceSensorEnabled", "euromap67InterfaceEnabled", "teachPendantSafetyEnabled", "cameraAngle",
            "cameraHeight", "cameraDistance", "autoInitializeJointDirection", "autoInitializeJointOrder", "speedSlider",
            "collisionCheck", "worldTransform"};

    /**
     * Root node name of the newer format; canUnmarshalFrom declines readers on it, and
     * RobotInstallationConverterStrategy_v3_1 accepts only this name.
     */
    static final String INSTALLATION = "Installation";

    private static final String TOOL_OUTPUT_VOLTAGE = "toolOutputVoltage";

    private final RobotInstallationCreator factory;
    private final IOService ioService;
    final BaseView baseFeature;
    /**
     * Angles read from the file and kept until the end of unmarshal. They build a WorldTransform
     * only if no camera view or feature container set one, and both start at 0.
     */
    private double jointZeroOffsetAngle = 0;
    private double mountingTiltAngle = 0;

    final GeomFeatureFactory geomEntityFactory;
    private final Set<InstallationComponentProvider> installationComponentProviders;
    /**
     * Options gathered during one unmarshal. Default-program values go into its defaultProgram
     * section, and a persistedData node replaces it wholesale. Afterwards every Persistable
     * component reads from it.
     */
    private Options persistedData;
    final GeomPoseNodeConversionStrategy poseNodeConversionStrategy;
    final GeomLineNodeConversionStrategy lineNodeConversionStrategy;
    final GeomPlaneNodeConversionStrategy planeNodeConversionStrategy;
    final ViewContext viewContext;

    public RobotInstallationConverterStrategy_v3_0(final BaseView baseFeature, final RobotInstallationCreator factory,
                                                    final IOService ioService, final GeomFeatureFactory entityFactory, final Set<InstallationComponentProvider> installationComponentProviders,
                                                    GeomPoseNodeConversionStrategy poseNodeConversionStrategy, GeomLineNodeConversionStrategy lineNodeConversionStrategy,
                                                    GeomPlaneNodeConversionStrategy planeNodeConversionStrategy, ViewContext viewContext) {
        super(RobotInstallation.class);
        this.baseFeature = baseFeature;
        this.factory = factory;
        this.ioService = ioService;
        this.geomEntityFactory = entityFactory;
        this.installationComponentProviders = installationComponentProviders;

        this.poseNodeConversionStrategy = poseNodeConversionStrategy;
        this.lineNodeConversionStrategy = lineNodeConversionStrategy;
        this.planeNodeConversionStrategy = planeNodeConversionStrategy;
        this.viewContext = viewContext;
    }

    /**
     * Accepts every root node except Installation, so this strategy and the 3.1 one split old and
     * new files by the root name alone.
     */
    @Override
    public boolean canUnmarshalFrom(final PersistReader reader) {
        if (EqualsUtil.equals(reader.getNodeName(), INSTALLATION)) {
            return false;
        }
        return true;
    }

    /**
     * Writes nothing; this strategy only reads.
     */
    @Override
    public void marshal(final RobotInstallation installation, final PersistWriter writer) {}

    @Override
    public RobotInstallation unmarshal(final PersistReader reader) {
        final RobotInstallation result = this.factory.createRobotInstallation();
        // Defaults for a file with no version node; a version child read by pre3_1 overwrites the
        // created-in version.
        result.setCreatedInVersion(Version.POLYSCOPE_VERSION_PRE_3_0);
        result.setLastSavedInVersion(Version.NULL_VERSION);

        // Installations read here get the hardness constant meant for old installations.
        result.getComponent(SmoothTransitionSettings.class).setTransitionHardness(SmoothTransitionSettings.DEFAULT_HARDNESS_FOR_OLD_INSTALLATION);

        // Reset on every call because the fields outlive a single unmarshal.
        persistedData = new Options();
        jointZeroOffsetAngle = 0;
        mountingTiltAngle = 0;

        // Each child is handled with the reader moved into it. moveToParentNode must follow so
        // that the next hasMoreNodes checks siblings, not grandchildren.
        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();
            this.pre3_1(result, reader);
            reader.moveToParentNode();
        }

        // Runs only after all children, so persistedData is final, including any replacement by a
        // persistedData node. Each provider's component is set on the installation whether or not
        // it is Persistable.
        for (InstallationComponentProvider each : this.installationComponentProviders) {
            InstallationComponent installationComponent = each.get();
            if(installationComponent instanceof Persistable) {
                ((Persistable) installationComponent).readFrom(persistedData);
            }
            result.setComponent(installationComponent);
        }

        // A cameraView or featureContainer node may already have set world features. Otherwise the
        // kept angles are used, e.g. both 0 when the file has neither angle node.
        if(!result.getFeatureContainer().hasWorldTransform()){
            WorldTransform worldTransform = new WorldTransform(jointZeroOffsetAngle, mountingTiltAngle);
            result.getFeatureContainer().setWorldFeatures(new CameraView(worldTransform), worldTransform);
        }

        // Each 8-element array of nulls is handed to getStringArray with its key. Whatever array
        // comes back must have at least as many entries as there are configurable pins.
        PrimitiveDictionary ports = persistedData.getSection("IOPorts");
        String[] configurableInputs = new String[8];
        String[] configurableOutputs = new String[8];
        setUserDefinedNames(result, ioService.getConfigurableDigitalInputPins(), ports.getStringArray("safetyInputs", configurableInputs), 0);
        setUserDefinedNames(result, ioService.getConfigurableDigitalOutputPins(), ports.getStringArray("safetyOutputs", configurableOutputs), 0);

        return result;
    }

    /**
     * Supplies the strategy used to read a featureContainer node into the given installation.
     */
    abstract SetupFeatureContainerNodeConversionStrategy getSetupFeatureContainerNodeConversionStrategy(RobotInstallation installation);

    private void pre3_1(final RobotInstallation result, final PersistReader reader) {
        if (EqualsUtil.equalsOneOf(reader.getNodeName(), IGNORE_LIST)) {
            return;
        }

        // Taken on every call from the current Options, so values read after a persistedData node
        // land in the section of the replacement Options.
        final OptionsSection defaultProgram = persistedData.getSection("defaultProgram");

        if (reader.isNode("cameraView")) {
            final CameraView view = reader.convertContainedValue(result, CameraView.class);
            // Sets both the view and its transform, which stops unmarshal from building one from
            // the kept angles.
            result.getFeatureContainer().setWorldFeatures(view, view.getWorldTransform());
        } else if (reader.isNode("featureContainer")) {
            final ConversionStrategy<SetupFeatureContainerNode> conversionStrategy = getSetupFeatureContainerNodeConversionStrategy(result);
            reader.convertContainedValue(result, SetupFeatureContainerNode.class, conversionStrategy);
        } else if (reader.isNode("directory")) {
            result.setDirectory(reader.getStringValue());
        } else if (reader.isNode("filename")) {
            result.setFileName(reader.getStringValue());
        } else if (reader.isNode("tcpTransform")) {
            // Each tcpTransform node adds a TCP, so several such nodes give several TCPs.
            result.getTCPSettings().addNewTCP(new Pose6d(reader.getDoubleArrayValue()));
        } else if (reader.isNode("showSpeedSliderOnRunscreenEnabled")) {
            result.setShowSpeedSliderOnRunscreenEnabled(reader.getBooleanValue());
        } else if (reader.isNode("toolPayload")) {
            result.getTCPSettings().setToolPayload(reader.getDoubleValue());
        } else if (reader.isNode("outputPreserveStateAtProgramStop")) {
            result.setOutputPreserveStateAtProgramStop(reader.getBooleanArrayValue());
        } else if (reader.isNode("setLowIfNotPreserveAtProgramStop")) {
            // Element i sets output i, so the array length decides how many outputs are touched;
            // e.g. three values set outputs 0 to 2.
            final boolean[] values = reader.getBooleanArrayValue();
            for (int i = 0; i < values.length; i++) {
                result.setOutputLowAtProgramStop(i, values[i]);
            }
        } else if (reader.isNode("modbusInterface")) {
            // Units are cleared first so only units from this file remain. A child is converted as
            // a ModbusUnit only if it has children itself, so an empty child node adds nothing.
            result.getComponent(ModbusComponent.class).getModbusInterface().clear();
            while (reader.hasMoreNodes()) {
                reader.moveToChildNode();
                if (reader.hasMoreNodes()) {
                    result.getComponent(ModbusComponent.class).getModbusInterface().addUnit(reader.convertContainedValue(ModbusUnit.class));
                }
                reader.moveToParentNode();
            }
        } else if (reader.isNode("analogInputRange")) {
            result.setAnalogInputRange(reader.getIntegerArrayValue());
        } else if (reader.isNode("analogOutputDomain")) {
            result.setAnalogOutputDomain(reader.getIntegerArrayValue());
        } else if (reader.isNode("version")) {
            result.setCreatedInVersion(reader.convertContainedValue(result, Version.class));
        } else if (reader.isNode("jointZeroOffsetAngle")) {
            // Kept rather than applied, because the world transform is built after all children in
            // unmarshal.
            jointZeroOffsetAngle = reader.getDoubleValue();
        } else if (reader.isNode("mountingTiltAngle")) {
            mountingTiltAngle = reader.getDoubleValue();
        } else if (reader.isNode(TOOL_OUTPUT_VOLTAGE)) {
            result.setToolOutputVoltage(reader.getIntegerValue());
        } else if (reader.isNode("euromapOutputModificationChoice")) {
            result.setEuromapOutputModificationChoice(reader.getIntegerArrayValue());
        } else if (reader.isNode("euromapPreserveStateAtProgramStop")) {
            result.setEuromapOutputPreserveStateAtProgramStop(reader.getBooleanArrayValue());
        } else if (reader.isNode("euromapIfNotPreserveStateThenSetToLowAtProgramStop")) {
            result.setEuromapValueAtProgramStop(reader.getBooleanArrayValue());
        } else if (reader.isNode("inputNames")) {
            // One flat array covers four pin groups by fixed offsets: standard digital inputs from
            // index 0, tool digital from 8, standard analog from 10 and tool analog from 12. For
            // example, the second tool digital input pin takes inputNames[9]. The array must reach
            // the last group's offset plus its pin count.
            String[] inputNames = reader.getStringArrayValue();
            setUserDefinedNames(result, ioService.getStandardDigitalInputPins(), inputNames, 0);
            setUserDefinedNames(result, ioService.getToolDigitalInputPins(), inputNames, 8);
            setUserDefinedNames(result, ioService.getStandardAnalogInputPins(), inputNames, 10);
            setUserDefinedNames(result, ioService.getToolAnalogInputPins(), inputNames, 12);

        } else if (reader.isNode("outputNames")) {
            // Same layout for outputs, with offsets 0, 8 and 10 and no tool analog group.
            String[] outputNames = reader.getStringArrayValue();
            setUserDefinedNames(result, ioService.getStandardDigitalOutputPins(), outputNames, 0);
            setUserDefinedNames(result, ioService.getToolDigitalOutputPins(), outputNames, 8);
            setUserDefinedNames(result, ioService.getStandardAnalogOutputPins(), outputNames, 10);

        } else if (reader.isNode("kinematics")) {
            // The node is converted, but its value is not stored on the installation.
            reader.convertContainedValue(KinematicsCalibration.class);
        }else if (reader.isNode("defaultProgramFile")) {
            // Default-program values are kept under the node's own key, spelled as in the file, so
            // a component reading the defaultProgram section sees them under those exact names.
            defaultProgram.setString("defaultProgramFile", reader.getStringValue());
        }else if (reader.isNode("automaitcallyLoadDefaultProgram")) {
            defaultProgram.setBoolean("automaitcallyLoadDefaultProgram", reader.getBooleanValue());
        }else if (reader.isNode("automaitcallyStartDefaultProgram")) {
            defaultProgram.setBoolean("automaitcallyStartDefaultProgram", reader.getBooleanValue());
        }else if (reader.isNode("automaitcallyInitializeRobot")) {
            defaultProgram.setBoolean("automaitcallyInitializeRobot", reader.getBooleanValue());
        }else if (reader.isNode("autoStartDefaultProgramSensor")) {
            defaultProgram.setInteger("autoStartDefaultProgramSensor", reader.getIntegerValue());
        }else if (reader.isNode("autoStartProgramSensorValue")) {
            defaultProgram.setBoolean("autoStartProgramSensorValue", reader.getBooleanValue());
        }else if (reader.isNode("autoInitializeSensor")) {
            defaultProgram.setInteger("autoInitializeSensor", reader.getIntegerValue());
        }else if (reader.isNode("autoInitializeSensorValue")) {
            defaultProgram.setBoolean("autoInitializeSensorValue", reader.getBooleanValue());

        } else if (reader.isNode("persistedData")) {
            // Replaces the gathered options with the file's own and puts back the defaultProgram
            // section, so default-program values read before this node are kept.
            persistedData = reader.getOptionsValue();
            persistedData.setSection("defaultProgram", defaultProgram);
        } else {
            // Any node name not matched above is taken as an installation component; a null result
            // aborts the whole unmarshal with IllegalArgumentException.
            final InstallationComponent component = reader.convertContainedValue(InstallationComponent.class);
            if (component == null) {
                throw new IllegalArgumentException("Loaded component is null");
            }
            result.setComponent(component);
        }
    }

    /**
     * Precondition: names.length >= offset + pins.length, otherwise
     * ArrayIndexOutOfBoundsException. The names go to the installation; the pins take them when it
     * becomes the current installation.
     */
    private void setUserDefinedNames(final RobotInstallation result, final Pin<?>[] pins, final String[] names, final int offset) {
        // Example: offset 10 maps pins[0] and pins[1] to names[10] and names[11]. A later call for
        // the same pin replaces its name, since the map is keyed by pin.
        for (int i = 0; i < pins.length; i++) {
            result.getPinNames().put(pins[i], names[i + offset]);
        }
    }

}
