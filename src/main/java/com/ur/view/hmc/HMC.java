/*
 * Sends kinematics, path, expression and payload queries to the controller as one-line
 * script-style commands, such as get_joint_positions(True), and decodes each binary reply with a
 * DataInputStream into joint vectors, poses, points, strings or flags. Each public query builds
 * its command text in a StringBuffer, sends it through the private sendHMCMessageAndWait wrappers,
 * and unpacks the reply. A missing reply usually becomes null, -1 or false, and so do many parse
 * errors, while the expression helpers throw IllegalStateException on bad replies. Path results
 * are stored in a static synchronized LRU map keyed by the exact command text, shared by every
 * instance and emptied by clearHMC. setRealRobotBlocking takes a separate route: it writes
 * straight to ControllerSocket and polls RobotState.
 */
package com.ur.view.hmc;

import com.ur.lang.StringUtils;
import gui.tools.LanguagePack;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.ControllerConnectionListener;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.polyscope.controllerinterface.HMCMessage;
import com.ur.polyscope.controllerinterface.RemoteInterface;
import com.ur.polyscope.controllerinterface.RequestFromController;
import com.ur.util.Waiting;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.scripting.ControllerInterfaceBlend;
import com.ur.view.scripting.ControllerInterfacePositionNode;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.tcp.infrastructure.ControllerInterfaceTCP;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.apache.commons.collections.map.LRUMap;

public class HMC implements ControllerRPC, RequestFromController {

    /**
     * Static and non-final, so every instance shares it; in this class it only bounds how long
     * setRealRobotBlocking polls for the real flag.
     */
    private static int waitForHMCResponseInMs = 1500;
    /**
     * Once this many distinct command strings are cached, the LRU map evicts the least recently
     * used entry to make room.
     */
    private static final int HMC_PATH_CACHE_MAX_SIZE = 1000;

    /**
     * Per-instance channel for request and reply traffic; close() releases it, but the static path
     * cache is left untouched.
     */
    private final RemoteInterface rpc = new RemoteInterface();
    /**
     * LRUMap is not thread-safe, and even get updates its recency order, so reads as well as
     * writes go through the synchronized wrapper. Cached arrays are handed back as the same
     * objects, so callers must not modify them.
     */
    private static final Map<String, Point3d[]> hmcPathCache = Collections.synchronizedMap(new LRUMap(HMC_PATH_CACHE_MAX_SIZE));

    /**
     * A null return means no reply arrived; every caller checks for it before reading the buffer.
     */
    private HMCMessage sendHMCMessageAndWait(StringBuffer s) {
        return rpc.sendHMCMessageAndWait(s);
    }

    /**
     * The wait time is passed through unchanged; estimatePayload is the only caller and passes
     * 200.
     */
    private HMCMessage sendHMCMessageAndWait(StringBuffer s, int waitTime) {
        return rpc.sendHMCMessageAndWait(s, waitTime);
    }

    /**
     * Static, so the code receiving messages can pass replies to RemoteInterface without holding
     * an HMC instance.
     */
    public static void deliverHMCMessage(HMCMessage hmcMessage) throws Exception {
        RemoteInterface.deliverHMCMessage(hmcMessage);
    }

    @Override
    public JointPositionVector getRealJointPositions() {
        return this.getJointPositions(true);
    }

    @Override
    public JointPositionVector getSimJointPositions() {
        return this.getJointPositions(false);
    }

    /**
     * The reply must hold NUMBER_OF_JOINTS big-endian doubles in joint order. A shorter buffer
     * raises EOFException, which is an IOException, so it is logged and null is returned. A
     * missing reply also gives null.
     */
    private JointPositionVector getJointPositions(boolean real) {
        StringBuffer s = new StringBuffer();
        s.append("get_joint_positions(");
        s.append(real ? "True" : "False");
        s.append(")");
        HMCMessage hmcResponseMessage = this.sendHMCMessageAndWait(s);
        if (hmcResponseMessage != null) {
            try {
                JointPositionVector jpv = new JointPositionVector();
                ByteArrayInputStream bais = new ByteArrayInputStream(hmcResponseMessage.buffer);
                DataInputStream dis = new DataInputStream(bais);
                for (int j = 0; j < JointPositionVector.NUMBER_OF_JOINTS; j++) {
                    jpv.setJoint(j, dis.readDouble());
                }
                dis.close();
                bais.close();
                return jpv;
            } catch (IOException e) {
                Log.error("Parse error (or similar): " + e);
                return null;
            }
        }
        return null;
    }

