/*
 * start does nothing when a server is already known or local port 443 already answers. Otherwise
 * it launches the Python process and polls until the port opens and the trust store file exists.
 * waitFor, alertMessage and settle all idle the Robolectric main looper, so results that the app
 * posts back to the UI thread run while the test waits. unreachable replaces the JVM-wide default
 * ProxySelector and returns a closer that puts the previous one back.
 */
package com.company.sonali.govtpatnarapp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: starts the back-end replacement (stubs/backend/server.py) unless it already
 * runs, and waits for the app's background tasks the way a device would, running the main
 * looper while they finish.
 */
public class Backend {
    /**
     * This is set only when this JVM launched the process. It stays null when another process was
     * already serving, so only a server started here gets the destroy hook.
     */
    private static Process server;

    public static synchronized void start() throws Exception {
        if (server != null || listening()) {
            return;
        }
        ProcessBuilder builder = new ProcessBuilder("python3", "stubs/backend/server.py").inheritIO();
        // The server's data directory comes from the backend.dir property, which the upload test
        // reads too. The property must be set, as new File(null) throws.
        builder.environment().put("BACKEND_DIR", new File(System.getProperty("backend.dir")).getAbsolutePath());
        server = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 30000;
        // Waits for both the open port and the file named by javax.net.ssl.trustStore, so HTTPS
        // calls made afterwards find the trust store the JVM is set to use. It fails after 30
        // seconds or as soon as the process exits.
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
            // Idling before each check lets callbacks posted by background tasks run, which is
            // usually what makes the condition true.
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
        // A dialog with a missing or empty message view counts as no message, so progress dialogs
        // keep waitFor polling.
        return message == null || message.getText().length() == 0 ? null : message.getText().toString();
    }

    /** Waits until the background tasks queued so far have answered, then runs what they posted. */
    public static void settle() throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
        // every task queued before it has finished. The results those tasks posted are then run by
        // the idle below.
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Until it is closed, a request to a URL ending in urlEnd fails to connect, as with no route. */
    public static AutoCloseable unreachable(String urlEnd) throws IOException {
        InetSocketAddress closed;
        // Binding port 0 and closing it at once gives a loopback port that nothing listens on, so
        // a proxy pointed there refuses connections.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = new InetSocketAddress(socket.getInetAddress(), socket.getLocalPort());
        }
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only URIs ending in urlEnd are sent through the dead proxy; every other URI
                // connects directly.
                return List.of(uri.toString().endsWith(urlEnd) ? new Proxy(Proxy.Type.HTTP, closed) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The closer restores the saved selector, so callers use try-with-resources to scope the
        // change.
        return () -> ProxySelector.setDefault(before);
    }
}
