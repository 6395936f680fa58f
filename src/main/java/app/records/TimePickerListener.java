/*
 * Opens a time picker in 12-hour mode, seeded with the hour and minute in the shared calendar. It
 * hands the result to TimeSetListener, which writes it back into that calendar and the time field.
 */
package app.records;

import android.app.TimePickerDialog;
import android.view.View;
import android.view.Window;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;

class TimePickerListener implements View.OnClickListener{
final ReminderListener reminderListener;
    final Calendar calendar;
    final TextInputEditText timeText;

    TimePickerListener(ReminderListener reminderListener, Calendar calendar, TextInputEditText timeText) {
        this.reminderListener = reminderListener;
        this.calendar = calendar;
        this.timeText = timeText;
    }

    @Override
    public void onClick(View v) {
        // Reopening the picker starts at the last picked time, because TimeSetListener updates the
        // same calendar.
        TimePickerDialog timePickerDialog =new TimePickerDialog(reminderListener.fragment.getContext(),new TimeSetListener(this),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),false);
        timePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timePickerDialog.show();
    }
}
