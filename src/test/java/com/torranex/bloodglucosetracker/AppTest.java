package com.torranex.bloodglucosetracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: the host's looper, the stub server and the app's preferences. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    /** No server unless a test starts one: port 1 on this machine refuses at once. */
    @Before
    public void noServer() {
        System.setProperty("bpinfo.server", "http://127.0.0.1:1");
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("newestklimsugarpref", Activity.MODE_PRIVATE);
    }

    /** Runs queued main-looper work without moving the clock. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper in real time until the condition holds, for ten seconds at most. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity the app asked the host to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Starts the stub server once per JVM on a copy of stubs/server, points the app at it and
     * returns the copy's folder (tests may rewrite its answers there).
     */
    protected static Path server() throws Exception {
        if (System.getProperty("test.server.dir") == null) {
            Path dir = Files.createTempDirectory("bpinfo");
            for (String name : new String[] {"check.properties", "checkfb.properties",
                    "bpinfo/apps1.json", "bpinfo/app1.png", "bpinfo/app2.png"}) {
                Files.createDirectories(dir.resolve(name).getParent());
                Files.copy(Path.of("stubs/server", name), dir.resolve(name));
            }
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/BpInfoServer.java", String.valueOf(port), dir.toString())
                    .redirectOutput(new File("target/stub-server.log")).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String url = "http://127.0.0.1:" + port;
            for (int i = 0; i < 150 && !up(port); i++) {
                Thread.sleep(100);
            }
            System.setProperty("test.server", url);
            System.setProperty("test.server.dir", dir.toString());
        }
        System.setProperty("bpinfo.server", System.getProperty("test.server"));
        return Path.of(System.getProperty("test.server.dir"));
    }

    private static boolean up(int port) {
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
