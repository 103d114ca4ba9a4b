/*
 * Manages an external server process for the tests. start launches it with this JVM's java binary
 * and with the classpath and data directory from the server.classpath and server.data properties,
 * waits until its port accepts connections, then resets it and rewrites the app's config. Process
 * and port are static, so later starts reuse a running server and a restarted one keeps its port.
 * control sends it commands, and waitFor lets the app run while a test waits for it.
 */
package com.zenritec.rave.ife;

import android.os.Looper;

import com.zenritec.rave.ife.config.RaveConfig;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the cabin server stand-in (stubs/server) once per test JVM on a free port, writes the
 * app's rave.config into the external storage pointing at it, and drives the main looper while
 * waiting for the app.
 */
public final class StandInServer {

    private static Process process;
    private static int port;

    public static synchronized int start() throws Exception {
        if (process == null || !process.isAlive()) {
            // The port is picked once by binding port 0 and closing the socket; restarts reuse it,
            // so a config already written stays valid.
            if (port == 0) try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "-cp", System.getProperty("server.classpath"), "server.CabinServer",
                    String.valueOf(port), System.getProperty("server.data"))
                    .redirectErrorStream(true)
                    .redirectOutput(new File("target/server.log")).start();
            final Process started = process;
            // Kills the server when the test JVM exits; each restart adds a hook for its own
            // process.
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
            long end = System.currentTimeMillis() + 30000;
            // Polls every 100 ms for up to 30 s until a connection to the port succeeds.
            while (!listening()) {
                if (System.currentTimeMillis() > end) throw new IOException("server stand-in did not start");
                Thread.sleep(100);
            }
        }
        // Runs on every start, even when the server was already running, so each test begins from
        // its reset state.
        control("reset");
        writeConfig(port);
        return port;
    }

    /** Stops the stand-in: the app finds no server until start() brings it up again on the same port. */
    public static synchronized void stop() throws InterruptedException {
        // Must follow a start, which sets process; waitFor returns once the process has exited, so
        // the next start can bind the same port.
        process.destroy();
        process.waitFor();
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void writeConfig(int port) throws IOException {
        RaveConfig.write("<ServerUrl>127.0.0.1:" + port + "/api</ServerUrl>"
                + "<VersionCheckFileUrl>http://127.0.0.1:" + port + "/apps/</VersionCheckFileUrl>"
                + "<PairingDomain>127.0.0.1:" + port + "</PairingDomain>"
                + "<ControlDomain>http://127.0.0.1:" + port + "/control-page/%d/%d/</ControlDomain>"
                + "<LogToFile>false</LogToFile>");
    }

    /** POSTs to the stand-in's tester control, e.g. control("pa/on"), and returns its answer. */
    public static String control(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:" + port + "/control/" + path).openConnection();
        // state is read with GET; every other control path is a POST.
        connection.setRequestMethod(path.equals("state") ? "GET" : "POST");
        // The \A delimiter makes next() return the whole body as one token; an empty body gives ""
        // because hasNext is false.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Each round moves the main looper's clock by 20 ms and sleeps 20 ms of real time, so
            // both the app's timers and the server's network replies advance; the timeout counts
            // wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
