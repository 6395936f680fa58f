/*
 * Applies the reminder dialog's choices when Save is tapped. When the flag is on, it schedules a
 * daily repeating alarm to AlarmReceiver at the chosen time and saves the hour, minutes and on
 * flag. When the flag is off, it cancels that alarm and saves the off flag. It reads the flag
 * array and calendar created by ReminderListener and closes the dialog in both cases.
 */
package app.records;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torranex.bloodglucosetracker.util.AlarmReceiver;

import java.util.Calendar;

class SaveReminderListener implements View.OnClickListener{
    final ReminderListener reminderListener;
    /**
     * One-element array shared with the switch listener; index 0 holds the current switch state.
     */
    final boolean[] alarmOn;
    final Calendar calendar;
    final Dialog dialog;

    SaveReminderListener(ReminderListener reminderListener, boolean[] alarmOn, Calendar calendar, Dialog dialog) {
        this.reminderListener = reminderListener;
        this.alarmOn = alarmOn;
        this.calendar = calendar;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        PendingIntent pendingIntent;
        AlarmManager alarmManager;

        // Request code 0 with the same receiver intent identifies one PendingIntent, so saving
        // again replaces the earlier alarm and the off branch cancels it.
        if(alarmOn[0]) {
            intent = new Intent(reminderListener.fragment.getContext(), AlarmReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(reminderListener.fragment.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager) reminderListener.fragment.getActivity().getSystemService(Context.ALARM_SERVICE);
            // A time of day already past today is first due tomorrow. HOUR_OF_DAY is stored, so
            // the saved hour is 0 to 23.
            if (calendar.before(Calendar.getInstance()))
                calendar.add(Calendar.DATE, 1);
            // For example, at 18:00 a saved 07:30 is before now, so the first alarm fires tomorrow
            // at 07:30 and then every 24 hours.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            // commit writes synchronously, so the values are stored before the dialog closes.
            reminderListener.fragment.prefs.edit().putInt("hour", calendar.get(Calendar.HOUR_OF_DAY)).commit();
            reminderListener.fragment.prefs.edit().putInt("minutes", calendar.get(Calendar.MINUTE)).commit();
            reminderListener.fragment.prefs.edit().putBoolean("alarm", true).commit();
        }
        else {
            intent = new Intent(reminderListener.fragment.getContext(), AlarmReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(reminderListener.fragment.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager) reminderListener.fragment.getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            reminderListener.fragment.prefs.edit().putBoolean("alarm", false).commit();
        }
        dialog.dismiss();


    }
}
