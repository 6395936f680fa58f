/*
 * Robolectric tests of the records screen, the user list, and the database helper's save and
 * summary methods. Each screen test seeds rows through BloodPressureDatabase, opens main and taps
 * the records bar. It then checks list rows, detail dialogs, sharing, deletion and what is left in
 * the database. Rows come back newest first, so the last one added is at position 0 in both lists.
 */
package com.torranex.bloodglucosetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.reading.Measurement;
import app.reading.Note;

import com.torranex.bloodglucosetracker.activities.TabbedMainActivity;
import com.torranex.bloodglucosetracker.activities.UsersListActivity;
import com.torranex.bloodglucosetracker.util.BloodPressureDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

public class RecordsTest extends AppTest {

    /**
     * Shared datetime for every seeded row: 05/03/2020 03:30 PM in an English default locale.
     */
    final String WHEN = new SimpleDateFormat("dd/MM/yyyy hh:mm aa")
            .format(new GregorianCalendar(2020, 2, 5, 15, 30).getTime());

    private BloodPressureDatabase db() {
        return new BloodPressureDatabase(app);
    }

    /**
     * Glucose in mg/dL goes in the systolic position, and 6.1 goes in the diastolic position,
     * where it shows as mmol/L. The oral, armpit and ear flags become the Random, Fasting and
     * After Meal tags.
     */
    private Measurement add(String mgdl, String oral, String armpit, String ear) {
        Measurement m = new Measurement(0, "72", mgdl, "6.1", WHEN, "0.0", "",
                "70", "kg", "note " + mgdl, oral, armpit, "no", ear, "no", "1", "1");
        db().addMeasurement(m);
        return m;
    }

