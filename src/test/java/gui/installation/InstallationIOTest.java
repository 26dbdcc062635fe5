package gui.installation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.view.io.IOService;
import com.ur.view.io.pin.InputActionPin;
import com.ur.view.io.pin.InputPinAction;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.services.RobotInstallationCreator;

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
        builder = InstallationTestEnvironment.builder();
    }

    private static RobotInstallation create(String name) throws Exception {
        RobotInstallation installation = builder.get(RobotInstallationCreator.class).createDefaultWith(name, new HashSet<InstallationComponent>());
        installation.setDirectory(InstallationTestEnvironment.folder().getPath());
        return installation;
    }

    @Test
    public void anInputActionIsInThePreamble() throws Exception {
        ((InputActionPin) builder.get(IOService.class).getStandardDigitalInputPins()[1]).setIOPinAction(InputPinAction.FREEDRIVE);
        String script = create("input_action").generatePreambleScript(new ScriptWriter()).toString();
        assertTrue(script, script.contains("set_standard_digital_input_action(1, \"freedrive\")\n"));
        assertTrue(script, script.contains("set_tool_digital_input_action(0, \"default\")\n"));
    }

    @Test
    public void analogRangesAreKeptThroughSaveAndLoad() throws Exception {
        RobotInstallation installation = create("analog_ranges");
        installation.setAnalogInputRange(new int[] {0, 2, 1, 3});
        installation.setAnalogOutputDomain(new int[] {1, 0});
        installation.save();

        RobotInstallation loaded = RobotInstallation.load(installation.getFile());
        assertArrayEquals(new int[] {0, 2, 1, 3}, loaded.getAnalogInputRange());
        assertArrayEquals(new int[] {1, 0}, loaded.getAnalogOutputDomain());
    }
}
