package com.ur.polyscope.controllerinterface;

import com.ur.util.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Request and reply over the controller link. A request goes out as the line
 * "hmc ID REQUEST"; the controller answers with a reply frame carrying the same id, which
 * ControllerSocket hands to deliverHMCMessage. A request waits for its reply for a limited time and
 * then gives null.
 */
public class RemoteInterface {
    private static final int DEFAULT_WAIT_IN_MS = 1000;

    private static final Object lock = new Object();
    private static int nextId = 1;
    private static final Set<Integer> pending = new HashSet<Integer>();
    private static final Map<Integer, HMCMessage> replies = new HashMap<Integer, HMCMessage>();

    private final Set<Integer> ownPending = new HashSet<Integer>();
    private boolean closed;

    public HMCMessage sendHMCMessageAndWait(StringBuffer request) {
        return sendHMCMessageAndWait(request, DEFAULT_WAIT_IN_MS);
    }

    public HMCMessage sendHMCMessageAndWait(StringBuffer request, int waitInMs) {
        if (!ControllerSocket.isConnected()) {
            return null;
        }
        int id;
        synchronized (lock) {
            if (closed) {
                return null;
            }
            id = nextId++;
            pending.add(id);
            ownPending.add(id);
        }
        try {
            ControllerSocket.writeBytes("hmc " + id + " " + request.toString().replace('\n', ' ') + "\n");
            long deadline = System.currentTimeMillis() + waitInMs;
            synchronized (lock) {
                while (pending.contains(id) && !replies.containsKey(id)) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        Log.warning("No reply from the controller to: " + request);
                        break;
                    }
                    lock.wait(left);
                }
                return replies.remove(id);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (RuntimeException e) {
            Log.warning("Could not send the request " + request + ": " + e.getMessage());
            return null;
        } finally {
            synchronized (lock) {
                pending.remove(id);
                ownPending.remove(id);
                replies.remove(id);
            }
        }
    }

    /**
     * Hands a reply to the request waiting for it. A reply nobody waits for any more is dropped.
     */
    public static void deliverHMCMessage(HMCMessage hmcMessage) {
        synchronized (lock) {
            if (pending.contains(hmcMessage.id)) {
                replies.put(hmcMessage.id, hmcMessage);
                lock.notifyAll();
            }
        }
    }

    /**
     * Drops the replies that arrived but were not yet picked up.
     */
    public static void clearHMC() {
        synchronized (lock) {
            replies.clear();
        }
    }

    /**
     * A stream over the reply bytes; over no bytes when there is no reply, so reading it throws
     * EOFException.
     */
    public DataInputStream createDataInputStream(HMCMessage hmcMessage) {
        byte[] bytes = hmcMessage == null || hmcMessage.buffer == null ? new byte[0] : hmcMessage.buffer;
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    public DataInput sendAndWait(String request) {
        return createDataInputStream(sendHMCMessageAndWait(new StringBuffer(request)));
    }

    /**
     * Ends this channel: its waiting requests give up at once and later requests give null.
     */
    public void close() {
        synchronized (lock) {
            closed = true;
            pending.removeAll(ownPending);
            lock.notifyAll();
        }
    }
}
