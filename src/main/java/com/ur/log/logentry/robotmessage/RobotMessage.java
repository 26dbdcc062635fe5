package com.ur.log.logentry.robotmessage;

import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.errorcodes.MessageSource;
import com.ur.view.constants.errorcodes.ReportLevel;

/**
 * One entry of the robot's log: a message from the controller or from this program. A timestamp
 * of -1 means the message has no controller time.
 */
public class RobotMessage {

    public RobotMessageType type = RobotMessageType.TEXT;
    public long timestamp = -1;
    public MessageSource source = MessageSource.GUI;
    public ReportLevel warningLevel = ReportLevel.INFO;
    public String message;
    /** The program label of a PROGRAM_LABEL message. */
    public int id;
    public SafetyMode safetyMode;
    public ErrorCode errorCode;
    public int errorArgument;
    /** Type-specific data, e.g. the script position of a RUNTIME_EXCEPTION. */
    public Object extraData;
    private volatile Attachment attachment;

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    /**
     * The attachment as it stands now (an incomplete report is replaced once it is written), or
     * null when the message has none.
     */
    public Attachment getAttachment() {
        return attachment;
    }

    /**
     * Tells every RobotMessageListener of this message.
     */
    public void notifyAllSubscribers() {
        EventNotificationService.notify(RobotMessageListener.class, new NotificationStrategy<RobotMessageListener>() {
            @Override
            public void notify(RobotMessageListener listener) {
                listener.handleRobotMessage(RobotMessage.this);
            }
        });
    }

    /**
     * The text shown for the message: its text, or else its error code and argument, or its
     * safety mode.
     */
    @Override
    public String toString() {
        if (message != null) {
            return message;
        }
        if (errorCode != null) {
            return errorCode + " (" + errorArgument + ")";
        }
        if (safetyMode != null) {
            return safetyMode.toString();
        }
        return String.valueOf(type);
    }
}
