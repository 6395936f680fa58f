/*
 * Robolectric tests that drive the reading editor and user setup through their real views, using
 * AppTest's helpers. Robolectric does not launch the activities the app starts, so each flow reads
 * the next started intent, checks its target and builds that activity from it. Screens that were
 * paused and stopped in the meantime are restarted afterwards so they reload. Results are checked
 * in the database through BloodPressureDatabase and in the shared preferences. Before filling a
 * field on the edit screen, the tests switch its pager to the page that holds that field.
 */
package com.torranex.bloodglucosetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.reading.Measurement;

import com.torranex.bloodglucosetracker.activities.BackUpActivity;
import com.torranex.bloodglucosetracker.activities.BloodpressureEditActivity;
import com.torranex.bloodglucosetracker.activities.TabbedMainActivity;
import com.torranex.bloodglucosetracker.activities.UserSetupActivity;
import com.torranex.bloodglucosetracker.activities.UsersListActivity;
import com.torranex.bloodglucosetracker.util.BloodPressureDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class EditTest extends AppTest {

    /**
     * Pattern of the datetime text the database keeps. It is built with the default locale in
     * force when the test instance is created, so 5 March 2020 15:30 becomes "05/03/2020 03:30 PM"
     * in an English locale.
     */
    private final SimpleDateFormat stored = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");

    /**
     * Opens a new database helper on each call; the checks below rely on rows coming back with the
     * most recently added one first.
     */
    private List<Measurement> records() {
        return new BloodPressureDatabase(app).getAllRecords();
    }

    /**
     * Sets the text directly, with no key events, as if the user had typed it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Moves the pager, then runs the queued main-looper work so the move has settled before the
     * next view lookup.
     */
    private static void page(BloodpressureEditActivity a, int page) {
        a.viewPager.setCurrentItem(page);
        idle();
    }

    /**
     * Robolectric only records activity starts, so this checks that the intent targets the edit
     * screen and then builds that screen from the same intent and its extras.
     */
    private BloodpressureEditActivity edit(Intent intent) {
        assertEquals(BloodpressureEditActivity.class.getName(), intent.getComponent().getClassName());
        return start(BloodpressureEditActivity.class, intent);
    }

    /**
     * Clicks the positive button of the dialog shown last; for the date and time pickers, this
     * hands the picked value to the screen. Idle then runs any work that click posted.
     */
    private static void ok() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void addReadingFromMainScreenStoresItAndRecordsListIt() {
        // Kept as a controller so main can be paused and stopped while the edit screen is in
        // front, and restarted afterwards.
        ActivityController<TabbedMainActivity> main = Robolectric.buildActivity(TabbedMainActivity.class).setup();
        prefs().edit().putInt("id", 7).commit();
        main.get().findViewById(R.id.btnAddReading).performClick();
        // Mirrors main going to the background once the edit screen opens.
        main.pause().stop();
        BloodpressureEditActivity e = edit(nextStarted());
        type(e, R.id.etSystolic, "123");
        // A decimal diastolic value; it is stored and read back as the same string.
        type(e, R.id.etDiastolic, "6.8");
        type(e, R.id.etPulse, "72");
        // Description, tags and weight sit on pager pages 1 to 3, and each page is shown before
        // its field is filled.
        page(e, 1);
        type(e, R.id.etDescription, "after lunch");
        page(e, 2);
        ((CheckBox) e.findViewById(R.id.cbFasting)).setChecked(true);
        page(e, 3);
        // The weight page labels the unit kg, and that unit is what gets stored with the reading.
        assertEquals("kg", ((TextView) e.findViewById(R.id.tvWeightUnit)).getText().toString());
        type(e, R.id.etWeight, "70.5");
        // Month numbers are zero-based in both the date picker and GregorianCalendar, so 2020, 2,
        // 5 below is 5 March 2020, matching the expected datetime.
        e.findViewById(R.id.date_id).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2020, 2, 5);
        ok();
        // updateTime takes 24-hour values, so 15:30 comes out as 03:30 PM through the hh and aa
        // fields of the stored pattern.
        e.findViewById(R.id.time_id).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(15, 30);
        ok();
        // Saving finishes the edit screen right away.
        e.findViewById(R.id.save).performClick();
        assertTrue(e.isFinishing());
        List<Measurement> all = records();
        assertEquals(1, all.size());
        Measurement m = all.get(0);
        // Compared as text, so the stored string must match the pattern exactly, not merely name
        // the same moment.
        assertEquals(stored.format(new GregorianCalendar(2020, 2, 5, 15, 30).getTime()), m.getDatetime());
        assertEquals("123", m.getSystolic());
        assertEquals("6.8", m.getDiastolic());
        assertEquals("72", m.getPulse());
        assertEquals("after lunch", m.getDescription());
        // The Fasting box is stored in the armpit column as yes, while oral stays no.
        assertEquals("no", m.getOral());
        assertEquals("yes", m.getArmpit());
        assertEquals("70.5", m.getWeight());
        assertEquals("kg", m.getWeightUnit());
        // Restarting main after the save lets it show the new row; the records bar then switches
        // to the detailed list, list1.
        main.restart().resume();
        idle();
        main.get().findViewById(R.id.records).performClick();
        idle();
        ListView list = main.get().findViewById(R.id.list1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(m.getSystolic(), ((Measurement) list.getAdapter().getItem(0)).getSystolic());
    }

    @Test
    public void editFromRecordsDialogChangesInPlaceAndKeepsWeight() {
        // Same day as before but at 08:15, that is 05/03/2020 08:15 AM in an English locale.
        String when = stored.format(new GregorianCalendar(2020, 2, 5, 8, 15).getTime());
        BloodPressureDatabase db = new BloodPressureDatabase(app);
        // Argument positions as the checks below read them: record id 0, pulse, systolic,
        // diastolic and datetime, then weight, unit, description and oral in positions eight to
        // eleven.
        db.addMeasurement(new Measurement(0, "72", "100", "5.5", when, "0.0", "", "70", "kg", "old",
                "yes", "no", "no", "no", "no", "1", "1"));
        db.addMeasurement(new Measurement(0, "80", "150", "8.3", when, "0.0", "", "", "kg", "",
                "no", "no", "no", "no", "no", "1", "1"));
        // Rows come back newest first, so index 1 is the first row added, with systolic 100. Its
        // id shows later whether the save updated that row or inserted a copy.
        int id = records().get(1).getRecordId();
        TabbedMainActivity main = start(TabbedMainActivity.class);
        main.findViewById(R.id.records).performClick();
        idle();
        ((ListView) main.findViewById(R.id.list1)).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ivEdit).performClick();
        BloodpressureEditActivity e = edit(nextStarted());
        EditText sys = e.findViewById(R.id.etSystolic);
        // The edit screen is filled from the chosen record: systolic 100 and pulse 72.
        assertEquals("100", sys.getText().toString());
        assertEquals("72", ((EditText) e.findViewById(R.id.etPulse)).getText().toString());
        sys.setText("110");
        e.findViewById(R.id.save).performClick();
        List<Measurement> all = records();
        // Still two rows and the same id, so the save updated in place. Weight, datetime,
        // description and oral survive, although only systolic was changed.
        assertEquals(2, all.size());
        Measurement m = all.get(1);
        assertEquals(id, m.getRecordId());
        assertEquals("110", m.getSystolic());
        assertEquals("5.5", m.getDiastolic());
        assertEquals("70", m.getWeight());
        assertEquals(when, m.getDatetime());
        assertEquals("old", m.getDescription());
        assertEquals("yes", m.getOral());
        // The other row keeps its systolic of 150.
        assertEquals("150", all.get(0).getSystolic());
    }

    @Test
    public void readingStoredBeforeLanguageChangeOpensAndEdits() {
        GregorianCalendar day = new GregorianCalendar(2020, 2, 5, 20, 15);
        // Written with the default locale in force before the switch below.
        String when = stored.format(day.getTime());
        new BloodPressureDatabase(app).addMeasurement(new Measurement(0, "72", "100", "5.5", when, "0.0",
                "", "", "kg", "", "no", "no", "no", "no", "no", "1", "1"));
        // The default locale changes after the row exists, so the stored text is parsed and shown
        // under the new default locale.
        Locale.setDefault(Locale.KOREA);
        // Expected time text: the same hours and minutes formatted under the new locale, whose
        // am/pm text may differ from the stored one.
        String time = new SimpleDateFormat("hh:mm aa").format(day.getTime());
        TabbedMainActivity main = start(TabbedMainActivity.class);
        main.findViewById(R.id.records).performClick();
        idle();
        ((ListView) main.findViewById(R.id.list1)).performItemClick(null, 0, 0);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The date shows as day/month/two-digit year, so 5 March 2020 reads 05/03/20.
        assertEquals("05/03/20", text(dialog, R.id.date));
        assertEquals(time, text(dialog, R.id.time));
        dialog.findViewById(R.id.ivEdit).performClick();
        BloodpressureEditActivity e = edit(nextStarted());
        // The edit screen shows the same date and time as the dialog.
        assertEquals("05/03/20", text(e.getWindow().getDecorView(), R.id.date_id));
        assertEquals(time, text(e.getWindow().getDecorView(), R.id.time_id));
        // Taken before the picker opens, so a maximum at or after it allows dates up to at least
        // this moment.
        long now = System.currentTimeMillis();
        e.findViewById(R.id.date_id).performClick();
        assertTrue(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate() >= now);
        e.findViewById(R.id.save).performClick();
        // Saving without changes keeps the exact stored text, not a form rewritten under the new
        // locale.
        assertEquals(when, records().get(0).getDatetime());
    }

    @Test
    public void backOnEditScreenStoresNothing() {
        // Built with no intent extras, so this is a new reading rather than an edit.
        BloodpressureEditActivity e = start(BloodpressureEditActivity.class);
        type(e, R.id.etSystolic, "123");
        // Back finishes the screen and drops the typed systolic; no row is written.
        e.findViewById(R.id.ivBack).performClick();
        assertTrue(e.isFinishing());
        assertTrue(records().isEmpty());
    }

    @Test
    public void mainButtonsOpenReportAndUsers() {
        Activity main = start(TabbedMainActivity.class);
        // Drains any start made while main was set up, so the next read returns the report
        // button's start.
        nextStarted();
        main.findViewById(R.id.btnReport).performClick();
        assertEquals(BackUpActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.btnUsers).performClick();
        Intent setup = nextStarted();
        assertEquals(UserSetupActivity.class.getName(), setup.getComponent().getClassName());
        // With no userid in the preferences, the users button opens setup with no extras at all.
        assertNull(setup.getExtras());
        // Once a userid exists, the same button opens the user list instead.
        prefs().edit().putString("userid", "1").commit();
        main.findViewById(R.id.btnUsers).performClick();
        assertEquals(UsersListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void firstUserBecomesCurrentAndAnotherIsListed() {
        UserSetupActivity first = start(UserSetupActivity.class);
        // An empty name sets the field error and leaves the preferences without a userid.
        first.findViewById(R.id.btnNext).performClick();
        assertEquals("Enter Name", ((EditText) first.findViewById(R.id.edUserName)).getError().toString());
        assertFalse(prefs().contains("userid"));
        type(first, R.id.edUserName, "Ann");
        first.findViewById(R.id.btnNext).performClick();
        // Saving the first user makes it current with id 1 and moves on to main.
        assertEquals("Ann", prefs().getString("username", null));
        assertEquals("1", prefs().getString("userid", null));
        assertEquals(TabbedMainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Kept as a controller so the list can be stopped while setup runs and restarted so it
        // reloads.
        ActivityController<UsersListActivity> list = Robolectric.buildActivity(UsersListActivity.class).setup();
        list.get().findViewById(R.id.ivAddUser).performClick();
        Intent add = nextStarted();
        // The add icon marks its intent with from=1. A setup screen started with that intent
        // finishes once saved and leaves Ann as the current user.
        assertEquals(1, add.getIntExtra("from", 0));
        list.pause().stop();
        UserSetupActivity second = start(UserSetupActivity.class, add);
        type(second, R.id.edUserName, "Bob");
        second.findViewById(R.id.btnNext).performClick();
        assertTrue(second.isFinishing());
        assertEquals("Ann", prefs().getString("username", null));
        // After the restart, the list holds both users in the order they were added, and the
        // header still names the current user.
        list.restart().resume();
        ListView users = list.get().findViewById(R.id.userList);
        assertEquals(2, users.getAdapter().getCount());
        assertEquals("Ann", ((app.reading.Note) users.getAdapter().getItem(0)).getTitle());
        assertEquals("Bob", ((app.reading.Note) users.getAdapter().getItem(1)).getTitle());
        assertEquals("Ann", ((TextView) list.get().findViewById(R.id.tvUserName)).getText().toString());
    }
}
