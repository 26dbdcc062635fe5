/*
 * Keeps all link state in static fields shared by the connection thread and any thread that sends.
 * initialize and setRobotMessageConsumers fill the consumer maps and need to run before
 * startConnectionThread; until then, frames of other types and state packages reach no consumer,
 * and robot messages are all read as text. The connection thread loops over connectAndRead, which
 * connects, reads frames and passes each one through dispatch to the readers below, while
 * writeBytes sends from any thread under writeLock. When a link ends, closeSocket clears socket
 * and out, and the latest RobotState is marked as having no controller before the listeners are
 * told.
 */
package com.ur.polyscope.controllerinterface;

import com.ur.domain.Settings;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.comm.RobotStatePackageType;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.errorcodes.MessageSource;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * The link to the robot controller: a socket to the host and port of the settings, kept open by a
 * connection thread that reconnects when the link drops. Script text and requests go out as
 * UTF-8 text. The controller sends frames (see MessageConsumer): robot state frames, made of
 * packages (see RobotStatePackageConsumer), update RobotState and are passed to the package
 * consumers; robot message frames (a long timestamp, a source byte and a type byte, then the
 * type's body) go to the RobotMessageConsumer bound for their type; reply frames (an int request
 * id, then the reply) go to RemoteInterface; any other frame goes to the MessageConsumer of its
 * type.
 */
public class ControllerSocket {
    /**
     * Encodes outgoing text and decodes the text of robot messages that have no consumer.
     */
    public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    /**
     * Frames and state packages share this header: a 4-byte int length that counts the header
     * itself, then a 1-byte type, so the body is length minus 5.
     */
    private static final int HEADER_SIZE = 5;
    /**
     * The pause after a failed connect or a dropped link before the next attempt, so an absent
     * controller is retried once a second rather than in a tight loop.
     */
    private static final int RECONNECT_DELAY_IN_MS = 1000;

    /**
     * Guards out and socket together, so a write never overlaps a close or a reconnect that
     * replaces them.
     */
    private static final Object writeLock = new Object();
    /**
     * Keyed by frame type. Only one consumer per type is kept; a second consumer with the same
     * type replaces the first, and which one wins depends on the set's iteration order.
     */
    private static Map<Integer, MessageConsumer> messageConsumers = Collections.emptyMap();
    private static Map<RobotStatePackageType, RobotStatePackageConsumer> packageConsumers = Collections.emptyMap();
    /**
     * A RobotMessageType with no entry here has its body read as UTF-8 text.
     */
    private static Map<RobotMessageType, RobotMessageConsumer> robotMessageConsumers = Collections.emptyMap();
    /**
     * Set once and never cleared, so it also marks that the thread was started.
     */
    private static Thread connectionThread;
    /**
     * Volatile because isConnected reads it without taking writeLock.
     */
    private static volatile Socket socket;
    /**
     * Null whenever there is no link; writeBytes checks this to drop text.
     */
    private static OutputStream out;

    /**
     * Both maps are built in full and then swapped in, so the connection thread never sees a
     * half-filled map.
     */
    public static void initialize(Set<MessageConsumer> messageConsumerSet, Set<RobotStatePackageConsumer> packageConsumerSet) {
        Map<Integer, MessageConsumer> messages = new HashMap<Integer, MessageConsumer>();
        for (MessageConsumer each : messageConsumerSet) {
            messages.put(each.getMessageType(), each);
        }
        Map<RobotStatePackageType, RobotStatePackageConsumer> packages = new HashMap<RobotStatePackageType, RobotStatePackageConsumer>();
        for (RobotStatePackageConsumer each : packageConsumerSet) {
            // Each package consumer gets the same RobotState object that readRobotState fills and
            // hands to the listeners.
            each.initialize(RobotState.getLatestRobotState());
            packages.put(each.getPackageType(), each);
        }
        messageConsumers = messages;
        packageConsumers = packages;
    }

