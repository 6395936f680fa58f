/*
 * Exercises the report screen: its line and pie charts built from stored readings, touch selection
 * on the pie, and the PDF export with its storage permission flow and viewer intent. open seeds
 * the database from READINGS, starts the activity and waits for its background load. onlyReport
 * finds the single exported file, and tap and values are small helpers for touch input and chart
 * data. Each test gets its own storage, so the file checks count only what that test wrote.
 */
package com.torranex.bloodglucosetracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import app.reading.Measurement;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.torranex.bloodglucosetracker.activities.BackUpActivity;
import com.torranex.bloodglucosetracker.util.BloodPressureDatabase;
import com.torranex.bloodglucosetracker.util.charting.charts.LineChart;
import com.torranex.bloodglucosetracker.util.charting.charts.PieChart;
import com.torranex.bloodglucosetracker.util.charting.data.Entry;
import com.torranex.bloodglucosetracker.util.charting.data.PieEntry;
import com.torranex.bloodglucosetracker.util.charting.interfaces.datasets.ILineDataSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ReportTest extends AppTest {

    /**
     * Both storage permissions, in the order the activity is expected to request them.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // pulse, mg/dL, mmol/L, datetime, note, category in the report; stored oldest first
    private static final String[][] READINGS = {
            {"72", "90", "5.1", "05/03/2024 09:15 AM", "before breakfast", "LOW"},
            {"80", "98", "5.4", "06/03/2024 01:30 PM", "after lunch", "NORMAL"},
            {"76", "101", "5.6", "07/03/2024 08:05 PM", "with dinner", "HIGH"},
            {"84", "110", "6.1", "08/03/2024 07:45 AM", "fasting", "VERY HIGH"},
            {"91", "120", "6.7", "09/03/2024 10:20 PM", "late snack", "VERY HIGH"}};

    /** Each test has its own storage folder, where a device keeps one: the provider forgets the last. */
    @Before
    public void newStorageFolder() {
        // FileProvider caches one path strategy per authority, and it holds the storage root
        // resolved the first time; clearing the static map makes the next lookup resolve against
        // this test's folder.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private BackUpActivity open(boolean withReadings) throws Exception {
        if (withReadings) {
            // Readings go into the database before the activity starts, so the activity's first
            // load already sees them.
            BloodPressureDatabase db = new BloodPressureDatabase(app);
            for (String[] r : READINGS) {
                // Only pulse, both glucose values, datetime and note come from the row; the
                // category column is not stored, yet the report is expected to show it.
                db.addMeasurement(new Measurement(r[0], r[1], r[2], r[3], "", "", "", "", r[4],
                        "no", "no", "no", "no", "no", "", ""));
            }
            db.close();
        }
        BackUpActivity activity = start(BackUpActivity.class);
        // The load runs on AsyncTask's serial executor: a task queued after it runs once it is done.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The finished task posts its result to the main looper, so idling applies it to the
        // charts before the activity is returned.
        idle();
        return activity;
    }

    private static File onlyReport() {
        // listFiles returns null when the folder does not exist, which the tests without an export
        // check directly.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Sugar Tracker").listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        // The file name must be the fixed prefix, then digits only, then .pdf; the name doubles as
        // the failure message.
        assertTrue(files[0].getName(), files[0].getName().matches("BloodsugarRecords\\d+\\.pdf"));
        return files[0];
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, with no move in between, reads as a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Pulls out the y value of each entry so that whole data sets compare as plain float lists.
     */
    private static List<Float> values(List<? extends Entry> entries) {
        List<Float> values = new ArrayList<>();
        for (Entry e : entries) {
            values.add(e.getY());
        }
        return values;
    }

    @Test
    public void chartsHoldStoredReadings() throws Exception {
        BackUpActivity activity = open(true);
        List<ILineDataSet> lines = ((LineChart) activity.findViewById(R.id.chart1)).getData().getDataSets();
        // Three lines, in the order mg/dL, mmol/L, pulse, each holding one point per reading from
        // oldest to newest.
        assertEquals(3, lines.size());
        assertEquals(List.of(90f, 98f, 101f, 110f, 120f), values(lines.get(0).getEntries()));
        assertEquals(List.of(5.1f, 5.4f, 5.6f, 6.1f, 6.7f), values(lines.get(1).getEntries()));
        assertEquals(List.of(72f, 80f, 76f, 84f, 91f), values(lines.get(2).getEntries()));
        List<PieEntry> slices = ((PieChart) activity.findViewById(R.id.chart2)).getData().getDataSets().get(0).getEntries();
        // Slices count readings per category: one LOW, one NORMAL, one HIGH and two VERY HIGH give
        // 1, 1, 1, 2, and the last slice is labelled in title case.
        assertEquals(List.of(1f, 1f, 1f, 2f), values(slices));
        assertEquals("Very High", slices.get(3).getLabel());
    }

    @Test
    public void tapOnSliceShowsItsShareInTheCentre() throws Exception {
        PieChart pie = open(true).findViewById(R.id.chart2);
        // r is 0.8 of half the smaller side, and the taps land r/2 from the centre; for a 400 by
        // 400 chart r is 160, so the first tap lands 80 px above the centre.
        float cx = pie.getWidth() / 2f, cy = pie.getHeight() / 2f, r = 0.4f * Math.min(cx, cy) * 2;
        // A zero size would mean the chart was never laid out, and every tap would then hit the
        // centre.
        assertTrue(r > 0);
        // Slices run clockwise from 3 o'clock: 1, 1, 1 and 2 of 5, so 12 o'clock is the last one.
        tap(pie, cx, cy - r / 2);
        // Two of five readings give 40%, and one of five gives the 20% expected after the second
        // tap.
        assertEquals("40%\nVery High", pie.getCenterText());
        tap(pie, cx + r / 2, cy + r / 10);
        assertEquals("20%\nNormal", pie.getCenterText());
        // A corner tap falls outside the pie and clears the selection, which leaves the centre
        // text empty.
        tap(pie, 1, 1);
        assertEquals("", pie.getCenterText());
    }

    @Test
    public void saveWritesPdfReport() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        open(true).findViewById(R.id.save).performClick();
        File report = onlyReport();
        PdfReader reader = new PdfReader(report.getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        // Summary rows give minimum, maximum and mean: for mg/dL the mean is 519 / 5 = 103.8, for
        // pulse 403 / 5 = 80.6, and for mmol/L 28.9 / 5 = 5.78, shown rounded to 5.8.
        List<String> rows = new ArrayList<>(List.of("MG/DL 90 120 103.8", "Mmol/L 5.1 6.7 5.8", "Pulse (BPM) 72 91 80.6"));
        for (String[] r : READINGS) {
            // Each reading is expected as datetime, mg/dL, mmol/L, pulse and category, then the
            // note on the next extracted line followed by a comma.
            rows.add(r[3] + " " + r[1] + " " + r[2] + " " + r[0] + " " + r[5] + "\n" + r[4] + ",");
        }
        for (String row : rows) {
            assertTrue(row + " in\n" + text, text.toString().contains(row));
        }
        // After writing the file, the activity is expected to open it in a PDF viewer through a
        // content URI from the app's FileProvider, with read access granted.
        Intent viewer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", viewer.getData().getAuthority());
        assertTrue(viewer.getData().getPath().endsWith("/" + report.getName()));
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void readingsStoredBeforeLanguageChangeChartAndExport() throws Exception {
        // The default locale is switched before the readings load, so the stored datetimes must
        // still parse and chart under Korean formatting rules.
        Locale.setDefault(Locale.KOREA);
        shadowOf(app).grantPermissions(STORAGE);
        BackUpActivity activity = open(true);
        assertEquals(5, ((LineChart) activity.findViewById(R.id.chart1)).getData().getDataSets().get(0).getEntries().size());
        activity.findViewById(R.id.save).performClick();
        assertEquals("Pdf Generated", ShadowToast.getTextOfLatestToast());
        onlyReport();
    }

    @Test
    public void saveWithoutReadingsSaysSo() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        open(false).findViewById(R.id.save).performClick();
        assertEquals("There are no records, please add more!", ShadowToast.getTextOfLatestToast());
        // With no readings the report folder is never created, so listing it returns null.
        assertNull(new File(Environment.getExternalStorageDirectory(), "Sugar Tracker").listFiles());
    }

    @Test
    public void saveAsksForPermissionsAndExportsOnceGranted() throws Exception {
        BackUpActivity activity = open(true);
        activity.findViewById(R.id.save).performClick();
        // Without granted permissions the click only requests them, and no file may exist until
        // the result callback arrives.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertNull(new File(Environment.getExternalStorageDirectory(), "Sugar Tracker").listFiles());
        shadowOf(app).grantPermissions(STORAGE);
        // Passing the grant back through onRequestPermissionsResult is expected to resume the
        // export that the click started.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        onlyReport();
    }

    @Test
    public void categoryBoundsAreStrict() {
        // The values sit in pairs just either side of each bound: 104.1 is category 0 but 104 is
        // 1, 99.7 is 1 but 99.6 is 2, and 96.6 is 2 but 96.5 is 3, so a value equal to 104 stays
        // out of category 0.
        double[] systolic = {104.1, 104, 99.7, 99.6, 96.6, 96.5, 40};
        int[] category = {0, 1, 1, 2, 2, 3, 3};
        for (int i = 0; i < systolic.length; i++) {
            assertEquals("systolic " + systolic[i], category[i], BackUpActivity.getCategory(systolic[i]));
        }
    }
}
