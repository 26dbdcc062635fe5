/*
 * Reads and writes installations whose root node is Installation. marshal puts scalar settings in
 * attributes, then writes child nodes for output stop behaviour, program state modes, I/O, both
 * versions, geometry features, most installation components and contributions. unmarshal reads the
 * same attributes and walks the children in any order, sending unmatched ones to generic component
 * conversion. Contribution data goes through the shared contributions provider, which is cleared
 * when a file has no Contributions node. Subclasses supply only the feature-container strategy
 * used for the GeomFeatures node.
 */
package com.ur.view.polyscope.persistence.installation;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.version.Version;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.view.gui.ViewContext;
import com.ur.view.io.IOService;
import com.ur.view.io.IOServiceConversionStrategy;
import com.ur.view.modbus.ModbusComponent;
import com.ur.view.polyscope.module.InstallationContributionsProvider;
import com.ur.view.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;
import com.ur.view.polyscope.persistence.installation.geom.GeomLineNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomPlaneNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomPoseNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.SetupFeatureContainerNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings;
import com.ur.view.variables.domain.InstallationVariables;

import gui.geom.BaseView;
import gui.geom.GeomFeatureFactory;
import gui.installation.RobotInstallation;
import gui.installation.services.RobotInstallationCreator;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.program.euromap67.Euromap67;

import java.util.Set;

import javax.inject.Inject;

public abstract class RobotInstallationConverterStrategy_v3_1 extends ConversionStrategyTemplate<RobotInstallation> {

    /**
     * Root node name; canUnmarshalFrom accepts only this, the opposite of the 3.0 strategy.
     */
    static final String INSTALLATION = "Installation";

    /**
     * Node and attribute names shared by marshal and unmarshal; changing one means files written
     * before the change no longer match for that item.
     */
    private static final String DIRECTORY = "directory";
    private static final String FILE_NAME = "fileName";
    private static final String SHOW_SPEED_SLIDER_ON_RUN_TAB = "showSpeedSliderOnRunTab";
    private static final String TOOL_OUTPUT_VOLTAGE = "toolOutputVoltage";
    private static final String PRESERVE_SIGNAL_AT_PROGRAM_STOP = "preserveSignalAtProgramStop";
    private static final String SET_SIGNAL_LOW = "setSignalLow";
    private static final String PROGRAM_STATE_MODE = "ProgramStateMode";
    private static final String I_OS = "IOs";
    private static final String VERSION = "Version";
    private static final String GEOM_FEATURES = "GeomFeatures";
    private static final String LAST_SAVED_IN_VERSION = "LastSavedInVersion";
    private static final String CONTRIBUTIONS = "Contributions";

    private final RobotInstallationCreator factory;
    private IOService ioService;
    final GeomFeatureFactory geomEntityFactory;
    private final InstallationContributionsProvider contributionsProvider;
    /**
     * Passed to every IOServiceConversionStrategy built for the IOs node, on both write and read.
     */
    private final Set<IOServiceConversionStrategy.IOConversionPart> ioConversionParts;

    final BaseView baseFeature;

    protected final GeomPoseNodeConversionStrategy poseNodeConversionStrategy;
    protected final GeomLineNodeConversionStrategy lineNodeConversionStrategy;
    protected final GeomPlaneNodeConversionStrategy planeNodeConversionStrategy;
    protected final ViewContext viewContext;

    @Inject
    public RobotInstallationConverterStrategy_v3_1(Set<IOServiceConversionStrategy.IOConversionPart> ioConversionParts, final BaseView baseFeature, final RobotInstallationCreator factory,
                                                 final IOService ioService, final GeomFeatureFactory entityFactory, final InstallationContributionsProvider contributionsProvider,
                                                 GeomPoseNodeConversionStrategy poseNodeConversionStrategy, GeomLineNodeConversionStrategy lineNodeConversionStrategy,
                                                 GeomPlaneNodeConversionStrategy planeNodeConversionStrategy, ViewContext viewContext){
        super(RobotInstallation.class);
        this.ioConversionParts = ioConversionParts;
        this.baseFeature = baseFeature;
        this.factory = factory;
        this.ioService = ioService;
        this.geomEntityFactory = entityFactory;
        this.contributionsProvider = contributionsProvider;

        this.poseNodeConversionStrategy = poseNodeConversionStrategy;
        this.lineNodeConversionStrategy = lineNodeConversionStrategy;
        this.planeNodeConversionStrategy = planeNodeConversionStrategy;
        this.viewContext = viewContext;
    }

    @Override
    public boolean canUnmarshalFrom(final PersistReader reader) {
        return EqualsUtil.equals(reader.getNodeName(), INSTALLATION);
    }

