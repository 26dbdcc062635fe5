/*
 * STAND-IN for the robot controller. The real controller is a device and is not part of this
 * project; this small program takes its place on this machine so that the teach pendant program
 * can be run and tested. It listens on the loopback address only, on the controller port of the
 * program's settings (polyscope.controller.port, 30101; another port may be given as the first
 * argument or as -Dpolyscope.controller.port=N).
 *
 * Start it with:   java stubs/controller/StandInController.java [port]
 *
 * What it does, all from its own robot model (six joints, Denavit-Hartenberg values below):
 *  - streams robot state frames ten times a second (robot mode, joints, tool pose, I/O) and a
 *    KINEMATICS_INFO package once a second;
 *  - takes script text: "def NAME(): ... end" is "run" as a program (its program labels
 *    "$ ID "text"" are sent back in order, movej/movel/set_pos move the model, speedl moves its
 *    tool at the given speed until the time is up or the program is stopped, set_tcp and
 *    set_payload change it; globals holding poses or joints and get_inverse_kin are resolved;
 *    the names it assigns, with or without "global", are sent as its global variables when it
 *    starts, and each value when it is assigned: a number, a known number plus or minus a number,
 *    else the text as written),
 *    "sec NAME(): ... end" and single script lines are carried out at once; and commands: set
 *    real, set sim, stop program, pause program, resume program, unlock protective stop;
 *  - answers the requests "hmc ID REQUEST" with a reply frame (joint positions, forward
 *    kinematics, inverse kinematics by iteration, payload mass, flags, mounting check, paths,
 *    expression checks as a plain echo, TCP force as zeros with the payload's weight);
 *  - keeps the Modbus signals that modbus_add_signal adds (modbus_delete_signal removes them) with
 *    the values that modbus_set_output_signal and modbus_set_output_register give, and sends them
 *    with each robot state round, all with status "connected";
 *  - can be told to send a runtime-exception message: the line
 *    "stand-in runtime-exception LINE COLUMN TEXT" on a connection, or "runtime LINE COLUMN TEXT"
 *    on its standard input; and to enter a safety or robot mode (e.g. 3, protective stop): the
 *    lines "stand-in safety ID" and "stand-in mode ID", or "safety ID" and "mode ID" on its
 *    standard input (where "quit" also works).
 *
 * Frames it sends: int length of the whole frame, byte type, body. Type 16 robot state (packages:
 * int length, byte package type, body), 20 robot message (long timestamp, byte source, byte
 * message type, body), 25 request reply (int request id, reply bytes), 30 Modbus signals (int
 * count, then per signal: name as writeUTF, int value, byte status 1, ints response time, time
 * since update, failed sends and timeouts as 0, double response frequency 10), 35 variables (byte
 * 0 and int start, int count, names, or byte 1 and int start, int count, values; texts as writeUTF).
 */

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves loopback connections on three kinds of daemon thread: one accepts sockets, one per
 * connection reads text lines, and one broadcasts a state frame every 100 ms, adding the Modbus
 * frame when signals exist. All of them share the static model, guarded by the class lock, and
 * send through each Client's synchronized send, so frames from different threads are not
 * interleaved. A reader collects a "def"/"sec" block up to its "end" line before handing it to
 * runBlock. A def block starts a program thread, which first stops any program already running.
 * Pose targets go through inverse, an iterative solver on the flange and toolMatrix model that
 * gives null when 300 iterations do not converge, and replies are built with Bytes and wrapped by
 * frame.
 */
public class StandInController {
    static final int ROBOT_STATE = 16, ROBOT_MESSAGE = 20, HMC_REPLY = 25, MODBUS_INFO = 30, VARIABLES = 35;
    static final int VARIABLES_SETUP = 0, VARIABLES_UPDATE = 1;
    static final Pattern ASSIGNMENT = Pattern.compile("^(?:global\\s+)?(\\w+)\\s*=(?!=)\\s*(.+)$");
    static final Pattern SUM = Pattern.compile("^(\\w+)\\s*([+-])\\s*(\\d+(?:\\.\\d+)?)$");
    static final int PKG_ROBOT_MODE = 0, PKG_JOINTS = 1, PKG_CARTESIAN = 2, PKG_MASTERBOARD = 3, PKG_TOOL = 4,
            PKG_EUROMAP = 5, PKG_FORCE_MODE = 6, PKG_KINEMATICS = 8;
    static final int MSG_TEXT = 0, MSG_PROGRAM_LABEL = 4, MSG_RUNTIME_EXCEPTION = 5;
    static final int SOURCE_CONTROLLER = 1, SOURCE_ROBOT = 2, SOURCE_SIMULATED_ROBOT = 3;
    static final int MODE_RUNNING = 7, SAFETY_NORMAL = 1, SAFETY_PROTECTIVE_STOP = 3, CALIBRATION_LINEARIZED = 2;
    static final double GRAVITY = 9.82;

