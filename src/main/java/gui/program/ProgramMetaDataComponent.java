package gui.program;

import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.version.Version;
import com.ur.polyscope.version.VersionSite;

import javax.inject.Inject;

/**
 * What a program file records about where it came from: the software version it was created in
 * and the robot it was last saved on.
 */
public class ProgramMetaDataComponent implements ProgramRootNode.ProgramComponent {
    private Version createdInVersion;
    private RobotIdentification robotIdentification;

    @Inject
    public ProgramMetaDataComponent(VersionSite versionSite) {
        this.createdInVersion = versionSite.getUrSoftwareVersion();
    }

    @Override
    public Class<? extends ProgramRootNode.ProgramComponent> getType() {
        return ProgramMetaDataComponent.class;
    }

    /**
     * A program with no recorded version was made before versions were recorded.
     */
    public Version getCreatedInVersion() {
        return createdInVersion == null ? Version.POLYSCOPE_VERSION_PRE_3_0 : createdInVersion;
    }

    public void setCreatedInVersion(Version createdInVersion) {
        this.createdInVersion = createdInVersion;
    }

    public RobotIdentification getRobotIdentification() {
        return robotIdentification;
    }

    public void setRobotIdentification(RobotIdentification robotIdentification) {
        this.robotIdentification = robotIdentification;
    }
}
