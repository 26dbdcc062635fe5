/*
 * Runs a line-based TCP command service. start binds a server socket and hands it to a daemon
 * acceptor thread, which starts one daemon session thread per client. Each session reads UTF-8
 * lines, passes each trimmed line to handle, and writes back exactly one reply line. handle asks
 * the injected actions in turn, and the first one that accepts the line produces the reply. start,
 * getPort and stop share the serverSocket field and synchronize on the server, so after stop the
 * server can be started again.
 */
package com.ur.dashboardserver;

import com.ur.domain.Settings;
import com.ur.util.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The program's own small text server on the dashboard host and port of the settings: for each
 * line a client sends it writes one reply line, from the first bound action that understands the
 * line.
 */
@Singleton
public class DashboardServer {
    /**
     * Injected set of actions. handle walks it in the set's iteration order, so when two actions
     * accept the same line, that order decides which one answers.
     */
    private final Set<DashBoardAction> actions;
    private ServerSocket serverSocket;

    @Inject
    public DashboardServer(Set<DashBoardAction> actions) {
        this.actions = actions;
    }

    public synchronized void start() throws IOException {
        start(Settings.getDashboardHost(), Settings.getDashboardPort());
    }

    /**
     * Port 0 takes any free port; getPort tells which.
     */
    public synchronized void start(String host, int port) throws IOException {
        // Calling start again while the server is running does nothing, even with a different host
        // or port.
        if (serverSocket != null) {
            return;
        }
        serverSocket = new ServerSocket(port, 10, InetAddress.getByName(host));
        // Final copy for the acceptor thread. stop later sets the field to null, but the thread
        // keeps this closed socket, so its loop ends.
        final ServerSocket server = serverSocket;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept(server);
            }
        }, "DashboardServer");
        // Daemon threads, here and for each client, do not keep the JVM alive.
        acceptor.setDaemon(true);
        acceptor.start();
        Log.info("Dashboard server listening on " + host + ":" + serverSocket.getLocalPort());
    }

    public synchronized int getPort() {
        // Returns -1 before start or after stop.
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    /**
     * Only the listening socket is closed here. Sessions that were already accepted keep running
     * until their client disconnects.
     */
    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.warning("Closing the dashboard server failed", e);
            }
            serverSocket = null;
        }
    }

    /**
     * The reply to one command line.
     */
    public String handle(String line) {
        for (DashBoardAction each : actions) {
            if (each.canHandleMessage(line)) {
                return each.execute(line);
            }
        }
        return "could not understand: '" + line + "'";
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                Thread session = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "DashboardServer client");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                // An exception caused by stop closing the socket is expected, so it is not logged.
                if (!server.isClosed()) {
                    Log.warning("Dashboard server could not accept a client", e);
                }
            }
        }
    }

    private void serve(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            // Autoflush makes each println reach the client at once.
            PrintWriter out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8), true);
            String line;
            while ((line = in.readLine()) != null) {
                String reply;
                try {
                    reply = handle(line.trim());
                } catch (RuntimeException e) {
                    Log.error("Dashboard command failed: " + line, e);
                    reply = "failed: " + line;
                }
                out.println(reply);
            }
        } catch (IOException e) {
            Log.debug("Dashboard client left: " + e.getMessage());
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                Log.debug("Closing a dashboard client failed");
            }
        }
    }
}
