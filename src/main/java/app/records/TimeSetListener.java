/*
 * Receives the picked time and stores it in both the fragment's Date and the shared Calendar that
 * SaveReminderListener schedules from, then shows it in the dialog's time field.
 */
package app.records;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener{
    final TimePickerListener timePickerListener;

    TimeSetListener(TimePickerListener timePickerListener) {
        this.timePickerListener = timePickerListener;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        timePickerListener.reminderListener.date.setHours(hourOfDay);
        timePickerListener.reminderListener.date.setMinutes(minute);
        timePickerListener.calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
        timePickerListener.calendar.set(Calendar.MINUTE,minute);

        // Shown in 24-hour form, so picking 9:05 PM displays "21:05", while the dialog's initial
        // text is either 12-hour or unpadded.
        SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm");
        timePickerListener.timeText.setText(timeFormat.format(timePickerListener.reminderListener.date));

    }
}
