/*
 * Tests the app against the stub server: the splash screen's listed app images and its move to the
 * next screen, what happens when the server is missing or silent, and how the check answers choose
 * the simulated page and the ad banner. shows compares a button's bitmap pixel by pixel with a PNG
 * from the stub folder. banner finds an ad view in the main activity's container. The static ad
 * flag is reset after each test so that one test's answer does not carry into the next.
 */
package com.torranex.bloodglucosetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;
import com.torranex.bloodglucosetracker.activities.Splash;
import com.torranex.bloodglucosetracker.activities.SplashWelcome;
import com.torranex.bloodglucosetracker.activities.TabbedMainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

public class ServersTest extends AppTest {

    @After
    public void defaultAds() {
        TabbedMainActivity.fbAdsEnabled = false;
    }

    /** Whether the button shows the image file of the sample data. */
    private static boolean shows(View button, byte[] png) {
        // Only a BitmapDrawable counts; a placeholder or any other drawable gives false, so
        // waitFor keeps polling.
        Drawable d = ((ImageView) button).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap()
                .sameAs(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    private static byte[] png(String name) throws Exception {
        // Read relative to the working directory, from the folder the stub server serves.
        return Files.readAllBytes(Path.of("stubs/server/bpinfo", name));
    }

    private static Splash loadedSplash() throws Exception {
        Splash splash = start(Splash.class);
        byte[] second = png("app2.png");
        // The second image loads asynchronously, so the splash is returned only once that image is
        // on screen.
        assertTrue(waitFor(() -> shows(splash.findViewById(R.id.ib_app2), second)));
        return splash;
    }

    private static View banner(TabbedMainActivity main, Class<? extends View> type) {
        ViewGroup ads = main.findViewById(R.id.ad_view_container);
        for (int i = 0; i < ads.getChildCount(); i++) {
            if (type.isInstance(ads.getChildAt(i))) {
                return ads.getChildAt(i);
            }
        }
        // Fails the test when the container has no child of the requested type.
        throw new AssertionError("no " + type.getName());
    }

    @Test
    public void splashShowsListedAppsAndStartOpensNextScreen() throws Exception {
        // Picasso's provider is set up here so the image loader has a context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server();
        Splash splash = loadedSplash();
        assertTrue(shows(splash.findViewById(R.id.ib_app1), png("app1.png")));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ib_app1).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ib_app2).getVisibility());
        // Two apps are listed, so the third slot stays gone.
        assertEquals(View.GONE, splash.findViewById(R.id.ib_app3).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linearLayout2).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.buttonbar).getVisibility());
        splash.findViewById(R.id.btn_start).performClick();
        assertEquals(SplashWelcome.class.getName(), nextStarted().getComponent().getClassName());

        // commit writes synchronously, so the next splash reads firstrun as false and opens the
        // main activity instead of the welcome screen.
        prefs().edit().putBoolean("firstrun", false).commit();
        loadedSplash().findViewById(R.id.btn_start).performClick();
        assertEquals(TabbedMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unreachableServerMovesOnAfterDelay() throws Exception {
        // No server is started here, so the splash gets no answers.
        long started = SystemClock.uptimeMillis();
        Splash splash = start(Splash.class);
        assertTrue(waitFor(splash::isFinishing));
        // At least 1500 ms of uptime must pass before the splash moves on.
        assertTrue(SystemClock.uptimeMillis() - started >= 1500);
        assertEquals(SplashWelcome.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverFailingAfterDelayStillMovesOn() throws Exception {
        Splash splash;
        // A bound server socket completes connections without ever answering, so the request hangs
        // until the socket closes at the end of the try block.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The server address property points the app at that socket.
            System.setProperty("bpinfo.server", "http://127.0.0.1:" + silent.getLocalPort());
            splash = start(Splash.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            // At 1600 ms, past the usual delay, the splash still waits because the request has
            // neither answered nor failed.
            assertFalse(splash.isFinishing());
        }
        // Once the socket is closed, the request fails and the splash moves on to the welcome
        // screen.
        assertTrue(waitFor(splash::isFinishing));
        assertEquals(SplashWelcome.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void checkAnswerDecidesSimulatedPage() throws Exception {
        // server() returns the stub folder, whose check.properties holds the answers that the
        // check requests read.
        Path answers = server().resolve("check.properties");
        TabbedMainActivity main = start(TabbedMainActivity.class);
        assertTrue(waitFor(() -> main.viewPager.getAdapter().getCount() == 3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sim).getVisibility());

        String yes = Files.readString(answers);
        try {
            // Every yes answer becomes no for the second main activity only; the finally block
            // restores the file for later tests.
            Files.writeString(answers, yes.replace("=yes", "=no"));
            TabbedMainActivity other = start(TabbedMainActivity.class);
            // checkfb.php, asked at the same time, still says yes: once it has answered, wait a little more
            View facebook = banner(other, com.facebook.ads.AdView.class);
            assertTrue(waitFor(() -> facebook.getVisibility() == View.VISIBLE));
            // 25 rounds of 20 ms real sleep plus 20 ms of looper time give the slower answer about
            // half a second to arrive and take effect.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // With a no answer, the simulated page and its tab are removed, leaving two pages.
            assertEquals(2, other.viewPager.getAdapter().getCount());
            assertEquals(View.GONE, other.findViewById(R.id.sim).getVisibility());
        } finally {
            Files.writeString(answers, yes);
        }
    }

    @Test
    public void checkfbYesShowsFacebookBanner() throws Exception {
        server();
        TabbedMainActivity main = start(TabbedMainActivity.class);
        View facebook = banner(main, com.facebook.ads.AdView.class);
        assertTrue(waitFor(() -> facebook.getVisibility() == View.VISIBLE));
        // Only one banner shows: with the Facebook banner visible, the Google one is gone.
        assertEquals(View.GONE, banner(main, com.google.android.gms.ads.AdView.class).getVisibility());
        // The answer sets the static flag, and the @After method clears it again.
        assertTrue(TabbedMainActivity.fbAdsEnabled);
    }
}