    @Override
    public int getKinematicFlags() {
        // The reply must be exactly one byte, which is returned sign-extended. A byte of 0xFF
        // therefore comes back as -1, the same value used for a failure.
        HMCMessage hmcResponseMessage = this.sendHMCMessageAndWait(new StringBuffer("get_flags()"));
        if (hmcResponseMessage != null) {
            if (hmcResponseMessage.buffer.length == 1) {
                return hmcResponseMessage.buffer[0];
            } else {
                // Any other buffer length is logged and falls through to the -1 result.
                Log.error("get_flags(): singularity");
            }
        }
        return -1;
    }

    @Override
    public double getPayloadMass() {
        // Reads one big-endian double from the reply. The -1 sentinel covers both a missing reply
        // and a buffer shorter than eight bytes.
        HMCMessage hmcResponseMessage = this.sendHMCMessageAndWait(new StringBuffer("get_payload_mass()"));
        if (hmcResponseMessage != null) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(hmcResponseMessage.buffer);
                DataInputStream dis = new DataInputStream(bais);
                return dis.readDouble();
            } catch (IOException e) {
                Log.error("Parse error (or similar): " + e);
            }
        }
        return -1;
    }

 
    @Override
    public String parseExpressionCheck(String s) {
        String result = null;
        // Wraps the text in parentheses inside the $ delimiters, so it is checked as a single
        // expression; for example, a+1 becomes parse_expr($(a+1)$).
        StringBuffer sb = new StringBuffer("parse_expr($(" + s + ")$)");
        HMCMessage hmcResponseMessage = this.sendHMCMessageAndWait(sb);
        if (hmcResponseMessage != null) {
            result = unpackParsedExpressionCheckMessage(hmcResponseMessage);
        }
        return result;
    }

    @Override
    public String parseAssignmentExpressionCheck(String s) {
        String result = null;
        // Unlike parseExpressionCheck, this adds no parentheses, so x = 3 is sent as parse_expr($x
        // = 3$) and checked as an assignment.
        StringBuffer sb = new StringBuffer("parse_expr($" + s + "$)");
        HMCMessage hmcResponseMessage = this.sendHMCMessageAndWait(sb);
        if (hmcResponseMessage != null) {
            result = unpackParsedExpressionCheckMessage(hmcResponseMessage);
        }
        return result;
    }

    /**
     * The reply format is a 4-byte big-endian length followed by that many UTF-8 bytes. A null
     * buffer or truncated data throws IllegalStateException, so callers get an exception for a
     * malformed reply but null when no reply arrived.
     */
    private String unpackParsedExpressionCheckMessage(HMCMessage hmcResponseMessage) {
        if (hmcResponseMessage.buffer == null) {
            throw new IllegalStateException("HMC Message buffer is null");
        }
        DataInputStream dis = null;
        String resultString;
        try {
            dis = new DataInputStream(new ByteArrayInputStream(hmcResponseMessage.buffer));
            int length = dis.readInt();
            byte[] bb = new byte[length];
            dis.readFully(bb);
            resultString = new String(bb, ControllerSocket.CHARSET_UTF8);
        } catch (IOException e) {
            throw new IllegalStateException("Can't parse Expression Check Message.", e);
        } finally {
            // A failure while closing is ignored so it cannot replace the already decoded result
            // or the pending exception.
            try {
                if (dis != null)
                    dis.close();
            } catch (Exception e) {
                // do nothing;
            }
        }
        return resultString;
    }

    @Override
    public String analyseExpression(String expression)
            throws RuntimeException {
        String result = null;
        // The expression is padded with spaces inside the $ delimiters, for example
        // analyse_expression($ x>0 $).
        StringBuffer sb = new StringBuffer("analyse_expression($ " + expression + " $)");
        HMCMessage hmcResponseMessage = this.sendHMCMessageAndWait(sb);
        if (hmcResponseMessage != null) {
            result = unpackAnalyseProgramMessage(hmcResponseMessage);
        }
        return result;
    }

    /**
     * The reply format is a boolean JSON flag, then an int length and UTF-8 bytes. The text is
     * decoded before the flag is checked, so a non-JSON reply can be quoted in the exception
     * message. Catching Exception turns any decoding failure into IllegalStateException.
     */
    private String unpackAnalyseProgramMessage(HMCMessage hmcResponseMessage) {
        if (hmcResponseMessage.buffer == null) {
            throw new IllegalStateException("HMC Message buffer is null");
        }
        DataInputStream dis = null;
        String resultString;
        try {
            dis = new DataInputStream(new ByteArrayInputStream(hmcResponseMessage.buffer));
            boolean isJson = dis.readBoolean();
            int length = dis.readInt();
            byte[] bb = new byte[length];
            dis.readFully(bb);
            resultString = new String(bb, ControllerSocket.CHARSET_UTF8);

            if (!isJson){
                throw new IOException("HMC message is not a JSON:" + resultString);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't parse Analyse Program Message. ", e);
        } finally {
            try {
                if (dis != null)
                    dis.close();
            } catch (Exception e) {
                // do nothing;
            }
        }
        return resultString;
    }

    /**
     * Static: it empties the shared path cache, so later getPath calls go back to the controller,
     * and then clears the RemoteInterface state.
     */
    public static void clearHMC() {
        hmcPathCache.clear();
        RemoteInterface.clearHMC();
    }

    /**
     * Looks up the cache by the exact command text, so requests that differ by a single digit are
     * stored separately. Only complete, non-empty paths are cached, so an empty path or a failed
     * request is sent again on the next call.
     */
    private Point3d[] getPath(StringBuffer s) {
        // check the cache for the result first.
        Point3d[] cached = hmcPathCache.get(s.toString());
        if (cached != null) {
            return cached;
        }

        HMCMessage hmcResponseMessage = this.sendHMCMessageAndWait(s);
        if (hmcResponseMessage != null) {
            try {

                if (hmcResponseMessage.buffer == null) {
                    Log.error("HMC Message buffer is null!?");
                }
                ByteArrayInputStream bais = new ByteArrayInputStream(hmcResponseMessage.buffer);
                DataInputStream dis = new DataInputStream(bais);

                // The reply holds an int point count followed by count times three doubles. A
                // count of 0 returns null without caching.
                int nPos = dis.readInt();
                if (nPos == 0) {
                    return null;
                }

                Point3d[] p3d = new Point3d[nPos];
                for (int i = 0; i < nPos; i++) {
                    // Java evaluates constructor arguments left to right, so the three reads fill
                    // x, y and z in the order the controller sent them.
                    p3d[i] = new Point3d(dis.readDouble(), dis.readDouble(), dis.readDouble());
                }
                dis.close();
                bais.close();

                // The array is stored only after the whole reply has parsed, so a partially read
                // path never enters the cache.
                hmcPathCache.put(s.toString(), p3d);

                return p3d;
            } catch (IOException e) {
                Log.error("HMC.getJointPath: Parse error (or similar) ", e);
            }
        }
        return null;
    }

    /**
     * Returns null without contacting the controller if either joint vector is undefined. A blend
     * radius is added only for a node that is not a stop point and has a positive radius. For
     * example, a blending from-node with radius 0.05, a stop-point to-node and spacing 0.01 give
     * pathj(<from>, r=0.05, <to>, 0.01).
     */
    @Override
    public Point3d[] getJointPath(ControllerInterfacePositionNode fromNode, ControllerInterfacePositionNode toNode, double point_spacing) {
        JointPositionVector fromJpv = fromNode.getActualJointPositionVector();
        JointPositionVector toJpv = toNode.getActualJointPositionVector();
        if ((fromJpv.isUndefined()) || (toJpv.isUndefined()))
            return null;

        StringBuffer s = new StringBuffer("pathj(");
        s.append(fromJpv);
        if ((!fromNode.isStopPoint()) && (fromNode.getBlendRadius() > 0)) {
            s.append(", r=" + fromNode.getBlendRadius());
        }
        s.append(", " + toJpv);
        if ((!toNode.isStopPoint()) && (toNode.getBlendRadius() > 0)) {
            s.append(", r=" + toNode.getBlendRadius());
        }
        s.append(", " + point_spacing + ")");
        return getPath(s);
    }

    @Override
    public Point3d[] getBlendPath(ControllerInterfaceBlend blend, double pointspacing) {

        // If either node is a circle defining node, determine which node
        // should define START, VIA and END for this path task in the HMC move
        // This is important when blending circle-defining Pose
        // MoveCircle -> MoveCircle MoveCircle->MoveP MoveP->MoveCircle
        ControllerInterfacePositionNode fromNode = null;
        ControllerInterfacePositionNode toNode = null;
        ControllerInterfacePositionNode nextNode = null;
        // Case 1: the next motion ends on a circle-defining node. START is the node before the
        // previous circle-defining node if the previous motion also starts on one, otherwise that
        // motion's start. VIA is the blend point, and END is the first node after the
        // circle-defining node.
        if (blend.toMotion().getToPositionNode().isCircleDefiningNode()) {
            if (blend.fromMotion().getFromPositionNode().isCircleDefiningNode()) {
                // Only the first previous position node is used; if there is none, fromNode stays
                // null and the method returns null.
                if (blend.fromMotion().getFromPositionNode().getPreviousPositionNodes().iterator().hasNext()) {
                    fromNode = (ControllerInterfacePositionNode) blend.fromMotion().getFromPositionNode().getPreviousPositionNodes().iterator().next();
                }
            } else {
                // And this is for blending MoveP -> MoveCircle
                fromNode = blend.fromMotion().getFromPositionNode();
            }
            toNode = blend.fromMotion().getToPositionNode();

            if (blend.toMotion().getToPositionNode().getNextPositionNodes().iterator().hasNext()) {
                nextNode = (ControllerInterfacePositionNode) blend.toMotion().getToPositionNode().getNextPositionNodes().iterator().next();
            } else {
                Log.error("HMC.getBlendPath() Error: We do not know where the circle move should end, in determining blend: movep -> movec");
            }

            // If END or START is missing or undefined, the method returns null before any command
            // is built.
            if (null == nextNode || nextNode.isUndefined()) {
                return null;
            }
            if (null == fromNode || fromNode.isUndefined()) {
                return null;
            }
        } else if (blend.fromMotion().getFromPositionNode().isCircleDefiningNode()) {
            // This is for blending MoveCircle -> Motion node.
            // Here the next node is a regular Position Node
            if (blend.fromMotion().getFromPositionNode().getPreviousPositionNodes().iterator().hasNext()) {
                fromNode = (ControllerInterfacePositionNode) blend.fromMotion().getFromPositionNode().getPreviousPositionNodes().iterator().next();
            } else {
                Log.error("HMC.getBlendPath() Error: We do not know where the circle move should start, in determining blend: movec -> movep");
            }

            if (null == fromNode || fromNode.isUndefined()) {
                return null;
            }
            toNode = blend.fromMotion().getToPositionNode();
            nextNode = blend.toMotion().getToPositionNode();

        } else {
            // Neither node is a circle-defining node
            fromNode = blend.fromMotion().getFromPositionNode();
            toNode = blend.fromMotion().getToPositionNode();
            nextNode = blend.toMotion().getToPositionNode();
        }

        // The command is pathb(fromJoints, fromIsStop, toMoveCommand, nextIsStop, nextMoveCommand,
        // spacing). The move commands come from the nodes' own script generation and are trimmed
        // of surrounding whitespace.
        StringBuffer s = new StringBuffer("pathb(" + fromNode.getActualJointPositionVector() + ", ");
        s.append(((fromNode.isStopPoint()) ? "True" : "False") + ", ");
        s.append(toNode.generateMoveCommand(new ScriptWriter(), true, true).toString().trim());
        s.append(", " + ((nextNode.isStopPoint()) ? "True" : "False") + ", ");
        s.append(nextNode.generateMoveCommand(new ScriptWriter(), true, true).toString().trim());
        s.append(", " + pointspacing + ")");

        // If the generated text contains pose_trans anywhere, null is returned without querying
        // the controller or touching the cache.
        if (s.toString().contains("pose_trans")) {
            return null;
        }
        return getPath(s);
    }

    @Override
    public boolean isRobotMountingCorrect() {
        // A reply int of 1 means true; any other value means false.
        StringBuffer s = new StringBuffer("is_robot_mounting_correct()");
        HMCMessage hmcResponseMessage = this.sendHMCMessageAndWait(s);
        if (hmcResponseMessage != null) {
            DataInputStream dis = null;
            try {
                if (hmcResponseMessage.buffer == null) {
                    Log.error("HMC Message buffer is null!?");
                }
                ByteArrayInputStream bais = new ByteArrayInputStream(hmcResponseMessage.buffer);
                dis = new DataInputStream(bais);

                int res = dis.readInt();
                return res == 1;
            } catch (Exception e) {
                Log.error("HMC.isRobotMountingCorrect: Parse error (or similar) " + e);
            } finally {
                try {
                    dis.close();
                } catch (IOException e) {
                    // close quietly
                }
            }
        }

        // This line is reached both when no reply arrives and after a parse error, because the
        // catch block does not return.
        Log.warning("HMC.isRobotMountingCorrect: HMC call failed on timeout");
        return false;
    }

    @Override
    public void setRealRobotBlocking() {
        // When the socket is not connected, the method returns silently without sending anything.
        if (ControllerSocket.isConnected()) {
            try {
                // Sent as a raw newline-terminated line on the socket rather than through the
                // request and reply channel, so no reply is awaited here.
                ControllerSocket.writeBytes("set real\n");
            } catch (Exception e) {
                Log.error("Could not send \"set real\": ", e);
                // A send failure is rethrown as a RuntimeException carrying the localized message
                // plus the cause's text.
                throw new RuntimeException(LanguagePack.getTextResource().failedToActivateRealRobot() + ":" + e.getMessage());
            }

            // Blocks the calling thread for up to waitForHMCResponseInMs (1500 ms by default)
            // until the latest robot state reports real.
            boolean activateChangeSucceeded = Waiting.until(new Waiting.ItHappens() {
                @Override
                public boolean itHappened() {
                    return RobotState.getLatestRobotState().real;
                }
            }, waitForHMCResponseInMs, TimeUnit.MILLISECONDS);

            // A timeout does not throw; instead every ControllerConnectionListener is told that
            // the set real message failed.
            if (!activateChangeSucceeded) {
                EventNotificationService.notify(ControllerConnectionListener.class, new NotificationStrategy<ControllerConnectionListener>() {
                    @Override
                    public void notify(ControllerConnectionListener controllerConnectionListener) {
                        controllerConnectionListener.failedToSendMessage("set real");
                    }
                });
            }
        }
    }

    @Override
    public Pose6d getTCPPose(JointPositionVector jpv) {
        // A null or undefined joint vector returns null without contacting the controller.
        if (jpv == null || jpv.isUndefined())
            return null;
        StringBuffer s = new StringBuffer("get_tcp_pose(" + jpv + ")");
        HMCMessage hmcResponseMessage = this.sendHMCMessageAndWait(s);
        if (hmcResponseMessage != null) {
            DataInputStream dis = null;
            if (hmcResponseMessage.buffer == null) {
                Log.error("HMC Message buffer is null!?");
            }
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(hmcResponseMessage.buffer);
                dis = new DataInputStream(bais);

                // The six doubles are passed to Pose6d in the order they were received, since
                // arguments are evaluated left to right.
                return new Pose6d(dis.readDouble(), dis.readDouble(), dis.readDouble(),
                        dis.readDouble(), dis.readDouble(), dis.readDouble());
            } catch (IOException e) {
                Log.error("HMC.getJointPath: Parse error (or similar) " + e);
            } finally {
                try {
                    dis.close();
                } catch (IOException e) {
                    // close quietly
                }
            }

        }
        return null;
    }

    @Override
    public JointPositionVector getInverseKinematics(Pose6d pose, JointPositionVector near_jpv) {
        // Copies the pose's position and rotation into Point3d objects and uses the overload that
        // sends no TCP offset.
        Point3d p = new Point3d(pose.getPos());
        Point3d r = new Point3d(pose.getRot());
        return getInverseKinematics(p, r, near_jpv);
    }

    /**
     * Builds get_inverse_kinematics([x,y,z,rx,ry,rz], near, [offset]). For example, position
     * (0.1,0.2,0.3) and axis-angle (0,3.14,0) become [0.1,0.2,0.3,0.0,3.14,0.0], followed by the
     * near vector's text and the TCP offset values joined by commas.
     */
    public JointPositionVector getInverseKinematics(Point3d pos, Point3d axisangle, JointPositionVector near_jpv, ControllerInterfaceTCP tcp) {
        StringBuffer s = new StringBuffer("get_inverse_kinematics(["
                + pos.x + "," + pos.y + "," + pos.z + ","
                + axisangle.x + "," + axisangle.y + "," + axisangle.z + "],"
                + near_jpv + ", ["+ StringUtils.joinStringsWith(",", tcp.getOffset().toArray())+ "])");

        return receiveJointPositionVector(this.sendHMCMessageAndWait(s));
    }

    @Override
    public JointPositionVector getInverseKinematics(Point3d pos, Point3d axisangle, JointPositionVector near_jpv) {
        StringBuffer s = new StringBuffer("get_inverse_kinematics(["
                + pos.x + "," + pos.y + "," + pos.z + ","
                + axisangle.x + "," + axisangle.y + "," + axisangle.z + "],"
                + near_jpv + ")");

        return receiveJointPositionVector(this.sendHMCMessageAndWait(s));
    }

    @Override
    public JointPositionVector getInverseKinematicsMoveL(Vector3d pos, Vector3d axisangle, JointPositionVector near_jpv) {
        // Copies both Vector3d values into Point3d objects so the Point3d overload can build the
        // command.
        Point3d p = new Point3d(pos);
        Point3d r = new Point3d(axisangle);
        return getInverseKinematicsMoveL(p, r, near_jpv);
    }


    @Override
    public JointPositionVector getInverseKinematicsMoveL(Point3d pos, Point3d axisangle, JointPositionVector near_jpv) {
        // Uses the same argument layout as get_inverse_kinematics, but under the movel command
        // name.
        StringBuffer s = new StringBuffer("get_inverse_kinematics_movel(["
                + pos.x + "," + pos.y + "," + pos.z + ","
                + axisangle.x + "," + axisangle.y + "," + axisangle.z + "],"
                + near_jpv + ")");

        return receiveJointPositionVector(this.sendHMCMessageAndWait(s));
    }

    /**
     * Shared decoder for every inverse-kinematics query. An empty buffer means no solution was
     * found. A buffer with fewer than NUMBER_OF_JOINTS doubles raises an IOException, which is
     * logged, and null is returned.
     */
    private JointPositionVector receiveJointPositionVector(HMCMessage hmcResponseMessage) {
        if (hmcResponseMessage != null) {
            if (hmcResponseMessage.buffer == null) {
                Log.error("HMC Message buffer is null!?");
                return null;
            }
            if (hmcResponseMessage.buffer.length == 0) {
                Log.error("Inverse kinematics failed, no solution found.");
                return null;
            }
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(hmcResponseMessage.buffer);
                DataInputStream dis = new DataInputStream(bais);
                JointPositionVector newjpv = new JointPositionVector();
                for (int i = 0; i < JointPositionVector.NUMBER_OF_JOINTS; i++) {
                    newjpv.setJoint(i, dis.readDouble());
                }
                dis.close();

                return newjpv;
            } catch (IOException e) {
                Log.error("HMC.getJointPath: Parse error (or similar) " + e);
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean canBeReachByMoveL(Pose6d targetPose, JointPositionVector qStart, JointPositionVector qTarget) {
        // Sends the target pose as six numbers, then the start and target joint vectors in their
        // text form.
        StringBuffer s = new StringBuffer("hmc_can_be_reached_by_movel(["
                + targetPose.getPos().x + "," + targetPose.getPos().y + "," + targetPose.getPos().z + ","
                + targetPose.getRot().x + "," + targetPose.getRot().y + "," + targetPose.getRot().z + "],"
                + qStart + "," + qTarget + ")");

        HMCMessage hmcResponseMessage = this.sendHMCMessageAndWait(s);
        if (hmcResponseMessage != null) {
            DataInputStream dis = null;
            try {
                if (hmcResponseMessage.buffer == null) {
                    Log.error("HMC Message buffer is null!?");
                }
                ByteArrayInputStream bais = new ByteArrayInputStream(hmcResponseMessage.buffer);
                dis = new DataInputStream(bais);

                // A reply int of 1 means reachable. Any other value, a missing reply or a parse
                // error gives false, with no warning logged for a missing reply.
                int res = dis.readInt();
                return res == 1;
            } catch (Exception e) {
                Log.error("HMC.canBeReachByMoveL: Parse error (or similar) " + e);
            } finally {
                try {
                    dis.close();
                } catch (IOException e) {
                    // close quietly
                }
            }
        }
        return false;

    }

    @Override
    public Wrench getTCPForce(boolean payloadCompensation) {
        StringBuffer s = new StringBuffer();
        s.append("get_tcp_force(" + ControllerSocketSender.toControllerBoolean(payloadCompensation) + ")");
        HMCMessage hmcResponseMessage = sendHMCMessageAndWait(s);
        // The reply must hold six doubles: forces first, then torques. A short read returns null
        // without logging.
        DataInputStream dis = rpc.createDataInputStream(hmcResponseMessage);
        try{
            double[] d = new double[6];
            for (int i = 0; i < d.length; i++) {
                d[i] = dis.readDouble();
            }
            Vector3d forces = new Vector3d(d[0], d[1], d[2]);
            Vector3d torques = new Vector3d(d[3], d[4], d[5]);
            return new Wrench(forces, torques);
        } catch (IOException e){
            //Fall through
        }
        return null;
    }

    /**
     * Renders a pose as a p[...] literal from its array form, for example
     * p[0.1,0.2,0.3,0.0,0.0,0.0].
     */
    private String createPose(Pose6d pose6d) {
        double[] d = pose6d.toArray();
        return "p[" + StringUtils.joinStringsWith(",", d) + "]";
    }

    /**
     * Flattens a wrench into one six-element list with forces first, then torques:
     * [fx,fy,fz,tx,ty,tz].
     */
    private String createArray(Wrench wrench) {
        double[] forces = new double[3];
        double[] torques = new double[3];
        wrench.getForces().get(forces);
        wrench.getTorques().get(torques);
        return "[" + StringUtils.joinStringsWith(",", forces) + "," + StringUtils.joinStringsWith(",", torques) + "]";
    }

    @Override
    public PayloadEstimationResult estimatePayload(Pose6d[] pose6ds, Wrench[] wrenches) {

        // All poses are joined first and all wrenches after them, so two samples give
        // estimate_payload(p[...],p[...],[...],[...]). The two array lengths are not compared.
        String[] pose6dsString = new String[pose6ds.length];
        for (int i = 0; i < pose6dsString.length; i++) {
            pose6dsString[i] = createPose(pose6ds[i]);
        }

        String[] wrenchesString = new String[wrenches.length];
        for (int i = 0; i < wrenchesString.length; i++) {
            wrenchesString[i] = createArray(wrenches[i]);
        }

        StringBuffer s = new StringBuffer("estimate_payload(" + StringUtils.joinStringsWith(",", pose6dsString) + "," + StringUtils.joinStringsWith(",", wrenchesString) + ")");
        HMCMessage hmcResponseMessage = sendHMCMessageAndWait(s, 200);
        DataInputStream dis = rpc.createDataInputStream(hmcResponseMessage);
        try {
            // The reply holds a boolean flag, a mass rounded to 2 decimals and three
            // centre-of-gravity coordinates rounded to 5 decimals. A short read returns null.
            boolean estimated = dis.readBoolean();
            double payload = round(dis.readDouble(),2);
            double[] cog = new double[3];
            for (int i = 0; i < cog.length; i++) {
                cog[i] = round(dis.readDouble(),5);
            }

            return new PayloadEstimationResult(estimated,payload,new Vector3d(cog));
        } catch (IOException e) {
            //Fall through
        }
        return null;
    }

    /**
     * Scales, rounds to the nearest whole number and scales back. With precision 2 the scale is
     * 100, so 1.23456 becomes 123.456, rounds to 123 and returns 1.23. The scale is held in an
     * int, so precision must stay at 9 or below.
     */
    private static double round(double value, int precision) {
        int scale = (int) Math.pow(10, precision);
        return (double) Math.round(value * scale) / scale;
    }

    /**
     * Passes arbitrary command text straight through and returns the raw reply stream without
     * decoding it.
     */
    public DataInput sendAndWait(String s) {
        return rpc.sendAndWait(s);
    }

    /**
     * Closes only this instance's RemoteInterface; the static path cache is emptied only by
     * clearHMC.
     */
    public void close() {
        this.rpc.close();
    }


}