    // The stand-in's own arm: theta offset, a, d and alpha per joint, and joint checksums.
    static final double[] DELTA_THETA = {0, 0, 0, 0, 0, 0};
    static final double[] A = {0, -0.42, -0.39, 0, 0, 0};
    static final double[] D = {0.15, 0, 0, 0.11, 0.095, 0.085};
    static final double[] ALPHA = {Math.PI / 2, 0, 0, Math.PI / 2, -Math.PI / 2, 0};
    static final int[] CHECKSUMS = {101, 102, 103, 104, 105, 106};

    // Model state, guarded by the class lock.
    static double[] q = {0, -Math.PI / 2, 0, -Math.PI / 2, 0, 0};
    static double[] tcp = new double[6];
    static double payload = 0;
    static boolean real = false;
    static int robotMode = MODE_RUNNING, safetyMode = SAFETY_NORMAL;
    static boolean programRunning, programPaused;
    static byte[] digitalOut = new byte[8], configurableOut = new byte[8], toolOut = new byte[2];
    static double[] analogOut = new double[2];
    static Thread programThread;
    static final Map<String, String> globals = new HashMap<String, String>();
    static final Map<String, Integer> modbus = new LinkedHashMap<String, Integer>();

    static final List<Client> clients = new CopyOnWriteArrayList<Client>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("polyscope.controller.port", 30101);
        ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        System.out.println("Stand-in controller listening on " + server.getLocalSocketAddress());
        start(server);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 4);
            if (w[0].equals("quit")) {
                System.exit(0);
            } else if (w[0].equals("runtime") && w.length == 4) {
                sendRuntimeException(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w[3]);
            } else if (w[0].equals("safety") && w.length > 1) {
                synchronized (StandInController.class) { safetyMode = Integer.parseInt(w[1]); }
            } else if (w[0].equals("mode") && w.length > 1) {
                synchronized (StandInController.class) { robotMode = Integer.parseInt(w[1]); }
            } else if (!w[0].isEmpty()) {
                System.out.println("commands: runtime LINE COLUMN TEXT | safety ID | mode ID | quit");
            }
        }
        // Without a console the stand-in keeps serving until it is stopped.
        new java.util.concurrent.CountDownLatch(1).await();
    }

    /** Accepts connections and streams the robot state on daemon threads. */
    public static void start(final ServerSocket server) {
        daemon(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Client client = new Client(server.accept());
                        clients.add(client);
                        daemon(new Runnable() {
                            public void run() {
                                client.read();
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        daemon(new Runnable() {
            public void run() {
                for (int tick = 0; !server.isClosed(); tick++) {
                    byte[] frame = stateFrame(tick % 10 == 0), modbusFrame = modbusFrame();
                    for (Client each : clients) {
                        each.send(frame);
                        if (modbusFrame != null) {
                            each.send(modbusFrame);
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    static class Client {
        final Socket socket;
        final OutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            send(stateFrame(true));
        }

        synchronized void send(byte[] frame) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                clients.remove(this);
            }
        }

        void read() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                List<String> block = null;
                for (String line; (line = in.readLine()) != null; ) {
                    if (block != null) {
                        block.add(line);
                        if (line.equals("end")) {
                            runBlock(block);
                            block = null;
                        }
                    } else if ((line.startsWith("def ") || line.startsWith("sec ")) && line.trim().endsWith(":")) {
                        block = new ArrayList<String>();
                        block.add(line);
                    } else {
                        command(line.trim());
                    }
                }
            } catch (IOException e) {
                // the program went away
            }
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }

        void command(String line) {
            if (line.startsWith("hmc ")) {
                String[] w = line.split(" ", 3);
                byte[] reply;
                try {
                    reply = answer(w.length > 2 ? w[2] : "");
                } catch (RuntimeException e) {
                    System.out.println("Cannot answer " + line + ": " + e);
                    reply = new byte[0];
                }
                Bytes body = new Bytes();
                body.i(Integer.parseInt(w[1])).raw(reply);
                send(frame(HMC_REPLY, body.get()));
            } else if (line.startsWith("stand-in runtime-exception ")) {
                String[] w = line.split(" ", 5);
                sendRuntimeException(Integer.parseInt(w[2]), Integer.parseInt(w[3]), w.length > 4 ? w[4] : "");
            } else if (line.startsWith("stand-in safety ") || line.startsWith("stand-in mode ")) {
                String[] w = line.split(" ");
                synchronized (StandInController.class) {
                    if (w[1].equals("safety")) {
                        safetyMode = Integer.parseInt(w[2]);
                    } else {
                        robotMode = Integer.parseInt(w[2]);
                    }
                }
            } else if (line.equals("set real") || line.equals("set sim")) {
                synchronized (StandInController.class) { real = line.equals("set real"); }
            } else if (line.equals("stop program")) {
                stopProgram();
            } else if (line.equals("pause program")) {
                synchronized (StandInController.class) { programPaused = programRunning; }
            } else if (line.equals("resume program")) {
                synchronized (StandInController.class) { programPaused = false; }
            } else if (line.equals("unlock protective stop")) {
                synchronized (StandInController.class) {
                    if (safetyMode == SAFETY_PROTECTIVE_STOP) {
                        safetyMode = SAFETY_NORMAL;
                    }
                }
            } else if (!line.isEmpty()) {
                statement(line);
            }
        }
    }

    // ---- programs --------------------------------------------------------------------------

    static void runBlock(final List<String> block) {
        if (block.get(0).startsWith("sec ")) {
            for (String line : block.subList(1, block.size() - 1)) {
                statement(line.trim());
            }
            return;
        }
        stopProgram();
        final Thread t = new Thread(new Runnable() {
            public void run() {
                List<String> names = new ArrayList<String>();
                Map<String, String> values = new HashMap<String, String>();
                for (String line : block) {
                    Matcher assignment = ASSIGNMENT.matcher(line.trim());
                    if (assignment.matches() && !names.contains(assignment.group(1))) {
                        names.add(assignment.group(1));
                    }
                }
                sendVariables(VARIABLES_SETUP, 0, names);
                try {
                    for (String line : block.subList(1, block.size() - 1)) {
                        synchronized (StandInController.class) {
                            while (programPaused) {
                                StandInController.class.wait(100);
                            }
                        }
                        line = line.trim();
                        Matcher label = Pattern.compile("^\\$\\s*(\\d+)\\s+\"(.*)\"$").matcher(line);
                        if (label.matches()) {
                            sendProgramLabel(Integer.parseInt(label.group(1)), label.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
                            Thread.sleep(300);
                        } else if (line.startsWith("sleep(")) {
                            Thread.sleep((long) (1000 * Math.min(2.0, Double.parseDouble(line.substring(6, line.length() - 1)))));
                        } else if (line.startsWith("speedl(")) {
                            speedl(splitArgs(line.substring(7, line.length() - 1)));
                        } else {
                            statement(line);
                            assigned(line, names, values);
                        }
                    }
                } catch (InterruptedException e) {
                    // stopped
                } catch (RuntimeException e) {
                    System.out.println("Program line failed: " + e);
                }
                synchronized (StandInController.class) {
                    if (programThread == Thread.currentThread()) {
                        programRunning = false;
                        programPaused = false;
                        programThread = null;
                    }
                }
            }
        });
        synchronized (StandInController.class) {
            programThread = t;
            programRunning = true;
            programPaused = false;
        }
        t.setDaemon(true);
        t.start();
    }

    /** Sends the value a line gives a global variable: a known number plus or minus a number is worked out. */
    static void assigned(String line, List<String> names, Map<String, String> values) {
        Matcher assignment = ASSIGNMENT.matcher(line);
        if (!assignment.matches()) {
            return;
        }
        String value = assignment.group(2).trim();
        Matcher sum = SUM.matcher(value);
        if (sum.matches() && values.containsKey(sum.group(1))) {
            try {
                BigDecimal a = new BigDecimal(values.get(sum.group(1))), b = new BigDecimal(sum.group(3));
                value = (sum.group(2).equals("+") ? a.add(b) : a.subtract(b)).toPlainString();
            } catch (NumberFormatException e) {
                // not a number: the text as written
            }
        }
        values.put(assignment.group(1), value);
        sendVariables(VARIABLES_UPDATE, names.indexOf(assignment.group(1)), Arrays.asList(value));
    }

    static void stopProgram() {
        synchronized (StandInController.class) {
            if (programThread != null) {
                programThread.interrupt();
                programThread = null;
            }
            programRunning = false;
            programPaused = false;
        }
    }

    /** speedl(speeds, acceleration, time): the tool moves and turns at the speeds (in base coordinates) in steps of 50 ms. */
    static void speedl(List<String> args) throws InterruptedException {
        double[] v = numbers(args.get(0));
        double dt = 0.05;
        long end = System.currentTimeMillis() + (long) (1000 * Double.parseDouble(args.get(args.size() - 1)));
        while (System.currentTimeMillis() < end) {
            Thread.sleep((long) (1000 * dt));
            synchronized (StandInController.class) {
                double[][] tool = toolMatrix(q, tcp);
                double[][] target = mul(poseMatrix(new double[] {0, 0, 0, v[3] * dt, v[4] * dt, v[5] * dt}), tool);
                for (int i = 0; i < 3; i++) {
                    target[i][3] = tool[i][3] + v[i] * dt;
                }
                double[] solution = inverse(target, q, tcp);
                if (solution == null) {
                    return;
                }
                q = solution;
            }
        }
    }

    /** Carries out the statements that change the model; others are passed over. */
    static synchronized void statement(String line) {
        Matcher assignment = Pattern.compile("^(?:global\\s+)?(\\w+)\\s*=\\s*(p?\\[.*\\])$").matcher(line);
        if (assignment.matches()) {
            globals.put(assignment.group(1), assignment.group(2));
            return;
        }
        int open = line.indexOf('(');
        if (open < 0 || !line.endsWith(")")) {
            return;
        }
        String name = line.substring(0, open).trim();
        List<String> args = splitArgs(line.substring(open + 1, line.length() - 1));
        try {
            String target = args.isEmpty() ? "" : value(args.get(0));
            if ((name.equals("movej") || name.equals("set_pos")) && target.startsWith("[")) {
                q = numbers(target);
            } else if ((name.equals("movej") || name.equals("movel") || name.equals("movep")) && target.startsWith("p[")) {
                double[] solution = inverse(poseMatrix(numbers(target)), q, tcp);
                if (solution != null) {
                    q = solution;
                }
            } else if (name.equals("set_tcp")) {
                tcp = numbers(args.get(0));
            } else if (name.equals("set_payload") || name.equals("set_payload_mass")) {
                payload = Double.parseDouble(args.get(0));
            } else if (name.matches("set_(standard|configurable|tool)_digital_out")) {
                byte[] outputs = name.contains("standard") ? digitalOut : name.contains("tool") ? toolOut : configurableOut;
                outputs[Integer.parseInt(args.get(0))] = (byte) (args.get(1).equals("True") ? 1 : 0);
            } else if (name.equals("set_standard_analog_out")) {
                analogOut[Integer.parseInt(args.get(0))] = Double.parseDouble(args.get(1));
            } else if (name.equals("modbus_add_signal") && !modbus.containsKey(between(args.get(4), '"'))) {
                modbus.put(between(args.get(4), '"'), 0);
            } else if (name.equals("modbus_delete_signal")) {
                modbus.remove(between(target, '"'));
            } else if (name.matches("modbus_set_output_(signal|register)") && modbus.containsKey(between(target, '"'))) {
                String v = args.get(1);
                modbus.put(between(target, '"'), v.equals("True") ? 1 : v.equals("False") ? 0 : Integer.parseInt(v));
            }
        } catch (RuntimeException e) {
            System.out.println("Cannot carry out " + line + ": " + e);
        }
    }

    /** A literal, a global that holds one, or get_inverse_kin(pose, qnear=joints) solved on the model. */
    static synchronized String value(String arg) {
        if (globals.containsKey(arg)) {
            return globals.get(arg);
        }
        if (arg.startsWith("get_inverse_kin(")) {
            List<String> args = splitArgs(arg.substring(arg.indexOf('(') + 1, arg.lastIndexOf(')')));
            double[] near = args.size() > 1 ? numbers(value(args.get(1).replaceFirst("^qnear\\s*=\\s*", ""))) : q;
            double[] solution = inverse(poseMatrix(numbers(value(args.get(0)))), near, tcp);
            return solution == null ? arg : Arrays.toString(solution);
        }
        return arg;
    }

    // ---- requests --------------------------------------------------------------------------

    static synchronized byte[] answer(String request) {
        int open = request.indexOf('(');
        String name = request.substring(0, open).trim();
        String inner = request.substring(open + 1, request.lastIndexOf(')'));
        List<String> args = splitArgs(inner);
        Bytes reply = new Bytes();
        if (name.equals("get_joint_positions")) {
            reply.d(q);
        } else if (name.equals("get_flags")) {
            reply.b(0);
        } else if (name.equals("get_payload_mass")) {
            reply.d(payload);
        } else if (name.equals("is_robot_mounting_correct")) {
            reply.i(1);
        } else if (name.equals("get_tcp_pose")) {
            reply.d(matrixPose(toolMatrix(numbers(args.get(0)), tcp)));
        } else if (name.equals("get_inverse_kinematics") || name.equals("get_inverse_kinematics_movel")) {
            double[] solution = inverse(poseMatrix(numbers(args.get(0))), numbers(args.get(1)), args.size() > 2 ? numbers(args.get(2)) : tcp);
            if (solution != null) {
                reply.d(solution);
            }
        } else if (name.equals("hmc_can_be_reached_by_movel")) {
            reply.i(inverse(poseMatrix(numbers(args.get(0))), numbers(args.get(1)), tcp) != null ? 1 : 0);
        } else if (name.equals("parse_expr")) {
            byte[] text = between(inner, '$').getBytes(StandardCharsets.UTF_8);
            reply.i(text.length).raw(text);
        } else if (name.equals("analyse_expression")) {
            String text = between(inner, '$').trim().replace("\\", "\\\\").replace("\"", "\\\"");
            byte[] json = ("{\"expression\": \"" + text + "\"}").getBytes(StandardCharsets.UTF_8);
            reply.b(1).i(json.length).raw(json);
        } else if (name.equals("get_tcp_force")) {
            boolean compensated = args.get(0).equals("True");
            reply.d(new double[] {0, 0, compensated ? 0 : -payload * GRAVITY, 0, 0, 0});
        } else if (name.equals("estimate_payload")) {
            double force = 0;
            int n = 0;
            for (String each : args) {
                if (each.startsWith("[")) {
                    double[] w = numbers(each);
                    force += Math.sqrt(w[0] * w[0] + w[1] * w[1] + w[2] * w[2]);
                    n++;
                }
            }
            reply.b(n > 0 ? 1 : 0).d(n > 0 ? force / n / GRAVITY : 0).d(new double[] {0, 0, 0});
        } else if (name.equals("pathj")) {
            List<double[]> joints = new ArrayList<double[]>();
            for (String each : args) {
                if (each.startsWith("[")) {
                    joints.add(numbers(each));
                }
            }
            path(reply, joints, Double.parseDouble(args.get(args.size() - 1)));
        } else if (name.equals("pathb")) {
            List<double[]> joints = new ArrayList<double[]>();
            joints.add(numbers(args.get(0)));
            for (int i : new int[] {2, 4}) {
                double[] target = moveTarget(args.get(i), joints.get(joints.size() - 1));
                if (target == null) {
                    return reply.i(0).get();
                }
                joints.add(target);
            }
            path(reply, joints, Double.parseDouble(args.get(args.size() - 1)));
        }
        return reply.get();
    }

    /** The joints a move command ends at: its joint list, or its pose solved near the start. */
    static double[] moveTarget(String move, double[] near) {
        List<String> args = splitArgs(move.substring(move.indexOf('(') + 1, move.lastIndexOf(')')));
        String target = value(args.get(0));
        if (target.startsWith("[")) {
            return numbers(target);
        }
        return target.startsWith("p[") ? inverse(poseMatrix(numbers(target)), near, tcp) : null;
    }

    /** TCP positions along straight joint-space moves through the given joints, about spacing apart. */
    static void path(Bytes reply, List<double[]> joints, double spacing) {
        List<double[]> points = new ArrayList<double[]>();
        for (int s = 0; s + 1 < joints.size(); s++) {
            double[] from = joints.get(s), to = joints.get(s + 1);
            double length = distance(toolMatrix(from, tcp), toolMatrix(to, tcp));
            int steps = (int) Math.min(200, Math.max(1, Math.ceil(length / Math.max(spacing, 1e-4))));
            for (int k = s == 0 ? 0 : 1; k <= steps; k++) {
                double[] j = new double[6];
                for (int i = 0; i < 6; i++) {
                    j[i] = from[i] + (to[i] - from[i]) * k / steps;
                }
                double[][] m = toolMatrix(j, tcp);
                points.add(new double[] {m[0][3], m[1][3], m[2][3]});
            }
        }
        reply.i(points.size());
        for (double[] p : points) {
            reply.d(p);
        }
    }

    // ---- kinematics ------------------------------------------------------------------------

    static double[][] flange(double[] joints) {
        double[][] t = identity();
        for (int i = 0; i < 6; i++) {
            double th = joints[i] + DELTA_THETA[i], ct = Math.cos(th), st = Math.sin(th), ca = Math.cos(ALPHA[i]), sa = Math.sin(ALPHA[i]);
            t = mul(t, new double[][] {{ct, -st * ca, st * sa, A[i] * ct}, {st, ct * ca, -ct * sa, A[i] * st}, {0, sa, ca, D[i]}, {0, 0, 0, 1}});
        }
        return t;
    }

    static double[][] toolMatrix(double[] joints, double[] tcpOffset) {
        return mul(flange(joints), poseMatrix(tcpOffset));
    }

    /** Damped least squares on the position and rotation error, from the near joints. */
    static double[] inverse(double[][] target, double[] near, double[] tcpOffset) {
        double[] j = near.clone();
        for (int iteration = 0; iteration < 300; iteration++) {
            double[] e = error(target, toolMatrix(j, tcpOffset));
            if (norm(e) < 1e-10) {
                return j;
            }
            double[][] jac = new double[6][6];
            for (int c = 0; c < 6; c++) {
                double[] jh = j.clone();
                jh[c] += 1e-7;
                double[] eh = error(target, toolMatrix(jh, tcpOffset));
                for (int r = 0; r < 6; r++) {
                    jac[r][c] = (e[r] - eh[r]) / 1e-7;
                }
            }
            // (J^T J + lambda I) dq = J^T e
            double[][] n = new double[6][7];
            for (int r = 0; r < 6; r++) {
                for (int c = 0; c < 6; c++) {
                    for (int k = 0; k < 6; k++) {
                        n[r][c] += jac[k][r] * jac[k][c];
                    }
                }
                n[r][r] += 1e-6;
                for (int k = 0; k < 6; k++) {
                    n[r][6] += jac[k][r] * e[k];
                }
            }
            double[] dq = solve(n);
            for (int i = 0; i < 6; i++) {
                j[i] += dq[i];
            }
        }
        return null;
    }

    /** Position difference and rotation vector from current to target, in base coordinates. */
    static double[] error(double[][] target, double[][] current) {
        double[][] r = new double[3][3];
        for (int a = 0; a < 3; a++) {
            for (int b = 0; b < 3; b++) {
                for (int k = 0; k < 3; k++) {
                    r[a][b] += target[a][k] * current[b][k];
                }
            }
        }
        double[] rot = rotationVector(r);
        return new double[] {target[0][3] - current[0][3], target[1][3] - current[1][3], target[2][3] - current[2][3], rot[0], rot[1], rot[2]};
    }

    static double[] solve(double[][] n) {
        for (int c = 0; c < 6; c++) {
            int p = c;
            for (int r = c + 1; r < 6; r++) {
                if (Math.abs(n[r][c]) > Math.abs(n[p][c])) {
                    p = r;
                }
            }
            double[] tmp = n[c]; n[c] = n[p]; n[p] = tmp;
            for (int r = 0; r < 6; r++) {
                if (r != c) {
                    double f = n[r][c] / n[c][c];
                    for (int k = c; k < 7; k++) {
                        n[r][k] -= f * n[c][k];
                    }
                }
            }
        }
        double[] x = new double[6];
        for (int i = 0; i < 6; i++) {
            x[i] = n[i][6] / n[i][i];
        }
        return x;
    }

    static double[][] poseMatrix(double[] p) {
        double[][] m = identity();
        double angle = Math.sqrt(p[3] * p[3] + p[4] * p[4] + p[5] * p[5]);
        if (angle > 1e-12) {
            double x = p[3] / angle, y = p[4] / angle, z = p[5] / angle, c = Math.cos(angle), s = Math.sin(angle), v = 1 - c;
            m = new double[][] {{x * x * v + c, x * y * v - z * s, x * z * v + y * s, 0}, {x * y * v + z * s, y * y * v + c, y * z * v - x * s, 0},
                    {x * z * v - y * s, y * z * v + x * s, z * z * v + c, 0}, {0, 0, 0, 1}};
        }
        m[0][3] = p[0];
        m[1][3] = p[1];
        m[2][3] = p[2];
        return m;
    }

    static double[] matrixPose(double[][] m) {
        double[] r = rotationVector(m);
        return new double[] {m[0][3], m[1][3], m[2][3], r[0], r[1], r[2]};
    }

    static double[] rotationVector(double[][] m) {
        double[] skew = {m[2][1] - m[1][2], m[0][2] - m[2][0], m[1][0] - m[0][1]};
        // atan2 keeps small angles exact, where acos of a trace near 3 loses them.
        double angle = Math.atan2(norm(skew) / 2, (m[0][0] + m[1][1] + m[2][2] - 1) / 2);
        if (angle < 1e-12) {
            return new double[3];
        }
        double[] axis;
        if (Math.PI - angle < 1e-6) {
            axis = new double[] {Math.sqrt(Math.max(0, (m[0][0] + 1) / 2)), Math.sqrt(Math.max(0, (m[1][1] + 1) / 2)), Math.sqrt(Math.max(0, (m[2][2] + 1) / 2))};
            if (axis[0] >= axis[1] && axis[0] >= axis[2]) {
                axis[1] = Math.copySign(axis[1], m[0][1] + m[1][0]);
                axis[2] = Math.copySign(axis[2], m[0][2] + m[2][0]);
            } else if (axis[1] >= axis[2]) {
                axis[0] = Math.copySign(axis[0], m[0][1] + m[1][0]);
                axis[2] = Math.copySign(axis[2], m[1][2] + m[2][1]);
            } else {
                axis[0] = Math.copySign(axis[0], m[0][2] + m[2][0]);
                axis[1] = Math.copySign(axis[1], m[1][2] + m[2][1]);
            }
        } else {
            axis = skew;
        }
        double length = norm(axis);
        return new double[] {axis[0] / length * angle, axis[1] / length * angle, axis[2] / length * angle};
    }

    static double[][] identity() {
        return new double[][] {{1, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}};
    }

    static double[][] mul(double[][] a, double[][] b) {
        double[][] c = new double[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 4; k++) {
                    c[i][j] += a[i][k] * b[k][j];
                }
            }
        }
        return c;
    }

    static double distance(double[][] a, double[][] b) {
        return norm(new double[] {a[0][3] - b[0][3], a[1][3] - b[1][3], a[2][3] - b[2][3]});
    }

    static double norm(double[] v) {
        double s = 0;
        for (double each : v) {
            s += each * each;
        }
        return Math.sqrt(s);
    }

    // ---- script text -----------------------------------------------------------------------

    /** Splits at the commas outside brackets, parentheses, quotes and $...$ text. */
    static List<String> splitArgs(String text) {
        List<String> args = new ArrayList<String>();
        int depth = 0, start = 0;
        boolean quoted = false, dollar = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' && !dollar) {
                quoted = !quoted;
            } else if (c == '$' && !quoted) {
                dollar = !dollar;
            } else if (!quoted && !dollar) {
                if (c == '(' || c == '[') {
                    depth++;
                } else if (c == ')' || c == ']') {
                    depth--;
                } else if (c == ',' && depth == 0) {
                    args.add(text.substring(start, i).trim());
                    start = i + 1;
                }
            }
        }
        if (!text.substring(start).trim().isEmpty()) {
            args.add(text.substring(start).trim());
        }
        return args;
    }

    /** The numbers of a list literal such as [1, 2] or p[1, 2, 3, 0, 0, 0]. */
    static double[] numbers(String list) {
        String inner = list.substring(list.indexOf('[') + 1, list.lastIndexOf(']'));
        List<String> parts = splitArgs(inner);
        double[] values = new double[parts.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Double.parseDouble(parts.get(i));
        }
        return values;
    }

    static String between(String text, char mark) {
        return text.substring(text.indexOf(mark) + 1, text.lastIndexOf(mark));
    }

    // ---- frames ----------------------------------------------------------------------------

    static class Bytes {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Bytes i(int v) { try { out.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
        Bytes l(long v) { try { out.writeLong(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
        Bytes b(int v) { try { out.writeByte(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
        Bytes d(double v) { try { out.writeDouble(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
        Bytes d(double[] v) { for (double each : v) { d(each); } return this; }
        Bytes utf(String v) { try { out.writeUTF(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
        Bytes raw(byte[] v) { try { out.write(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
        Bytes pkg(int type, Bytes body) { byte[] b = body.get(); return i(b.length + 5).b(type).raw(b); }
        byte[] get() { return bytes.toByteArray(); }
    }

    static byte[] frame(int type, byte[] body) {
        return new Bytes().i(body.length + 5).b(type).raw(body).get();
    }

    static synchronized byte[] stateFrame(boolean withKinematics) {
        Bytes s = new Bytes();
        s.pkg(PKG_ROBOT_MODE, new Bytes().b(real ? 1 : 0).b(robotMode).b(safetyMode).b(programRunning ? 1 : 0).b(programPaused ? 1 : 0));
        Bytes joints = new Bytes();
        for (double each : q) {
            joints.d(each).b(0);
        }
        s.pkg(PKG_JOINTS, joints);
        s.pkg(PKG_CARTESIAN, new Bytes().d(matrixPose(toolMatrix(q, tcp))).d(tcp));
        s.pkg(PKG_MASTERBOARD, new Bytes().raw(new byte[8]).raw(digitalOut).raw(new byte[8]).raw(configurableOut).d(new double[4]).d(analogOut));
        s.pkg(PKG_TOOL, new Bytes().raw(new byte[2]).raw(toolOut));
        s.pkg(PKG_EUROMAP, new Bytes().raw(new byte[64]));
        s.pkg(PKG_FORCE_MODE, new Bytes().d(new double[6]));
        if (withKinematics) {
            Bytes k = new Bytes();
            for (int each : CHECKSUMS) {
                k.i(each);
            }
            k.d(DELTA_THETA).d(A).d(D).d(ALPHA).i(CALIBRATION_LINEARIZED);
            s.pkg(PKG_KINEMATICS, k);
        }
        return frame(ROBOT_STATE, s.get());
    }

    /** The Modbus signals with their values, or null when none were added. */
    static synchronized byte[] modbusFrame() {
        if (modbus.isEmpty()) {
            return null;
        }
        Bytes body = new Bytes().i(modbus.size());
        for (Map.Entry<String, Integer> each : modbus.entrySet()) {
            body.utf(each.getKey()).i(each.getValue()).b(1).i(0).i(0).i(0).i(0).d(10.0);
        }
        return frame(MODBUS_INFO, body.get());
    }

    static void sendMessage(int type, int source, byte[] body) {
        byte[] frame = frame(ROBOT_MESSAGE, new Bytes().l(System.currentTimeMillis()).b(source).b(type).raw(body).get());
        for (Client each : clients) {
            each.send(frame);
        }
    }

    static void sendVariables(int kind, int start, List<String> texts) {
        Bytes body = new Bytes().b(kind).i(start).i(texts.size());
        for (String each : texts) {
            body.utf(each);
        }
        byte[] frame = frame(VARIABLES, body.get());
        for (Client each : clients) {
            each.send(frame);
        }
    }

    static void sendProgramLabel(int id, String text) {
        sendMessage(MSG_PROGRAM_LABEL, SOURCE_CONTROLLER, new Bytes().i(id).raw(text.getBytes(StandardCharsets.UTF_8)).get());
    }

    static void sendRuntimeException(int line, int column, String text) {
        stopProgram();
        sendMessage(MSG_RUNTIME_EXCEPTION, SOURCE_CONTROLLER, new Bytes().i(line).i(column).raw(text.getBytes(StandardCharsets.UTF_8)).get());
    }
}