    @Inject
    static void setRobotMessageConsumers(Map<RobotMessageType, RobotMessageConsumer> consumers) {
        // The map is used as given, not copied.
        robotMessageConsumers = consumers;
    }

    /**
     * Starts the connection thread once; later calls do nothing.
     */
    public static synchronized void startConnectionThread() {
        if (connectionThread != null) {
            return;
        }
        connectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass makes one connection and reads until it drops. An interrupt during the
                // pause ends the thread.
                while (true) {
                    connectAndRead();
                    try {
                        Thread.sleep(RECONNECT_DELAY_IN_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "ControllerSocket");
        // A daemon thread does not keep the JVM alive at exit.
        connectionThread.setDaemon(true);
        connectionThread.start();
    }

    /**
     * True from the moment connectAndRead stores the socket until closeSocket runs;
     * RemoteInterface checks it before sending a request.
     */
    public static boolean isConnected() {
        return socket != null;
    }

    /**
     * Sends text to the controller. Without a link the text is dropped and the listeners are
     * told; a failing write closes the link and throws.
     */
    public static void writeBytes(String text) {
        // Held for the whole write, so texts from different threads go out whole, one after
        // another.
        synchronized (writeLock) {
            if (out == null) {
                Log.warning("Not connected to the controller, not sent: " + text);
                // The caller gets no exception here; only the listeners learn that the text was
                // dropped.
                notifyFailedToSend(text);
                return;
            }
            try {
                // No line end is added, so callers end their own lines, as RemoteInterface does
                // with a newline.
                out.write(text.getBytes(CHARSET_UTF8));
                out.flush();
            } catch (IOException e) {
                notifyFailedToSend(text);
                // Closing the socket makes the blocked read in connectAndRead fail, which runs its
                // cleanup and leads to a reconnect.
                closeSocket();
                throw new UncheckedIOException("Could not send to the controller", e);
            }
        }
    }

    private static void connectAndRead() {
        Socket s;
        try {
            // A refused or failed connect returns without a log line or a listener call; the
            // thread retries after the pause.
            s = new Socket(Settings.getControllerHost(), Settings.getControllerPort());
            s.setTcpNoDelay(true);
            synchronized (writeLock) {
                // out and socket are set under the same lock that writeBytes and closeSocket take.
                out = s.getOutputStream();
                socket = s;
            }
        } catch (IOException e) {
            return;
        }
        Log.info("Connected to the controller at " + Settings.getControllerHost() + ":" + Settings.getControllerPort());
        // Sent only once out is set, so listeners can write from connectionEstablished.
        EventNotificationService.notify(ControllerConnectionListener.class, new NotificationStrategy<ControllerConnectionListener>() {
            @Override
            public void notify(ControllerConnectionListener listener) {
                listener.connectionEstablished();
            }
        });
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                // readInt throws EOFException, an IOException, when the controller closes the
                // stream, which ends the loop.
                int length = in.readInt();
                int type = in.readUnsignedByte();
                // A length below 5 would give a negative body size. The stream can no longer be
                // split into frames, so the link is dropped.
                if (length < HEADER_SIZE) {
                    throw new IOException("Bad frame length " + length);
                }
                // For example, a length of 13 leaves 8 body bytes.
                byte[] body = new byte[length - HEADER_SIZE];
                in.readFully(body);
                // The body is already read in full, so a frame that fails to parse is logged and
                // skipped while the stream stays aligned on the next frame.
                try {
                    dispatch(type, body);
                } catch (Exception e) {
                    Log.error("Could not read a frame of type " + type + " from the controller", e);
                }
            }
        } catch (IOException e) {
            Log.warning("Lost the link to the controller: " + e);
        } finally {
            // Runs on every way out of the read loop, so each established link ends with the
            // listeners being told connectionLost.
            closeSocket();
            RobotState state = RobotState.getLatestRobotState();
            // Only the mode and the program flags are reset; the other fields keep the last values
            // received.
            state.robotMode = RobotMode.NO_CONTROLLER;
            state.programRunning = false;
            state.programPaused = false;
            notifyRobotState(state);
            EventNotificationService.notify(ControllerConnectionListener.class, new NotificationStrategy<ControllerConnectionListener>() {
                @Override
                public void notify(ControllerConnectionListener listener) {
                    listener.connectionLost();
                }
            });
        }
    }

