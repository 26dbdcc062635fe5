/*
 * Tests the installation's I/O settings against one shared builder. Pin names and actions live on
 * the shared IOService, so a change made in one test stays there until something resets it. Each
 * test makes a default installation in the temporary folder. Some generate its preamble, some save
 * and reload it, and some switch the site to it, then read back pins or ranges.
 */
package gui.installation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.view.io.IOService;
import com.ur.view.io.pin.InputActionPin;
import com.ur.view.io.pin.InputPinAction;
import com.ur.view.io.pin.Pin;
import com.ur.view.scripting.ScriptWriter;

import gui.configuration.RobotInstallationSite;
import gui.installation.services.RobotInstallationCreator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The installation's I/O settings: an input's action in the preamble that the controller gets, and
 * the analog input ranges and output domains kept through save and load.
 */
public class InstallationIOTest {
    private static Builder builder;

    @BeforeClass
    public static void bindServices() throws Exception {
        // The plain builder is enough here, since no test touches program nodes.
        builder = InstallationTestEnvironment.builder();
    }

    /**
     * Makes a default installation with no components, located in the temporary folder so that
     * save writes there.
     */
    private static RobotInstallation create(String name) throws Exception {
        RobotInstallation installation = builder.get(RobotInstallationCreator.class).createDefaultWith(name, new HashSet<InstallationComponent>());
        installation.setDirectory(InstallationTestEnvironment.folder().getPath());
        return installation;
    }

    @Test
    public void anInputActionIsInThePreamble() throws Exception {
        ((InputActionPin) builder.get(IOService.class).getStandardDigitalInputPins()[1]).setIOPinAction(InputPinAction.FREEDRIVE);
        // The pin action was just set on the shared IOService, not on the installation; the
        // preamble generated here is expected to carry it.
        String script = create("input_action").generatePreambleScript(new ScriptWriter()).toString();
        assertTrue(script, script.contains("set_standard_digital_input_action(1, \"freedrive\")\n"));
        // Tool input 0 was never changed, so it is expected to appear with its default action.
        assertTrue(script, script.contains("set_tool_digital_input_action(0, \"default\")\n"));
    }

    @Test
    public void analogRangesAreKeptThroughSaveAndLoad() throws Exception {
        RobotInstallation installation = create("analog_ranges");
        // The arrays are compared element by element after loading, so their order must survive
        // save and load.
        installation.setAnalogInputRange(new int[] {0, 2, 1, 3});
        installation.setAnalogOutputDomain(new int[] {1, 0});
        installation.save();

        // load builds a new object from the saved file, so the checks read what was written to
        // disk.
        RobotInstallation loaded = RobotInstallation.load(installation.getFile());
        assertArrayEquals(new int[] {0, 2, 1, 3}, loaded.getAnalogInputRange());
        assertArrayEquals(new int[] {1, 0}, loaded.getAnalogOutputDomain());
    }

    /** Digital output 1, named gripper_close (and digital input 2 set to freedrive). */
    private static Pin<?> gripper() {
        // Also sets digital input 2 to freedrive, a side effect every caller of gripper gets.
        hand().setIOPinAction(InputPinAction.FREEDRIVE);
        // Pin objects come from the shared IOService, so the same instance reflects whichever
        // installation is current.
        Pin<?> gripper = builder.get(IOService.class).getStandardDigitalOutputPins()[1];
        gripper.setName("gripper_close");
        return gripper;
    }

    private static InputActionPin hand() {
        return (InputActionPin) builder.get(IOService.class).getStandardDigitalInputPins()[2];
    }

    @Test
    public void aNewInstallationAfterOneWithPinNamesHasDefaultPins() throws Exception {
        Pin<?> gripper = gripper();
        InputActionPin hand = hand();
        RobotInstallation named = create("named_pins");
        named.save();
        RobotInstallationSite site = builder.get(RobotInstallationSite.class);
        // setInstallation returns true when the site takes the installation; here it is the saved
        // one with the pin name.
        assertTrue(site.setInstallation(RobotInstallation.load(named.getFile())));
        assertEquals("gripper_close", gripper.getName());

        // Switching to a fresh installation must put back the default name and clear the input
        // action on the very same pin objects.
        assertTrue(site.setInstallation(create("fresh")));
        assertEquals("digital_out[1]", gripper.getName());
        assertEquals(InputPinAction.NONE, hand.getIOPinAction());
    }

    @Test
    public void aRefusedFileLeavesThePinsAsTheyWere() throws Exception {
        Pin<?> gripper = gripper();
        InputActionPin hand = hand();
        File bad = new File(InstallationTestEnvironment.folder(), "bad.installation");
        // The file names output 2 "from_bad_file"; the checks below expect load to return null and
        // that name never to reach the pins.
        Files.write(bad.toPath(), ("<Installation fileName=\"bad\" showSpeedSliderOnRunTab=\"true\" toolOutputVoltage=\"0\">"
                + "<IOs><Pin id=\"DO[2]\" name=\"from_bad_file\" action=\"NONE\"/></IOs><NoSuchPart/></Installation>").getBytes(StandardCharsets.UTF_8));

        assertNull(RobotInstallation.load(bad));
        assertEquals("gripper_close", gripper.getName());
        // The values gripper set just before the failed load are still in place, so the refused
        // file changed nothing.
        assertEquals(InputPinAction.FREEDRIVE, hand.getIOPinAction());
        IOService io = builder.get(IOService.class);
        assertEquals("digital_out[2]", io.getStandardDigitalOutputPins()[2].getName());
        // Resets the shared pins for tests that run later; it runs only when every assert above
        // passes.
        io.resetPinNamesAndActions();
    }
}
