/*
 * Builds an installation holding one Modbus unit with one digital output signal. It checks the
 * preamble script lines that declare the signal, and that saving and loading the installation
 * keeps the unit and each signal setting. The builder is bound once for the class, and each test
 * creates its own installation under a different name in the test folder.
 */
package com.ur.view.modbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.view.constants.modbus.ModbusType;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.InstallationTestEnvironment;
import gui.installation.RobotInstallation;
import gui.installation.services.RobotInstallationCreator;

import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A Modbus signal of an installation: the preamble lines that add it on the controller, and the
 * signal saved with the installation and loaded back.
 */
public class ModbusSignalTest {
    private static Builder builder;

    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.builder();
    }

    /**
     * Creates a default installation with no extra components and places it in the test folder, so
     * save writes there. The signal has pin 7, slave address 12, 20 Hz updates and modification
     * choice 1. Its state is not preserved at program stop, and its stop value is true, as the
     * load test reads back.
     */
    private RobotInstallation installationWithSignal(String name) throws Exception {
        RobotInstallation installation = builder.get(RobotInstallationCreator.class)
                .createDefaultWith(name, new HashSet<InstallationComponent>());
        installation.setDirectory(InstallationTestEnvironment.folder().getPath());
        ModbusUnit unit = new ModbusUnit("192.168.0.5");
        unit.setSequentialModeFlag(true);
        unit.addSignal(new ModbusSignal(builder.get(ErrorDialogCreator.class), "valve", ModbusType.DIGITAL_OUTPUT, 7, 12, 20,
                ModbusSignal.SIGNAL_CREATED, 1, false, true));
        installation.getComponent(ModbusComponent.class).getModbusInterface().addUnit(unit);
        return installation;
    }

    @Test
    public void preambleAddsTheSignal() throws Exception {
        String script = installationWithSignal("modbus_preamble").generatePreambleScript(new ScriptWriter()).toString();
        // The add line carries slave address 12 before pin 7, the reverse of the constructor's
        // order.
        assertTrue(script, script.contains("modbus_add_signal(\"192.168.0.5\", 12, 7, 1, \"valve\", True)\n"));
        assertTrue(script, script.contains("modbus_set_signal_update_frequency(\"valve\", 20)\n"));
        // Modification choice 1 becomes the runstate dependent choice.
        assertTrue(script, script.contains("modbus_set_runstate_dependent_choice(\"valve\",1)\n"));
    }

    @Test
    public void signalIsSavedAndLoaded() throws Exception {
        RobotInstallation installation = installationWithSignal("modbus_roundtrip");
        installation.save();
        // Loads a separate object from the saved file, so the checks below see only what was
        // written.
        RobotInstallation loaded = RobotInstallation.load(installation.getFile());

        ModbusInterface modbus = loaded.getComponent(ModbusComponent.class).getModbusInterface();
        // The installation holds exactly one unit, so the iterator's first element is that unit.
        ModbusUnit unit = modbus.iterator().next();
        assertEquals("192.168.0.5", unit.getIP());
        assertTrue(unit.isSequentialModeFlag());
        assertEquals(1, unit.getSignals().size());
        ModbusSignal signal = modbus.getSignal("valve");
        assertEquals(ModbusType.DIGITAL_OUTPUT, signal.getModbusType());
        assertEquals(7, signal.getPin());
        assertEquals(12, signal.getSlaveAddress());
        assertEquals(20, signal.getUpdateFrequencyHz());
        assertEquals(1, signal.getModificationChoice());
        // The two program-stop settings come back as given to the constructor, false then true.
        assertEquals(false, signal.getPreserveStateAtProgramStop());
        assertEquals(true, signal.getValueForProgramStop());
        // The loaded signal points back at the loaded unit.
        assertEquals(unit, signal.getModbusUnit());
        assertEquals(1, modbus.getAllOfType(ModbusType.DIGITAL_OUTPUT).size());
    }
}