    /**
     * Opens main and switches to the records page, where the detailed list is shown first.
     */
    private Activity records() {
        Activity a = start(TabbedMainActivity.class);
        a.findViewById(R.id.records).performClick();
        idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row view straight from the adapter, without the list laying it out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Confirms the latest dialog with its positive button and runs the work it posts.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsReadingsInBothLayoutsAndSwitches() {
        // The older row is 100 with Random; the newer row is 150 with Fasting.
        add("100", "yes", "no", "no");
        add("150", "no", "yes", "no");
        Activity a = records();
        ListView shortList = a.findViewById(R.id.list), detail = a.findViewById(R.id.list1);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(View.GONE, shortList.getVisibility());
        assertEquals(2, detail.getAdapter().getCount());
        // Row 0 is the newer reading. Its date drops the time part, and each tag ends in a
        // semicolon and a space.
        View top = row(detail, 0);
        assertEquals("05/03/2020", text(top, R.id.tvDate));
        assertEquals("150 mg/dL", text(top, R.id.tvMgdl));
        assertEquals("6.1 mmol/L", text(top, R.id.tvMmol));
        assertTrue(text(top, R.id.tvPulse).contains("72"));
        assertEquals("Fasting; ", text(top, R.id.tvTags));
        // The change icon swaps which list is visible. The short list holds the same rows in the
        // same order, so its row 1 is the older 100.
        a.findViewById(R.id.change).performClick();
        assertEquals(View.VISIBLE, shortList.getVisibility());
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals(2, shortList.getAdapter().getCount());
        assertEquals("100 mg/dL", text(row(shortList, 1), R.id.tvValue));
        a.findViewById(R.id.change).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
    }

    @Test
    public void tapShowsStageAndTags() {
        // Value, expected stage and tags: 60 is LOW, 140 is still NORMAL, 141 is BORDER LINE and
        // 201 is HIGH. Tags appear in the order Random, Fasting, After Meal.
        String[][] cases = {{"60", "LOW", "Random; "}, {"140", "NORMAL", "Fasting; "},
                {"141", "BORDER LINE", "After Meal; "}, {"201", "HIGH", "Random; Fasting; After Meal; "}};
        for (String[] c : cases) {
            // Sets each flag to yes only when its tag name occurs in the expected text.
            add(c[0], c[2].contains("Random") ? "yes" : "no", c[2].contains("Fasting") ? "yes" : "no",
                    c[2].contains("After") ? "yes" : "no");
        }
        ListView list = records().findViewById(R.id.list1);
        for (int i = 0; i < cases.length; i++) {
            // Newest first, so tap i shows the case i places from the end; the first tap shows
            // 201.
            String[] c = cases[cases.length - 1 - i];
            list.performItemClick(null, i, i);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(c[1], text(d.getWindow().getDecorView(), R.id.stage));
            assertEquals(c[2], text(d.getWindow().getDecorView(), R.id.tvtags));
            // The dialog shows the value with the unit in capitals, for example 201 MG/DL.
            assertEquals(c[0] + " MG/DL", text(d.getWindow().getDecorView(), R.id.sys));
            assertEquals("70 kg", text(d.getWindow().getDecorView(), R.id.weight));
            // Dismissed before the next tap so only one dialog is open at a time.
            d.dismiss();
        }
    }

    @Test
    public void longPressAndDialogDeleteRemoveTheReading() {
        add("100", "no", "no", "no");
        add("150", "no", "no", "no");
        Activity a = records();
        ListView list = a.findViewById(R.id.list1);
        // Long-pressing position 0 asks for confirmation; once confirmed, it deletes the newer 150
        // row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        yes();
        List<Measurement> left = db().getAllRecords();
        assertEquals(1, left.size());
        assertEquals("100", left.get(0).getSystolic());
        list = a.findViewById(R.id.list1);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The dialog's delete icon removes the row with no confirmation step, and the empty-data
        // view then appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivDelete).performClick();
        idle();
        assertTrue(db().getAllRecords().isEmpty());
        assertEquals(0, ((ListView) a.findViewById(R.id.list1)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataData).getVisibility());
    }

    @Test
    public void shareSendsEveryReading() {
        Measurement one = add("100", "yes", "no", "no"), two = add("150", "no", "no", "yes");
        Activity a = records();
        // Drains starts made during setup so the next one read is the share's.
        nextStarted();
        a.findViewById(R.id.ivShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text lists the newer reading first, with each reading's toString separated by a line
        // break; the assertion message shows the whole text on failure.
        assertTrue(text, text.contains(two.toString() + "\n" + one.toString()));
    }

    @Test
    public void eraseAllEmptiesTheList() {
        add("100", "no", "no", "no");
        Activity a = records();
        // The empty-data view stays hidden while any row exists.
        assertEquals(View.GONE, a.findViewById(R.id.noDataData).getVisibility());
        // Erase asks for confirmation; after it, the database and both lists are empty.
        a.findViewById(R.id.erase).performClick();
        yes();
        assertTrue(db().getAllRecords().isEmpty());
        assertEquals(0, ((ListView) a.findViewById(R.id.list1)).getAdapter().getCount());
        assertEquals(0, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataData).getVisibility());
    }

    @Test
    public void usersListShowsEveryUser() {
        // Note takes the name and birth date first; the list keeps the order in which users were
        // added.
        db().addUser(new Note("Ann", "01/02/90", "yes", "yes"));
        db().addUser(new Note("Bob", "03/04/85", "no", "no"));
        prefs().edit().putString("username", "Ann").putString("userid", "1").commit();
        Activity a = start(UsersListActivity.class);
        assertEquals("Ann", text(a, R.id.tvUserName));
        ListView list = a.findViewById(R.id.userList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann", text(row(list, 0), R.id.tvName));
        assertEquals("01/02/90", text(row(list, 0), R.id.tvDob));
        assertEquals("Bob", text(row(list, 1), R.id.tvName));
    }

    @Test
    public void saveMeasurementInsertsOnIdZeroAndUpdatesOtherwise() {
        add("100", "no", "no", "no");
        // Read back to get the id the database assigned, since the added object was built with id
        // 0.
        Measurement stored = db().getAllRecords().get(0);
        stored.setSystolic("120");
        // A nonzero id updates that row: still one row, with the same id and systolic 120.
        db().saveMeasurement(stored);
        List<Measurement> all = db().getAllRecords();
        assertEquals(1, all.size());
        assertEquals("120", all.get(0).getSystolic());
        assertEquals(stored.getRecordId(), all.get(0).getRecordId());
        // Id 0 inserts instead: a second row with a higher id, listed first.
        stored.setRecordId(0);
        stored.setSystolic("130");
        db().saveMeasurement(stored);
        all = db().getAllRecords();
        assertEquals(2, all.size());
        assertEquals("130", all.get(0).getSystolic());
        assertEquals("120", all.get(1).getSystolic());
        assertTrue(all.get(0).getRecordId() > all.get(1).getRecordId());
    }

    @Test
    public void summaryComparesNumbers() {
        // Each row is systolic, diastolic, pulse. Compared as text, "9" would be the largest
        // systolic and "100" the smallest, so these values show that the summary compares numbers.
        String[][] rows = {{"9", "4.5", "100"}, {"100", "12", "60"}, {"80", "7", "8"}};
        for (String[] r : rows) {
            db().addMeasurement(new Measurement(0, r[2], r[0], r[1], WHEN, "0.0", "",
                    "", "", "", "no", "no", "no", "no", "no", "1", "1"));
        }
        // min and max are whole Measurements whose fields hold each column's own extreme: min
        // takes systolic 9 from the first row and pulse 8 from the last.
        Measurement min = db().getMinimum(), max = db().getMaximum(), avg = db().getAverage();
        assertEquals("9", min.getSystolic());
        assertEquals("4.5", min.getDiastolic());
        assertEquals("8", min.getPulse());
        assertEquals("100", max.getSystolic());
        assertEquals("12", max.getDiastolic());
        assertEquals("100", max.getPulse());
        // Averages are (9+100+80)/3 = 63, (4.5+12+7)/3 ≈ 7.83 and (100+60+8)/3 = 56, each within
        // 0.05 of the expected value.
        assertEquals(63.0, Double.parseDouble(avg.getSystolic()), 0.05);
        assertEquals(7.8, Double.parseDouble(avg.getDiastolic()), 0.05);
        assertEquals(56.0, Double.parseDouble(avg.getPulse()), 0.05);
    }
}
