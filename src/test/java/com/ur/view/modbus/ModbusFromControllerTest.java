/*
 * Runs Modbus signals against the controller reached after StandInControllerProcess.connect. One
 * test sets a digital output and waits for its value to come back. The other changes a digital
 * input from the controller side and watches its name label on the Modbus I/O tab grey out and
 * enable again. Each test gets a builder, connects the controller socket and adds its signal to
 * the installation's Modbus interface before use.
 */
package com.ur.view.modbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.polyscope.controllerinterface.StandInControllerProcess;
import com.ur.swing.GuiUtilities;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.util.Waiting;
import com.ur.view.constants.modbus.ModbusConnection;
import com.ur.view.constants.modbus.ModbusType;

import gui.installation.InstallationTestEnvironment;

import java.awt.Container;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ModbusFromControllerTest {
    @Test
    public void anOutputSetOnTheControllerComesBackAsTheSignalsValue() throws Exception {
        Builder builder = connectedBuilder();
        ModbusSignal signal = addSignal(builder, "lamp", ModbusType.DIGITAL_OUTPUT);

        // The value is not updated at once. The loop polls every 100 ms for up to 10 s until it
        // reads 1, and the assertions below show whether it did.
        signal.sendModbusOutputSignalChange(true);

        long deadline = System.currentTimeMillis() + 10000;
        while (signal.getValue() != 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals(ModbusConnection.CONNECTION_OK, signal.getConnectionStatus());
        assertEquals(Integer.valueOf(1), signal.getValue());
    }

    @Test
    public void anInputsNameOnTheIOTabIsGreyedAtZeroAndEnabledAgainAtOne() throws Exception {
        Builder builder = connectedBuilder();
        addSignal(builder, "door", ModbusType.DIGITAL_INPUT);
        final G5ModbusIOTab tab = builder.get(G5ModbusIOTab.class);
        // The tab is entered on the Swing event thread, and invokeAndWait returns only after enter
        // has run, so the labels it builds are there to be searched.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                tab.enter(null);
            }
        });
        // Finds the label by its text, the signal's name. label returns null when none matches.
        JLabel name = label(tab, "door");

        // The stand-in controller plays the Modbus device: it takes the input's new value.
        String[] values = {"True", "False", "True"};
        for (String value : values) {
            ControllerSocket.writeBytes("modbus_set_output_signal(\"door\", " + value + ")\n");
            assertTrue("the name is enabled only while the input is not 0, after " + value,
                    Waiting.until(enabled(name, value.equals("True")), 5, TimeUnit.SECONDS));
        }
        tab.exit();
    }

    /**
     * Gets the builder, connects, then starts the controller socket with every MessageConsumer
     * extension of the builder and no robot state package consumers.
     */
    private static Builder connectedBuilder() throws Exception {
        Builder builder = InstallationTestEnvironment.builder();
        StandInControllerProcess.connect();
        ControllerSocket.initialize(builder.getExtensions(MessageConsumer.class), Collections.<RobotStatePackageConsumer>emptySet());
        return builder;
    }

    private static ModbusSignal addSignal(Builder builder, String name, ModbusType type) {
        ModbusUnit unit = new ModbusUnit("127.0.0.1");
        // Read by the argument order that ModbusSignalTest checks after loading: pin 3, slave
        // address 255, 10 Hz updates, modification choice 0, state preserved at program stop, and
        // stop value true.
        ModbusSignal signal = new ModbusSignal(builder.get(ErrorDialogCreator.class), name, type, 3, 255, 10,
                ModbusSignal.SIGNAL_CREATED, 0, true, true);
        // The signal and unit point at each other, and the unit joins the installation's Modbus
        // interface before the signal's connection is started.
        signal.setModbusUnit(unit);
        unit.addSignal(signal);
        builder.get(ModbusInstallation.class).getModbusInterface().addUnit(unit);
        signal.startSignalConnection();
        return signal;
    }

    private static JLabel label(Container container, String text) {
        for (JLabel each : GuiUtilities.getComponentsOfType(JLabel.class, container)) {
            if (text.equals(each.getText())) {
                return each;
            }
        }
        return null;
    }

    /**
     * Builds a condition for Waiting.until to poll. It turns true once the label's enabled state
     * matches the expected one.
     */
    private static Waiting.ItHappens enabled(final JLabel label, final boolean enabled) {
        return new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return label.isEnabled() == enabled;
            }
        };
    }
}
