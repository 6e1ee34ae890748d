package com.company.sonali.govtpatnarapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: starts the back-end replacement (stubs/backend/server.py) unless it already
 * runs, and waits for the app's background tasks the way a device would, running the main
 * looper while they finish.
 */
public class Backend {
    private static Process server;

    public static synchronized void start() throws Exception {
        if (server != null || listening()) {
            return;
        }
        ProcessBuilder builder = new ProcessBuilder("python3", "stubs/backend/server.py").inheritIO();
        builder.environment().put("BACKEND_DIR", new File(System.getProperty("backend.dir")).getAbsolutePath());
        server = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 30000;
        while (!listening() || !new File(System.getProperty("javax.net.ssl.trustStore")).exists()) {
            if (System.currentTimeMillis() > end || !server.isAlive()) {
                fail("the back-end replacement did not start");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for an alert showing a message and gives that message. */
    public static String alertMessage() throws InterruptedException {
        waitFor(() -> message(ShadowDialog.getLatestDialog()) != null);
        return message(ShadowDialog.getLatestDialog());
    }

    private static String message(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