    /**
     * A second call finds socket null and only resets the fields.
     */
    private static void closeSocket() {
        synchronized (writeLock) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
            socket = null;
            out = null;
        }
    }

    /**
     * Each reader gets its own stream over the body, so it cannot read past its frame.
     */
    private static void dispatch(int type, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        if (type == MessageConsumer.ROBOT_STATE) {
            readRobotState(in, body.length);
        } else if (type == MessageConsumer.ROBOT_MESSAGE) {
            readRobotMessage(in, body.length);
        } else if (type == MessageConsumer.HMC_MESSAGE) {
            // The first 4 bytes hold the request id and the rest is the reply. For example, a
            // 10-byte body gives a 6-byte reply. A body shorter than 4 bytes throws EOFException,
            // which connectAndRead logs.
            int id = in.readInt();
            byte[] reply = new byte[body.length - 4];
            in.readFully(reply);
            RemoteInterface.deliverHMCMessage(new HMCMessage(id, reply));
        } else {
            // A frame type with no consumer is dropped, and the count returned by consume is not
            // used.
            MessageConsumer consumer = messageConsumers.get(type);
            if (consumer != null) {
                consumer.consume(in, body.length);
            }
        }
    }

    /**
     * Walks the packages until fewer than 5 bytes remain; a shorter tail is ignored. For example,
     * with size 60 and packages of 20 and 35 bytes, 5 bytes are left, which is still a full
     * header, so a 5-byte package with an empty body is read.
     */
    private static void readRobotState(DataInputStream in, int size) throws IOException {
        RobotState state = RobotState.getLatestRobotState();
        int read = 0;
        while (size - read >= HEADER_SIZE) {
            int length = in.readInt();
            int typeId = in.readUnsignedByte();
            // Stops a package from claiming more bytes than the frame has left.
            if (length < HEADER_SIZE || length > size - read) {
                throw new IOException("Bad package length " + length);
            }
            byte[] body = new byte[length - HEADER_SIZE];
            in.readFully(body);
            read += length;
            // A package id with no type is skipped, but its body has already been read, so the
            // walk goes on to the next package.
            RobotStatePackageType type = RobotStatePackageType.byId(typeId);
            if (type == null) {
                continue;
            }
            // The state is filled first. The consumer then gets a fresh stream over the same body,
            // so both read it from the start.
            readStatePackage(type, new DataInputStream(new ByteArrayInputStream(body)), state);
            RobotStatePackageConsumer consumer = packageConsumers.get(type);
            if (consumer != null) {
                consumer.consume(new DataInputStream(new ByteArrayInputStream(body)), body.length);
            }
        }
        // Listeners are told once per frame, after all its packages are applied. If a package
        // throws, this is skipped for that frame, but the packages read before it stay applied.
        notifyRobotState(state);
    }

    /**
     * The packages that RobotState holds. ROBOT_MODE_DATA: bytes real, robot mode id, safety mode
     * id, program running, program paused. JOINT_DATA: per joint a double angle and a byte mode.
     * CARTESIAN_INFO: the tool pose and the TCP offset, six doubles each. MASTERBOARD_DATA: bytes
     * of the 8 digital inputs, 8 digital outputs, 8 configurable inputs and 8 configurable outputs,
     * then doubles of the 4 analog inputs and 2 analog outputs. TOOL_DATA: bytes of the 2 tool
     * inputs and 2 tool outputs. EUROMAP_DATA: bytes of the 32 input and 32 output signals.
     * FORCE_MODE_DATA: the force mode frame, six doubles.
     */
    private static void readStatePackage(RobotStatePackageType type, DataInputStream in, RobotState state) throws IOException {
        // Only the listed prefix is read; extra bytes in a package are ignored, and a short
        // package throws EOFException.
        switch (type) {
            case ROBOT_MODE_DATA:
                state.real = in.readBoolean();
                state.robotMode = RobotMode.byId(in.readUnsignedByte());
                state.masterSafetyState = SafetyMode.byId(in.readUnsignedByte());
                state.programRunning = in.readBoolean();
                state.programPaused = in.readBoolean();
                break;
            case JOINT_DATA:
                // The angle and mode alternate per joint: 9 bytes per joint, 54 bytes in all.
                // setJoint also makes the vector defined.
                for (int i = 0; i < JointPositionVector.NUMBER_OF_JOINTS; i++) {
                    state.jointPosition.setJoint(i, in.readDouble());
                    state.jointMode[i] = in.readUnsignedByte();
                }
                state.hasReceivedPositionData = true;
                break;
            case CARTESIAN_INFO:
                // New Pose6d objects replace the old ones, so a listener holding the previous pose
                // sees it unchanged.
                state.tool = readPose(in);
                state.tcpOffset = readPose(in);
                break;
            case MASTERBOARD_DATA:
                // The byte and double counts read here are set by the lengths of the arrays in
                // RobotState.
                in.readFully(state.digitalIn);
                in.readFully(state.digitalOut);
                in.readFully(state.configurableIn);
                in.readFully(state.configurableOut);
                readDoubles(in, state.analogIn);
                readDoubles(in, state.analogOut);
                break;
            case TOOL_DATA:
                in.readFully(state.toolIn);
                in.readFully(state.toolOut);
                break;
            case EUROMAP_DATA:
                in.readFully(state.euromapInput);
                in.readFully(state.euromapOutput);
                break;
            case FORCE_MODE_DATA:
                readDoubles(in, state.force_mode_frame);
                break;
            default:
                break;
        }
    }

    private static Pose6d readPose(DataInputStream in) throws IOException {
        double[] values = new double[6];
        readDoubles(in, values);
        // The values are read in the order x, y, z, rx, ry, rz.
        return new Pose6d(values);
    }

    private static void readDoubles(DataInputStream in, double[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readDouble();
        }
    }

    /**
     * The header takes 8 + 1 + 1 = 10 bytes, so a 25-byte body leaves 15 bytes of message.
     */
    private static void readRobotMessage(DataInputStream in, int size) throws IOException {
        RobotMessage robotMessage = new RobotMessage();
        robotMessage.timestamp = in.readLong();
        robotMessage.source = MessageSource.byId(in.readUnsignedByte());
        robotMessage.type = RobotMessageType.byId(in.readUnsignedByte());
        int messageLength = size - 10;
        RobotMessageConsumer consumer = robotMessage.type == null ? null : robotMessageConsumers.get(robotMessage.type);
        if (consumer != null) {
            consumer.consume(in, messageLength, robotMessage);
            // A consumer can return false from sendNotification to keep subscribers from being
            // told of this message.
            if (!consumer.sendNotification()) {
                return;
            }
        } else {
            byte[] text = new byte[messageLength];
            in.readFully(text);
            robotMessage.message = new String(text, CHARSET_UTF8);
            // A type byte that gave no type is reported as TEXT, so subscribers always see a type.
            if (robotMessage.type == null) {
                robotMessage.type = RobotMessageType.TEXT;
            }
        }
        robotMessage.notifyAllSubscribers();
    }

    private static void notifyRobotState(final RobotState state) {
        // The shared RobotState is passed on as is; no copy is made here.
        EventNotificationService.notify(RobotStateListener.class, new NotificationStrategy<RobotStateListener>() {
            @Override
            public void notify(RobotStateListener listener) {
                listener.updateRobotState(state);
            }
        });
    }

    private static void notifyFailedToSend(final String text) {
        // Gives listeners the text that was not sent.
        EventNotificationService.notify(ControllerConnectionListener.class, new NotificationStrategy<ControllerConnectionListener>() {
            @Override
            public void notify(ControllerConnectionListener listener) {
                listener.failedToSendMessage(text);
            }
        });
    }
}
