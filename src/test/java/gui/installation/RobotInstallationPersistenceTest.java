/*
 * Checks that an installation survives being written to its file and read back through
 * RobotInstallation.load, and that an XML file in the older layout is still read. Both tests use
 * the Builder and folder that bindServices takes once from InstallationTestEnvironment. The first
 * test builds a default installation, then sets TCPs, a pose feature, an installation variable and
 * output settings on it, saves it, loads it and compares. The second test writes the old layout by
 * hand, with an XStream-serialised Options section inside it, then loads it. It checks that each
 * old value lands in its new place and that the IO service shows the safety input names once
 * RobotInstallationSite takes the installation.
 */
package gui.installation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.xstream.XStream;
import com.ur.injection.Builder;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.version.Version;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.view.io.IOService;
import com.ur.view.tcp.core.TCP;
import com.ur.view.tcp.domain.TCPSettings;
import com.ur.view.variables.domain.InstallationVariables;

import gui.configuration.RobotInstallationSite;
import gui.geom.GeomFeatureFactory;
import gui.installation.services.RobotInstallationCreator;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.program.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An installation saved to its file and loaded back, and an installation file in the layout from
 * before 3.1 read.
 */
public class RobotInstallationPersistenceTest {
    /**
     * Shared by both tests, so the installation, the feature factory and the IO service all come
     * from the same test environment.
     */
    private static Builder builder;
    /**
     * Both tests write into this directory: the first under the name roundtrip, the second as
     * old.installation.
     */
    private static File folder;

    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.builder();
        folder = InstallationTestEnvironment.folder();
    }

    @Test
    public void savedInstallationLoadsBackEqual() throws Exception {
        // Created with an empty component set; the name passed here is the one getFileName must
        // return after the load.
        RobotInstallation installation = builder.get(RobotInstallationCreator.class)
                .createDefaultWith("roundtrip", new HashSet<InstallationComponent>());
        // The test then hands installation.getFile() to load, so the directory set here decides
        // where the saved file is looked for.
        installation.setDirectory(folder.getPath());
        TCPSettings tcps = installation.getTCPSettings();
        // Two TCPs with different offsets and the second one selected, so the load must keep which
        // TCP is selected and not just the first one added.
        tcps.addNewTCP(new Pose6d(0, 0, 0.1, 0, 0, 0)).setName("gripper");
        tcps.addNewTCP(new Pose6d(0.02, 0, 0.2, 0, 0, 1.5)).setName("camera");
        tcps.selectTCP("camera");
        tcps.setToolPayload(1.25);
        GeomPoseNode corner = builder.get(GeomFeatureFactory.class).createPoseNode();
        corner.setName("corner");
        // Only joint 1 is set, and that value of -1.2 is checked on the loaded feature.
        JointPositionVector q = new JointPositionVector();
        q.setJoint(1, -1.2);
        corner.setPosition(q, new Pose6d(0.3, 0.1, 0.2, 0, 3.1, 0));
        // The only user feature, so the loaded container must hold exactly one.
        installation.getFeatureContainer().add(corner);
        // The value is stored as the string "7" and compared as a string after the load.
        installation.getComponent(InstallationVariables.class).addInstallationVariable("counter", "7");
        // Output 2 has preserve-state off and low-at-stop on, and program state mode 4 is set. The
        // whole arrays are compared after the load, so a change at any other index also fails.
        installation.digitalOutputPreserveStateAtProgramStop(2, false);
        installation.setOutputLowAtProgramStop(2, true);
        installation.setProgramStateMode(4, true);
        installation.setToolOutputVoltage(24);

        // The loaded object is a separate instance, so every check below compares it with the
        // values set above or with the original's arrays.
        installation.save();
        RobotInstallation loaded = RobotInstallation.load(installation.getFile());

        assertNotNull(loaded);
        assertEquals("roundtrip", loaded.getFileName());
        // Names are compared as ordered lists, so the load must keep the TCP order as well as the
        // set of names.
        assertEquals(names(tcps.getAllTCPs()), names(loaded.getTCPSettings().getAllTCPs()));
        assertEquals("camera", loaded.getTCPSettings().getSelectedTCP().getName());
        assertEquals(new Pose6d(0.02, 0, 0.2, 0, 0, 1.5), loaded.getTCPSettings().getSelectedTCP().getOffset());
        assertEquals(1.25, loaded.getTCPSettings().getToolPayload(), 1e-9);
        List<GeomFeature> features = loaded.getFeatureContainer().getUserFeatures();
        assertEquals(1, features.size());
        GeomPoseNode loadedCorner = (GeomPoseNode) features.get(0);
        assertEquals("corner", loadedCorner.getName());
        // The loaded feature must keep the original's id rather than receive a new one.
        assertEquals(corner.getId(), loadedCorner.getId());
        assertEquals(corner.getPose(), loadedCorner.getPose());
        assertEquals(-1.2, loadedCorner.getJointPositionVector().getJoint(1), 1e-9);
        // The position set earlier makes the feature defined, and the load must keep it that way.
        assertFalse(loadedCorner.isUndefined());
        assertEquals("7", loaded.getComponent(InstallationVariables.class).getInstallationVariableByName("counter").getValue());
        assertArrayEquals(installation.getOutputPreserveStateAtProgramStop(), loaded.getOutputPreserveStateAtProgramStop());
        assertArrayEquals(installation.getOutputLowAtProgramStop(), loaded.getOutputLowAtProgramStop());
        assertArrayEquals(installation.getProgramStateModes(), loaded.getProgramStateModes());
        assertTrue(loaded.isOutputLowAtProgramStop(2));
        assertEquals(24, loaded.getToolOutputVoltage());
    }

    @Test
    public void readsInstallationWrittenBefore31() throws Exception {
        Options persisted = new Options();
        // Eight names, used for both safety inputs and safety outputs; the first, "door", is
        // checked at the end as the user name of the first configurable digital input.
        String[] names = {"door", "in1", "in2", "in3", "in4", "in5", "in6", "in7"};
        persisted.getSection("IOPorts").setStringArray("safetyInputs", names);
        persisted.getSection("IOPorts").setStringArray("safetyOutputs", names);
        XStream xstream = new XStream();
        // The alias makes the embedded Options element come out as persistedData inside the
        // hand-written file.
        xstream.alias("persistedData", Options.class);
        File file = new File(folder, "old.installation");
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        // The root element is gui.main.RobotInstallation. The single tcpTransform of six doubles
        // must become a TCP with offset (0, 0, 0.15, 0, 0, 0), and mountingTiltAngle must move
        // into the world transform.
        out.write("<gui.main.RobotInstallation>\n"
                + "  <filename>old</filename>\n"
                + "  <tcpTransform><double>0.0</double><double>0.0</double><double>0.15</double>"
                + "<double>0.0</double><double>0.0</double><double>0.0</double></tcpTransform>\n"
                + "  <toolPayload>2.5</toolPayload>\n"
                + "  <toolOutputVoltage>12</toolOutputVoltage>\n"
                + "  <outputPreserveStateAtProgramStop><boolean>false</boolean><boolean>true</boolean></outputPreserveStateAtProgramStop>\n"
                + "  <mountingTiltAngle>0.5</mountingTiltAngle>\n"
                + "  <cameraHeight>3.0</cameraHeight>\n"
                + xstream.toXML(persisted) + "\n"
                + "</gui.main.RobotInstallation>\n");
        // Closed before the load so that all the written text is on disk.
        out.close();

        RobotInstallation loaded = RobotInstallation.load(file);

        assertNotNull(loaded);
        assertEquals("old", loaded.getFileName());
        // The file carries no version element, and the loaded installation must report the pre-3.0
        // version.
        assertEquals(Version.POLYSCOPE_VERSION_PRE_3_0, loaded.getCreatedInVersion());
        // The load may hold more than the one TCP from the file, so the loop below searches all of
        // them instead of reading index 0.
        assertTrue(names(loaded.getTCPSettings().getAllTCPs()).size() >= 1);
        boolean found = false;
        for (TCP each : loaded.getTCPSettings().getAllTCPs()) {
            // The |= keeps found true once any TCP matches, even if later TCPs do not.
            found |= each.getOffset().equals(new Pose6d(0, 0, 0.15, 0, 0, 0));
        }
        assertTrue(found);
        assertEquals(2.5, loaded.getTCPSettings().getToolPayload(), 1e-9);
        assertEquals(12, loaded.getToolOutputVoltage());
        // The file lists two entries only: index 0 is false and index 1 is true.
        assertFalse(loaded.getPreserveStateAtProgramStop(0));
        assertTrue(loaded.getPreserveStateAtProgramStop(1));
        assertEquals(0.5, loaded.getFeatureContainer().getWorldTransform().getMountingTiltAngle(), 1e-9);
        // setInstallation must return true; the safety input name is then read back through the IO
        // service.
        assertTrue(builder.get(RobotInstallationSite.class).setInstallation(loaded));
        assertEquals("door", builder.get(IOService.class).getConfigurableDigitalInputPins()[0].getUserDefinedName());
    }

    /**
     * Keeps the list order, so comparing two results also checks that the TCPs are in the same
     * order.
     */
    private static List<String> names(List<TCP> tcps) {
        List<String> result = new ArrayList<String>();
        for (TCP each : tcps) {
            result.add(each.getName());
        }
        return result;
    }
}