    @Override
    public void marshal(final RobotInstallation installation, final PersistWriter writer) {
        // Directory, file name, speed-slider flag and tool voltage go as attributes of the current
        // node, and unmarshal reads them back before any child.
        writer.addAttribute(DIRECTORY, installation.getDirectory());
        writer.addAttribute(FILE_NAME, installation.getFileName());
        writer.addAttribute(SHOW_SPEED_SLIDER_ON_RUN_TAB, installation.isShowSpeedSliderOnRunscreenEnabled());
        writer.addAttribute(TOOL_OUTPUT_VOLTAGE, installation.getToolOutputVoltage());
        // Each array is written as the value attribute of its own child node and read back with
        // getBooleanArrayValueAttribute.
        writer.createNodeWithValueAttribute(PRESERVE_SIGNAL_AT_PROGRAM_STOP, installation.getOutputPreserveStateAtProgramStop());
        writer.createNodeWithValueAttribute(SET_SIGNAL_LOW, installation.getOutputLowAtProgramStop());
        writer.createNodeWithValueAttribute(PROGRAM_STATE_MODE, installation.getProgramStateModes());

        writer.startNode(I_OS);
        // The I/O service is written through a strategy built from the conversion parts, this
        // installation and the service.
        writer.writeContainedValue(ioService, new IOServiceConversionStrategy(ioConversionParts, installation, ioService));
        writer.endNode();

        writer.startNode(VERSION);
        writer.writeContainedValue(installation.getCreatedInVersion());
        writer.endNode();

        writer.startNode(LAST_SAVED_IN_VERSION);
        writer.writeContainedValue(installation.getLastSavedInVersion());
        writer.endNode();

        writer.startNode(GEOM_FEATURES);
        writer.writeContainedValue(installation.getFeatureContainer());
        writer.endNode();


        // Components of these four types get no generic node here. IOService data is written under
        // IOs, and the other three are not written by this method.
        for(final InstallationComponent each: installation.getAllComponents()) {
            if (ModbusComponent.class == each.getType() || InstallationVariables.class == each.getType() ||
                    each.getType() == Euromap67.class || each.getType() == IOService.class){
                continue;
            }
            writer.writeNodeWithValue(each);
        }
        // Written last, but unmarshal accepts it at any position among the children.
        writer.startNode(CONTRIBUTIONS);
        contributionsProvider.marshal(writer);
        writer.endNode();

    }

    @Override
    public RobotInstallation unmarshal(final PersistReader reader) {
        // Created without contributions; contribution data comes only from the Contributions node,
        // or is cleared when that node is absent.
        final RobotInstallation result = this.factory.createRobotInstallationIgnoreContributions();
        // These defaults remain only when the file has no Version or LastSavedInVersion node.
        result.setCreatedInVersion(Version.POLYSCOPE_VERSION_PRE_3_0);
        result.setLastSavedInVersion(Version.NULL_VERSION);

        result.setDirectory(reader.getStringAttribute(DIRECTORY));
        result.setFileName(reader.getStringAttribute(FILE_NAME));
        result.setShowSpeedSliderOnRunscreenEnabled(reader.getBooleanAttribute(SHOW_SPEED_SLIDER_ON_RUN_TAB));
        result.setToolOutputVoltage(reader.getIntegerAttribute(TOOL_OUTPUT_VOLTAGE));
        // Installations read by this strategy get the hardness constant for old installations.
        result.getComponent(SmoothTransitionSettings.class).setTransitionHardness(SmoothTransitionSettings.DEFAULT_HARDNESS_FOR_OLD_INSTALLATION);

        unmarshalInstallation(reader, result);

        return result;
    }

    /**
     * Supplies the strategy that reads the GeomFeatures node into the given installation.
     */
    abstract SetupFeatureContainerNodeConversionStrategy getSetupFeatureContainerNodeConversionStrategy(RobotInstallation installation);

    private void unmarshalInstallation(final PersistReader reader, RobotInstallation result){
        // Records whether a Contributions child was seen, so the provider can be cleared
        // otherwise.
        boolean unmarshalledContributions = false;
        // Children may come in any order. Each branch runs with the reader inside the child, and
        // moveToParentNode at the end of the loop body returns to the parent before the next
        // check.
        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();

            if (reader.isNode(PRESERVE_SIGNAL_AT_PROGRAM_STOP)) {
                result.setOutputPreserveStateAtProgramStop(reader.getBooleanArrayValueAttribute());
            } else if (reader.isNode(SET_SIGNAL_LOW)) {
                result.setOutputLowAtProgramStop(reader.getBooleanArrayValueAttribute());
            }else if (reader.isNode(PROGRAM_STATE_MODE)) {
                result.setProgramStateModes(reader.getBooleanArrayValueAttribute());
            }else if (reader.isNode(I_OS)) {
                // The file's pin names and actions go to the installation; the shared pins take
                // them when it becomes the current installation.
                reader.convertContainedValue(ioService, IOService.class, new IOServiceConversionStrategy(ioConversionParts, result, ioService));
            } else if (reader.isNode(VERSION)) {
                result.setCreatedInVersion(reader.convertContainedValue(result, Version.class));
            }else if (reader.isNode(LAST_SAVED_IN_VERSION)) {
                result.setLastSavedInVersion(reader.convertContainedValue(result, Version.class));
            } else if (reader.isNode(GEOM_FEATURES)) {
                reader.convertContainedValue(result, SetupFeatureContainerNode.class, getSetupFeatureContainerNodeConversionStrategy(result));
            } else if (reader.isNode(CONTRIBUTIONS)) {
                contributionsProvider.unmarshal(reader);
                unmarshalledContributions = true;
            } else {
                // Every node name not matched above is converted as an installation component; a
                // null result throws and aborts the read.
                final InstallationComponent component = reader.convertContainedValue(InstallationComponent.class);
                if (component == null) {
                    throw new IllegalArgumentException("Loaded component is null");
                }
                result.setComponent(component);
            }
            reader.moveToParentNode();
        }

        // Without a Contributions node the provider is cleared, so it holds no data from before
        // this read.
        if(!unmarshalledContributions){
            contributionsProvider.clearData();
        }
    }
}
