package com.ur.view.modbus;

import static org.junit.Assert.assertEquals;

import com.ur.injection.Builder;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.polyscope.controllerinterface.StandInControllerProcess;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.view.constants.modbus.ModbusConnection;
import com.ur.view.constants.modbus.ModbusType;

import gui.installation.InstallationTestEnvironment;

import java.util.Collections;

import org.junit.Test;

public class ModbusFromControllerTest {
    @Test
    public void anOutputSetOnTheControllerComesBackAsTheSignalsValue() throws Exception {
        Builder builder = InstallationTestEnvironment.builder();
        StandInControllerProcess.connect();
        ControllerSocket.initialize(builder.getExtensions(MessageConsumer.class), Collections.<RobotStatePackageConsumer>emptySet());
        ModbusUnit unit = new ModbusUnit("127.0.0.1");
        ModbusSignal signal = new ModbusSignal(builder.get(ErrorDialogCreator.class), "lamp", ModbusType.DIGITAL_OUTPUT, 3, 255, 10,
                ModbusSignal.SIGNAL_CREATED, 0, true, true);
        signal.setModbusUnit(unit);
        unit.addSignal(signal);
        builder.get(ModbusInstallation.class).getModbusInterface().addUnit(unit);

        signal.startSignalConnection();
        signal.sendModbusOutputSignalChange(true);

        long deadline = System.currentTimeMillis() + 10000;
        while (signal.getValue() != 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals(ModbusConnection.CONNECTION_OK, signal.getConnectionStatus());
        assertEquals(Integer.valueOf(1), signal.getValue());
    }
}
