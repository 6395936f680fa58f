/*
 * Collects a user's name, date of birth and diabetic flag and stores them as a Note through
 * BloodPressureDatabase. The integer extra "from", kept across recreation, decides what Next does.
 * A value of 1 adds the user with "no" as the last field and closes the screen. Any other value
 * adds the user with "yes", saves the stored record's title and position to preferences as the
 * current user, and opens TabbedMainActivity.
 */
package com.torranex.bloodglucosetracker.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;

import app.reading.Note;

import com.torranex.bloodglucosetracker.R;
import com.torranex.bloodglucosetracker.util.BloodPressureDatabase;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserSetupActivity extends androidx.appcompat.app.AppCompatActivity {
    Date dob;
    TextInputEditText userNameInput;
    TextInputEditText dobInput;
    CheckBox diabeticCheck;
    Button nextButton;
    SharedPreferences prefs;
    String usernameKey = "username";
    String userIdKey = "userid";
    String dobText = "";
    String diabeticFlag = "no";
    /**
     * 0 when the screen is opened without extras, 1 when opened from UsersListActivity.
     */
    int source = 0;
    /**
     * Produces two-digit day, month and year, for example "05/03/01".
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
    private int dobYear;
    private int dobMonth;
    private int dobDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usersetup);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                source = 0;
            } else {
                // getInt returns 0 when the extras lack "from".
                source = extras.getInt("from");
            }
        } else {
            source = savedInstanceState.getInt("from");
        }
        BloodPressureDatabase bloodPressureDatabase = new BloodPressureDatabase(this);
        prefs = getSharedPreferences("newestklimsugarpref", MODE_PRIVATE);
        dobInput = findViewById(R.id.edDob);
        diabeticCheck = findViewById(R.id.chkIsDiabetic);
        userNameInput = findViewById(R.id.edUserName);
        nextButton = findViewById(R.id.btnNext);

        dobInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens at 1 January 2000 every time; a previously picked date is not
                // reused as the start.
                calendar.set(2000, Calendar.JANUARY, 1);

                dobYear = calendar.get(Calendar.YEAR);
                dobMonth = calendar.get(Calendar.MONTH);
                dobDay = calendar.get(Calendar.DAY_OF_MONTH);
                // A fresh Date holding the current time is the base that onDateSet overwrites
                // field by field.
                dob = new Date();

                DatePickerDialog datePickerDialog = new DatePickerDialog(UserSetupActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        dobInput.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        // Start from the 1st so changing month or year cannot roll over.
                        dob.setDate(1);
                        dob.setMonth(monthOfYear);
                        dob.setYear(year - 1900);
                        dob.setDate(dayOfMonth);
                        // Example: picking 15 February 2001 on 31 March shows "15/2/2001" in the
                        // field and stores "15/02/01". Without the reset to the 1st, setting
                        // February on the 31st would roll over into March.
                        dobText = dateFormat.format(dob);
                    }

                }, dobYear, dobMonth, dobDay);
                // Future dates cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();

            }

        });

        diabeticCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                diabeticFlag = isChecked ? "yes" : "no";
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value of 1 means the screen was opened from the users list.
                boolean fromUsersList = source == 1;
                // Only an exactly empty name is refused, so spaces count as a name. dobText stays
                // empty and diabeticFlag stays "no" if the user never touches those fields.
                boolean empty = userNameInput.getText().toString().equals("");
                if (fromUsersList) {
                    if (!empty) {
                        bloodPressureDatabase.addUser(new Note(userNameInput.getText().toString(), dobText, diabeticFlag, "no"));
                        finish();
                    } else {
                        userNameInput.setError("Enter Name");
                    }

                } else {
                    if (!empty) {
                        bloodPressureDatabase.addUser(new Note(userNameInput.getText().toString(), dobText, diabeticFlag, "yes"));
                        // Reads back the record that getLastUser returns and stores its title and
                        // position as the current user. TabbedMainActivity then starts while this
                        // screen stays beneath it.
                        Note n = bloodPressureDatabase.getLastUser();
                        prefs.edit().putString(usernameKey, n.getTitle()).commit();
                        prefs.edit().putString(userIdKey, String.valueOf(n.getPosition())).commit();
                        Intent i = new Intent(UserSetupActivity.this, TabbedMainActivity.class);
                        startActivity(i);
                    } else {
                        userNameInput.setError("Enter Name");
                    }
                }

            }
        });
    }

    // Keeps the "from" value when the activity is recreated.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("from", source);
    }

}
