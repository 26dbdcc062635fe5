/*
 * Decodes a two-byte firmware update status from a robot message and broadcasts it to every
 * FirmwareUpdateListener registered with the event manager.
 */
package com.ur.view.system.firmwareupdate;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.util.event.EventManager;
import com.ur.util.event.NotificationStrategy;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;

public class FirmwareUpdateMessageConsumer implements RobotMessageConsumer {

    private EventManager eventManager;

    @Inject
    private FirmwareUpdateMessageConsumer(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    @Override
    public boolean sendNotification() {
        return false;
    }

    @Override
    public int consume(DataInput stream, int packageSize, RobotMessage robotMessage) throws IOException {
        // Both values are unsigned bytes, so each lies between 0 and 255.
        final int firmwareUpdateAttempt = stream.readUnsignedByte();
        final int firmwareUpdatePercentComplete = stream.readUnsignedByte();

        eventManager.fireEvent(FirmwareUpdateListener.class, new NotificationStrategy<FirmwareUpdateListener>() {
            @Override
            public void notify(FirmwareUpdateListener listener) {
                listener.updateStatus(firmwareUpdateAttempt, firmwareUpdatePercentComplete);
            }
        });
        // Two bytes were read, so two is reported as consumed regardless of packageSize.
        return 2;
    }
}
