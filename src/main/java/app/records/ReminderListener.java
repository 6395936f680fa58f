/*
 * Opens the reminder dialog when the settings reminder row is tapped, showing an on/off switch and
 * the reminder time. Each tap creates a new flag array and Calendar holding the chosen time.
 * SaveReminderListener and TimePickerListener share these with the dialog: saving reads the flag
 * and calendar, while the picker writes into the calendar and the fragment's date.
 */
package app.records;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.torranex.bloodglucosetracker.R;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class ReminderListener implements View.OnClickListener{
/**
 * Gives access to the fragment's preferences and context; the nested listeners reach the fragment
 * through this field.
 */
final RecordsFragment fragment;
/**
 * The same Date the fragment created. TimeSetListener changes its hour and minute, so a later
 * dialog opened without a saved hour shows the last picked time.
 */
final Date date;

    ReminderListener(RecordsFragment recordsFragment, Date date) {
        this.fragment = recordsFragment;
        this.date = date;
    }


    @Override
    public void onClick(View v) {

        Dialog dialog=new Dialog(fragment.getContext());

        dialog.setContentView(R.layout.reminderdialog);
        TextView close=dialog.findViewById(R.id.textclose1);
        TextInputEditText time=dialog.findViewById(R.id.time_id);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
        Switch alarmSwitch=dialog.findViewById(R.id.reminderswitch);
        // Starts at the current time, or at the saved reminder time set below.
        Calendar calendar = Calendar.getInstance();
        // A one-element array, so the switch listener and SaveReminderListener share one mutable
        // flag. It starts as the switch does, since setChecked below runs before the listener.
        boolean [] alarmOn= {fragment.prefs.getBoolean("alarm",true)};

        // The switch mirrors the saved "alarm" flag, which counts as on when it was never saved.
        if(!fragment.prefs.getBoolean("alarm",true))
            alarmSwitch.setChecked(false);
        else {
            alarmSwitch.setChecked(true);

        }
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    time.setEnabled(true);
                    alarmOn[0]=true;
                } else {
                    time.setEnabled(false);
                    alarmOn[0]=false;

                }
            }
        });
        Button save=dialog.findViewById(R.id.savebtn);
        // The calendar is changed in place below, after this listener is created, and the listener
        // holds the same object, so it sees the saved hour and minute.
        save.setOnClickListener(new SaveReminderListener(this, alarmOn,calendar,dialog));
        // Saved values print unpadded: hour 9 with minutes 5 shows "9:5".
        if(fragment.prefs.contains("hour")) {
            time.setText(String.valueOf(fragment.prefs.getInt("hour",0))+":"+String.valueOf(fragment.prefs.getInt("minutes",0)));
            calendar.set(Calendar.HOUR_OF_DAY, fragment.prefs.getInt("hour",0));
            calendar.set(Calendar.MINUTE, fragment.prefs.getInt("minutes",0));
        }
        else
            time.setText(timeFormat.format(date));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        time.setOnClickListener(new TimePickerListener(this, calendar,time));
        dialog.show();




    }}
