/*
 * Robolectric tests of the main screen: the tab bars driving the pager, the quit dialog on back,
 * and what the first launch schedules and stores. The tab test starts the stub server first. It
 * then waits in real time, running the main looper, until the pager reports three pages.
 */
package com.torranex.bloodglucosetracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torranex.bloodglucosetracker.activities.TabbedMainActivity;
import com.torranex.bloodglucosetracker.util.AlarmReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class MainScreenTest extends AppTest {

    @Test
    public void tabBarsSwitchPagerAndHighlightTheChosenBar() throws Exception {
        server();
        TabbedMainActivity a = start(TabbedMainActivity.class);
        assertTrue(waitFor(() -> a.viewPager.getAdapter().getCount() == 3));
        // Bar ids and the pager page each should show, paired by index: records 1, sim 2,
        // addrecord 0.
        int[] bars = {R.id.records, R.id.sim, R.id.addrecord};
        int[] pages = {1, 2, 0};
        for (int i = 0; i < bars.length; i++) {
            a.findViewById(bars[i]).performClick();
            idle();
            assertEquals(pages[i], a.viewPager.getCurrentItem());
            for (int id : bars) {
                LinearLayout bar = a.findViewById(id);
                // Only the chosen bar has a background other than a plain ColorDrawable; every
                // other bar keeps one.
                assertEquals(id == bars[i], !(bar.getBackground() instanceof ColorDrawable));
            }
        }
    }

    @Test
    public void backShowsQuitDialog() {
        TabbedMainActivity a = start(TabbedMainActivity.class);
        a.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Quit", ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Yes", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Rate Us", d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("No", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Rate Us starts a view intent for this package's Play Store page.
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        a.onBackPressed();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        // No just closes the dialog.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void firstRunSchedulesReminderAndStoresWeightDefaults() {
        // First launch sets a daily repeating alarm for 21:00 that fires AlarmReceiver, stores
        // weight unit 1 with an empty weight, and sets firstrun to false.
        start(TabbedMainActivity.class);
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(1, prefs().getInt("WEIGHTUNIT", 0));
        assertEquals("", prefs().getString("WEIGHT", null));
        assertFalse(prefs().getBoolean("firstrun", true));
    }
}
