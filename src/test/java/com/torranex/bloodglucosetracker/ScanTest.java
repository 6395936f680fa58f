/*
 * Checks the simulated finger-scan page. Holding a finger on the scanner for the full run shows a
 * reading, its label and a save button, while lifting or sliding off interrupts the scan. Setup
 * pauses frames, switches on real drawing, registers the scan sounds with the media player shadow,
 * starts the stub server and opens the simulated tab. touch feeds events to the scanner, and
 * advance moves the looper clock in 10 ms steps.
 */
package com.torranex.bloodglucosetracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;

import com.torranex.bloodglucosetracker.activities.TabbedMainActivity;
import com.torranex.bloodglucosetracker.util.BloodPressureDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class ScanTest extends AppTest {
    /**
     * Every value the simulated scan may show; the test accepts any of them and derives the
     * expected labels from the one shown.
     */
    private static final List<String> READINGS = Arrays.asList("75.6", "73.8", "109.8", "133.2",
            "156.6", "149.4", "183.6", "215.5", "122.6", "115.0", "87.0");
    private TabbedMainActivity main;
    private View page;

    /**
     * Frames come with the looper clock and are really drawn, so the scanner animation keeps its
     * 800 ms passes (Robolectric's own animation runner hurries repeats, and unpaused frames run at once).
     */
    @Before
    public void openSimulatedPage() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowView.setUseRealDrawTraversals(true);
        for (int raw : new int[] {R.raw.init, R.raw.tick, R.raw.error, R.raw.anal}) {
            // Each sound gets a 100 ms duration and no preparation delay, so playback can prepare
            // instead of meeting unknown media.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        server();
        main = start(TabbedMainActivity.class);
        // Three pages are expected once the server's answer enables the simulated page.
        assertTrue(waitFor(() -> main.viewPager.getAdapter().getCount() == 3));
        advance(100);
        main.findViewById(R.id.sim).performClick();
        advance(100);
        page = ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(2).getView();
    }

    @After
    public void fakeDraws() {
        // The draw flag is static, so it is switched back for the tests that run later.
        ShadowView.setUseRealDrawTraversals(false);
    }

    private void touch(int action, float x) {
        // Events land at y 5 and the given x, with the current uptime as event time, so the
        // scanner sees them in step with the advanced clock.
        page.findViewById(R.id.scannerLayout).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0));
    }

    /** idleFor jumps the clock at once, so step it in frame-sized pieces. */
    private static void advance(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void completedScanShowsReadingAndSaveStoresIt() {
        touch(MotionEvent.ACTION_DOWN, 5);
        advance(4500);
        // After 4500 ms of holding, the scan is still computing; the reading is expected within
        // the next 600 ms.
        assertEquals(app.getString(R.string.calculating), text(page, R.id.infotv));
        advance(600);
        String reading = text(page, R.id.tvSys);
        assertTrue(reading, READINGS.contains(reading));
        double value = Double.parseDouble(reading);
        // Page label bounds: below 90 is low and above 150 is high, so 122.6 shows Normal Blood
        // Sugar.
        assertEquals(value < 90 ? "Low Blood Sugar" : value > 150 ? "High Blood Sugar" : "Normal Blood Sugar", text(page, R.id.tvlow));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvlow).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnSave).getVisibility());
        touch(MotionEvent.ACTION_UP, 5);
        page.findViewById(R.id.btnSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The save dialog uses other bounds: 75.6 shows Low Blood Sugar on the page yet NORMAL
        // here, because only values up to 75 count as LOW.
        assertEquals(value <= 75 ? "LOW" : value <= 140 ? "NORMAL" : value <= 200 ? "BORDER LINE" : "HIGH",
                text(dialog.getWindow().getDecorView(), R.id.stagetx));
        dialog.findViewById(R.id.textSave).performClick();
        advance(100);
        // The stored value is the reading truncated, so 215.5 is saved as 215; after saving, the
        // pager is expected on page 1.
        assertEquals(String.valueOf((int) value), new BloodPressureDatabase(app).getAllRecords().get(0).getSystolic());
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    @Test
    public void liftingOrSlidingOffInterruptsTheScan() {
        for (int action : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE}) {
            touch(MotionEvent.ACTION_DOWN, 5);
            advance(400);
            // An x of -5000 lies far outside the layout, so a move there slides off it; each round
            // starts from the state the previous round left.
            touch(action, -5000);
            advance(5000);
            assertEquals(app.getString(R.string.interupted), text(page, R.id.infotv));
            // An interrupted scan resets the display to 000 and hides the save button.
            assertEquals("000", text(page, R.id.tvSys));
            assertEquals(View.INVISIBLE, page.findViewById(R.id.btnSave).getVisibility());
        }
    }
}
