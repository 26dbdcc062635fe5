package com.ur.view.modbus;

import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.view.constants.modbus.ModbusConnection;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the controller's Modbus information frames: an int count, then per signal its name
 * (modified UTF-8), int value, byte connection status, int response time in ms, int time since
 * the last update in ms, int failed sends, int request timeouts and double average response
 * frequency. The signals of the current installation are updated and the listeners told.
 */
public class ModbusMessageConsumer implements MessageConsumer {

    private final ModbusInstallation modbusInstallation;

    @Inject
    public ModbusMessageConsumer(ModbusInstallation modbusInstallation) {
        this.modbusInstallation = modbusInstallation;
    }

    @Override
    public int getMessageType() {
        return MODBUS_INFO;
    }

    @Override
    public int consume(DataInput stream, int messageSize) throws IOException {
        byte[] body = new byte[messageSize];
        stream.readFully(body);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        ModbusInterface modbusInterface = modbusInstallation.getModbusInterface();
        List<ModbusSignal> updated = new ArrayList<ModbusSignal>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String name = in.readUTF();
            int value = in.readInt();
            ModbusConnection status = ModbusConnection.byId(in.readUnsignedByte());
            int responseTime = in.readInt();
            int sinceUpdate = in.readInt();
            int failedSends = in.readInt();
            int timeouts = in.readInt();
            double frequency = in.readDouble();
            ModbusSignal signal = modbusInterface.getSignal(name);
            if (signal != null) {
                signal.setConnectionStatus(status);
                if (status == ModbusConnection.CONNECTION_OK) {
                    signal.setValue(value);
                }
                signal.setSignalResponseTime(responseTime);
                signal.setTimeSinceLastUpdateInMs(sinceUpdate);
                signal.setFailedSendCounter(failedSends);
                signal.setRequestTimeoutsCounter(timeouts);
                signal.setAvgResponseFrequency(frequency);
                updated.add(signal);
            }
        }
        ModbusInfoMessage.publish(new ModbusInfoMessage(updated));
        return messageSize;
    }
}
