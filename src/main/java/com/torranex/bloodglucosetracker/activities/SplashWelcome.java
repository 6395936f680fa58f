/*
 * Sets a daily repeating alarm that broadcasts to AlarmReceiver at 21:00, then waits for the Next
 * button. Next stores the default weight unit and an empty weight and opens the main tabbed
 * screen.
 */
package com.torranex.bloodglucosetracker.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.torranex.bloodglucosetracker.R;
import com.torranex.bloodglucosetracker.util.AlarmReceiver;

import java.util.Calendar;

public class SplashWelcome extends AppCompatActivity {

    SharedPreferences prefs;

    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashwelcome);
        prefs = getSharedPreferences(
                "newestklimsugarpref", Context.MODE_PRIVATE);
        nextButton = findViewById(R.id.next);
        // Today at 21:00:00, or tomorrow if that time has already passed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.before(Calendar.getInstance()))
            calendar.add(Calendar.DATE, 1);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time this
        // screen opens. setRepeating then replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashWelcome.this.finish();
                // 1 is the value BloodpressureEditActivity reads as "kg". finish only marks this
                // activity to close, so the writes and the start below still run.
                prefs.edit().putInt("WEIGHTUNIT", 1).commit();
                prefs.edit().putString("WEIGHT","").commit();
                Intent intent = new Intent(SplashWelcome.this, TabbedMainActivity.class);
                startActivity(intent);

            }
        });
    }
}
