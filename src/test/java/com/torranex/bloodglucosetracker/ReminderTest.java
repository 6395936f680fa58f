/*
 * Drives the reminder dialog reached from the Records page's settings and checks what saving it
 * leaves in the alarm manager, the shared preferences and the notification manager. openReminder
 * starts the main activity and clicks through to the dialog, and alarms reads the scheduled alarms
 * through Robolectric's shadow. The tests expect an alarm to be scheduled already once the main
 * activity has started. The last test fires that alarm's pending intent directly instead of
 * waiting for its time.
 */
package com.torranex.bloodglucosetracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.FragmentPagerAdapter;

import com.torranex.bloodglucosetracker.activities.Splash;
import com.torranex.bloodglucosetracker.activities.TabbedMainActivity;
import com.torranex.bloodglucosetracker.util.AlarmReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class ReminderTest extends AppTest {

    /**
     * Wraps the application's AlarmManager in its Robolectric shadow, which records each set and
     * cancel so tests can read back what the app scheduled.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Opens Records → settings → reminder and returns the reminder dialog. */
    private Dialog openReminder() {
        // Each call starts a new main activity, so a second call reopens the dialog with whatever
        // the previous save stored.
        TabbedMainActivity main = start(TabbedMainActivity.class);
        main.findViewById(R.id.records).performClick();
        // Idling the main looper lets the tab switch finish before the page's view is looked up;
        // the test expects pager position 1 to hold the page with the settings icon.
        idle();
        View records = ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(1).getView();
        records.findViewById(R.id.ivSetting).performClick();
        records.findViewById(R.id.reminder).performClick();
        // The latest dialog is the one the reminder click just opened, so this must run right
        // after the clicks.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void saveWithSwitchOnSchedulesReceiverAtPickedTime() {
        Dialog dialog = openReminder();
        dialog.findViewById(R.id.time_id).performClick();
        // Clicking the time field opens a time picker on top of the reminder dialog, and the
        // picker becomes the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 35);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.findViewById(R.id.savebtn).performClick();
        // Exactly one alarm means saving replaced the alarm scheduled at startup instead of adding
        // a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertAt(alarm, 7, 35);
        // A daily repeat interval makes the reminder fire at the same time each day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's pending intent must target AlarmReceiver; firing that intent is what the
        // last test expects to post the notification.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Each default is the opposite of the expected value, so a missing key fails the check.
        assertTrue(prefs().getBoolean("alarm", false));
        assertEquals(7, prefs().getInt("hour", 0));
        assertEquals(35, prefs().getInt("minutes", 0));
        assertFalse(dialog.isShowing());
        // Saved again as it opens, the dialog keeps the stored time.
        openReminder().findViewById(R.id.savebtn).performClick();
        assertAt(alarms().getNextScheduledAlarm(), 7, 35);
    }

    /**
     * Only hour and minute are compared, in the default time zone, because the trigger may fall
     * today or tomorrow depending on when the test runs; a trigger at 07:35 on any day passes.
     */
    private static void assertAt(ScheduledAlarm alarm, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }

    @Test
    public void saveWithSwitchOffCancelsReminder() {
        Dialog dialog = openReminder();
        // An alarm has to exist before any change, or the cancel checked below could not be
        // observed.
        assertNotNull(alarms().getNextScheduledAlarm());
        ((Switch) dialog.findViewById(R.id.reminderswitch)).setChecked(false);
        dialog.findViewById(R.id.savebtn).performClick();
        assertNull(alarms().getNextScheduledAlarm());
        assertFalse(prefs().getBoolean("alarm", true));
        // Reopened, the switch shows off, and saving it as it stands keeps the reminder off.
        dialog = openReminder();
        assertFalse(((Switch) dialog.findViewById(R.id.reminderswitch)).isChecked());
        dialog.findViewById(R.id.savebtn).performClick();
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void firedAlarmPostsNotificationThatOpensSplash() throws Exception {
        start(TabbedMainActivity.class);
        alarms().getNextScheduledAlarm().operation.send();
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), open.getComponent().getClassName());
    }
}
