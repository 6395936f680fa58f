/*
 * Collects one reading across four tab fragments, lets the user change its date and time, and
 * saves it. Everything is shared through the preferences file "newestklimsugarpref". The save
 * handler reads the pending values from those preferences into a Measurement, stores it through
 * BloodPressureDatabase, resets the pending keys and finishes. The Date field date is shared
 * mutable state: onCreate starts it from the stored datetime or the current moment, both pickers
 * change it in place, and the save handler formats it. The back arrow resets the tags and
 * description but keeps the weight.
 */
package com.torranex.bloodglucosetracker.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.reading.Measurement;
import app.records.AddDataFragment;
import app.records.DescriptionFragment;
import app.records.TagsFragment;
import app.records.WeightFragment;

import com.torranex.bloodglucosetracker.R;
import com.torranex.bloodglucosetracker.util.BloodPressureDatabase;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BloodpressureEditActivity extends AppCompatActivity {
    /**
     * Its addFragment order fixes the tab indexes 0 to 3 that getTabAt uses below.
     */
    TabbedMainActivity.TabPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    private void setupTabs(ViewPager viewPager) {
        pagerAdapter = new TabbedMainActivity.TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new AddDataFragment(), "Add Data");
        pagerAdapter.addFragment(new DescriptionFragment(), "Description");
        pagerAdapter.addFragment(new TagsFragment(), "Tags");
        pagerAdapter.addFragment(new WeightFragment(), "Weight");
        viewPager.setAdapter(pagerAdapter);

        // getTabAt relies on the tabs TabLayout builds from the adapter just set, which works
        // because onCreate linked it with setupWithViewPager first. Tab 0 starts cyan as the
        // selected tab and the rest gray, matching the tint the tab listener in onCreate later
        // applies on each change.
        tabLayout.getTabAt(0).setIcon(R.drawable.like);
        tabLayout.getTabAt(0).getIcon().setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).setIcon(R.drawable.info);
        tabLayout.getTabAt(1).getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).setIcon(R.drawable.tag);
        tabLayout.getTabAt(2).getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).setIcon(R.drawable.scale);
        tabLayout.getTabAt(3).getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Hides the keyboard on every page change, so a keyboard opened by one fragment's
                // field does not stay over the next page.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
    Button saveButton;

    Date date;
    SharedPreferences prefs;

    /**
     * Preference keys the save and back handlers read and reset. Their values, such as "arry" for
     * oral, must match whatever wrote the pending reading.
     */
    String weightKey = "WEIGHT";
    /**
     * Holds an int rather than a string. SplashWelcome stores 1 under this same key.
     */
    String weightUnitKey = "WEIGHTUNIT";
    String systolicKey = "systolic";
    String diastolicKey = "diastolic";
    String pulseKey = "pulse";
    String descriptionKey = "description";
    String oralKey = "arry";
    String armpitKey = "left";
    String rightKey = "right";
    String earKey = "lying";
    String sittingKey = "sitting";
    String datetimeKey = "datetime";

    /**
     * With these starting values a save stores level "0.0" and extra "".
     */
    double glucoseLevel = 0.0;
    String extraNote = "";
    /**
     * Stays "" when no unit has been stored.
     */
    String weightUnit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloodpressure_edit);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                Drawable icon = tab.getIcon();
                icon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                Drawable icon = tab.getIcon();
                icon.setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);

            }
        });

        saveButton = findViewById(R.id.save);
        prefs = getSharedPreferences(
                "newestklimsugarpref", Context.MODE_PRIVATE);

        // One pattern with Locale.US both parses the stored datetime and formats date on save, so
        // the stored value and the saved value have to share it.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US);
        final BloodPressureDatabase database = new BloodPressureDatabase(this);

        dateField = findViewById(R.id.date_id);
        timeField = findViewById(R.id.time_id);

        // A missing or empty stored datetime makes the reading start at the current moment.
        String datetime = prefs.getString(datetimeKey, "");

        if(datetime.equals(""))
        {
            date = new Date();
        }else {

            try {
                date = dateFormat.parse(datetime);
          } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Only fill the two text fields. The saved datetime comes from dateFormat, not from these.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
        SimpleDateFormat fieldDateFormat = new SimpleDateFormat("dd/MM/yy");



        timeField.setText(timeFormat.format(date));
        dateField.setText(fieldDateFormat.format(date));

        // A stored 1 gives "kg" and any other stored int gives "lbs". When the key is absent the
        // unit stays "".
        if(prefs.contains(weightUnitKey))
        {
            int weightType = prefs.getInt(weightUnitKey, -1);
            if(weightType == 1) // kg
            {
                weightUnit = "kg";
            }else{ //lbs
                weightUnit = "lbs";
            }
        }

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker always opens on today's date, not on the date already held in date.
                selectedYear = c.get(Calendar.YEAR);
                selectedMonth = c.get(Calendar.MONTH);
                selectedDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(BloodpressureEditActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // monthOfYear is 0-based, hence the +1: day 5 of month index 2 shows
                        // "5/3/" followed by the year. date is changed in place, so a later save
                        // uses the picked day.
                        dateField.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        // Reset the day first so a shorter month does not roll over
                        date.setDate(1);
                        date.setMonth(monthOfYear);
                        date.setYear(year - 1900);
                        // The day is set last, after month and year, so it is checked against the
                        // month that was finally chosen.
                        date.setDate(dayOfMonth);


                    }
                }, selectedYear, selectedMonth, selectedDay);
                // No day after today can be picked.
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        timeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                // The dialog opens on the current time in 12-hour mode (the false argument). Only
                // hour and minute of date change, and its date and seconds stay as they were.
                selectedHour = c.get(Calendar.HOUR_OF_DAY);
                selectedMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(BloodpressureEditActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                date.setHours(hourOfDay);
                                date.setMinutes(minute);
                                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
                                timeField.setText(timeFormat.format(date));


                            }
                        }, selectedHour, selectedMinute, false);
                // Drops the dialog's title bar, which has to be requested before show.
                timePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                timePickerDialog.show();
            }
        });

        ImageView back = findViewById(R.id.ivBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset the pending tags and description before leaving
                prefs.edit().putString(oralKey, "no").commit();
                prefs.edit().putString(armpitKey, "no").commit();
                prefs.edit().putString(rightKey, "no").commit();
                prefs.edit().putString(earKey, "no").commit();
                prefs.edit().putString(sittingKey, "no").commit();
                prefs.edit().putString(descriptionKey, "").commit();
                // Weight stays stored on back; only the save handler clears it.
                BloodpressureEditActivity.this.finish();

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Defaults when a key is missing: id 0, systolic and diastolic "1", pulse 0. pulse
                // is stored as an int and becomes a string, so 72 turns into "72".
                int id = prefs.getInt("id", 0);
                String systolic = prefs.getString(systolicKey, "1");
                String diastolic = prefs.getString(diastolicKey, "1");
                int pulse = prefs.getInt(pulseKey, 0);
                String description = prefs.getString(descriptionKey, "");


                // Arguments follow the Measurement constructor order. date is formatted with the
                // same dateFormat used to parse the stored datetime, and both state strings are
                // "1".
                Measurement measurement = new Measurement(id, Integer.toString(pulse),
                        systolic, diastolic,
                        dateFormat.format(date), Double.toString(glucoseLevel),
                        extraNote, prefs.getString(weightKey, ""), weightUnit, description,
                        prefs.getString(oralKey, "no"), prefs.getString(armpitKey, "no"),
                        prefs.getString(rightKey, "no"),prefs.getString(earKey, "no"),
                        prefs.getString(sittingKey, "no"), "1", "1");

                database.saveMeasurement(measurement);

                // The keys are reset only after saveMeasurement, because the Measurement was built
                // from their values. Each commit writes synchronously before finish runs. Unlike
                // the back arrow, this also clears the weight.
                prefs.edit().putString(oralKey, "no").commit();
                prefs.edit().putString(armpitKey, "no").commit();
                prefs.edit().putString(rightKey, "no").commit();
                prefs.edit().putString(earKey, "no").commit();
                prefs.edit().putString(sittingKey, "no").commit();
                prefs.edit().putString(descriptionKey, "").commit();
                prefs.edit().putString(weightKey, "").commit();
                BloodpressureEditActivity.this.finish();
            }
        });
    }

    /**
     * Filled from the clock on each picker click and used only as the pickers' starting values.
     */
    private int selectedHour;
    private int selectedMinute;
    private int selectedMonth;
    private int selectedDay;
    private int selectedYear;

    TextInputEditText dateField;
    TextInputEditText timeField;
}
