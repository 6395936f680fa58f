/*
 * Shows stored blood pressure readings as a trend line chart and a category pie chart, and exports
 * them as a PDF report. On creation, LoadRecordsTask reads every record plus the minimum, maximum
 * and average rows from BloodPressureDatabase on a worker thread. It then posts chart building to
 * the UI thread and finally stores the record count. The save button requests storage permissions
 * when they are missing, or exports only when that count is non-zero. exportPdf writes an A4 file
 * with a records table, both chart bitmaps, a bundled asset image and a summary table, then hands
 * it to a PDF viewer. The static inputData list is shared by all these steps, and buildTrendChart
 * reverses it in place before the PDF reads it.
 */
package com.torranex.bloodglucosetracker.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.reading.Measurement;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import com.torranex.bloodglucosetracker.R;
import com.torranex.bloodglucosetracker.util.BloodPressureDatabase;
import com.torranex.bloodglucosetracker.util.charting.components.Legend;
import com.torranex.bloodglucosetracker.util.charting.components.XAxis;
import com.torranex.bloodglucosetracker.util.charting.components.YAxis;
import com.torranex.bloodglucosetracker.util.charting.data.ChartData;
import com.torranex.bloodglucosetracker.util.charting.data.Entry;
import com.torranex.bloodglucosetracker.util.charting.data.LineData;
import com.torranex.bloodglucosetracker.util.charting.data.LineDataSet;
import com.torranex.bloodglucosetracker.util.charting.data.PieData;
import com.torranex.bloodglucosetracker.util.charting.data.PieDataSet;
import com.torranex.bloodglucosetracker.util.charting.data.PieEntry;
import com.torranex.bloodglucosetracker.util.charting.formatter.ValueFormatter;
import com.torranex.bloodglucosetracker.util.charting.highlight.Highlight;
import com.torranex.bloodglucosetracker.util.charting.interfaces.datasets.ILineDataSet;
import com.torranex.bloodglucosetracker.util.charting.interfaces.datasets.IPieDataSet;
import com.torranex.bloodglucosetracker.util.charting.listener.OnChartValueSelectedListener;
import com.torranex.bloodglucosetracker.util.charting.charts.LineChart;
import com.torranex.bloodglucosetracker.util.charting.charts.PieChart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BackUpActivity extends AppCompatActivity {


    /**
     * Passed with the storage permission request and matched in onRequestPermissionsResult; a
     * result carrying any other code is ignored there.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 200;
    private static final Font CATEGORY_FONT = new Font(
            Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD);

    /**
     * Bound in onCreate to layout id chart1; buildTrendChart fills it and addTrendChart captures
     * it as a bitmap.
     */
    private LineChart lineChart;
    /**
     * Bound to chart2; buildPieChart fills it and addDistributionChart captures it.
     */
    PieChart pieChart;

    /**
     * Set only during export, from the chart's current drawing, so it reflects whatever the
     * on-screen chart shows at that moment.
     */
    private Bitmap pieChartBitmap;
    private Bitmap lineChartBitmap;

    /**
     * Being static, the list is shared by every instance of the activity and outlives any one of
     * them. doInBackground replaces it, and buildTrendChart reverses it in place.
     */
    private static List<Measurement> inputData = new ArrayList<>();

    BloodPressureDatabase database;

    /**
     * Zero until onPostExecute runs, so an export before loading finishes is refused with the
     * no-records toast. It is also the divisor for the pie chart percentages.
     */
    int inputDataCount;

    /**
     * Kept so onDestroy can cancel a load still in progress.
     */
    AsyncTask<Void, Void, String> loadTask;

    Button saveButton;

    LineDataSet systolicSet,pulseSet,diastolicSet;

    /**
     * Rows from the database that feed the summary table; they stay null until doInBackground
     * assigns them.
     */
    Measurement minimum,maximum,average;

    // Category index from the reading: 3 is the lowest range, 0 the highest
    public static int getCategory(double systolic) {
        int category;

            // The bounds are strict, so a value equal to a bound falls to the lower band. For
            // example, 104 gives 1, 104.1 gives 0, 99.6 gives 2 and 96.5 gives 3.
            if (systolic > 104) {
                category = 0;
            } else if (systolic > 99.6) {
                category = 1;
            } else if (systolic > 96.5) {
                category = 2;
            } else {
                category = 3;
            }


        // Only the values 0 to 3 can come back; getPressureCategory and buildPieChart both rely on
        // that range.
        return category;
    }

    /**
     * Only the title carries text; subject, keywords, author and creator are set to empty strings.
     */
    private static void setPdfMetadata(Document document) {
        document.addTitle("Blood Pressure data PDF");
        document.addSubject("");
        document.addKeywords("");
        document.addAuthor("");
        document.addCreator("");
    }

    /**
     * True only when both permissions are granted; if either is missing, the caller requests both
     * again.
     */
    private boolean hasStoragePermissions() {
        int readResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readResult == PackageManager.PERMISSION_GRANTED &&
                writeResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a five-column table with a header row, then one row each for systolic (labelled
     * MG/DL), diastolic (labelled Mmol/L) and pulse. Each row holds a label, the minimum, maximum
     * and average, and a fixed reference text. It reads minimum, maximum and average, so it must
     * run after LoadRecordsTask has filled them.
     */
    private void addSummaryTable(Paragraph mainFragment) throws DocumentException {
        // write the document content
        final PdfPTable pdfPTable = new PdfPTable(5);
        pdfPTable.setWidthPercentage(100);
        // The widths are relative: 40 out of a total of 120 gives the label column one third of
        // the page width, and each other column gets one sixth.
        pdfPTable.setWidths(new float[] { 40, 20, 20, 20, 20 });
        pdfPTable.setSpacingBefore(10f);

        Font myfont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

        // The blank top-left cell keeps the four header labels above the four value columns.
        PdfPCell cell = new PdfPCell(new Phrase("", myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);
        cell = new PdfPCell(new Phrase("Minimun", myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);
        cell = new PdfPCell(new Phrase("Maximun", myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);
        cell = new PdfPCell(new Phrase("Average", myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);
        cell = new PdfPCell(new Phrase("Refrence range", myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);

        // Row label cells set no horizontal alignment, so unlike the value cells they are not
        // centred.
        cell = new PdfPCell(new Phrase("MG/DL", myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);
        {
        // The getters return strings; concatenating with "" turns a null value into the text
        // "null" rather than throwing.
        String systolicMin=minimum.getSystolic();
        cell = new PdfPCell(new Phrase(""+systolicMin, myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);
        String systolicMax=maximum.getSystolic();
        cell = new PdfPCell(new Phrase(""+systolicMax, myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);
        String systolicAvg=average.getSystolic();
        cell = new PdfPCell(new Phrase(""+systolicAvg, myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);
        // The asterisk refers to the first footnote that buildReport writes after this table.
        cell = new PdfPCell(new Phrase("< 140*", myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);
        }



        cell = new PdfPCell(new Phrase("Mmol/L", myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);
        {
            String diastolicMin=minimum.getDiastolic();
            cell = new PdfPCell(new Phrase(""+diastolicMin, myfont ));
            cell.setPadding(5f);
            cell.setBorderWidth(2f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);
            String diastolicMax=maximum.getDiastolic();
            cell = new PdfPCell(new Phrase(""+diastolicMax, myfont ));
            cell.setPadding(5f);
            cell.setBorderWidth(2f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);
            String diastolicAvg=average.getDiastolic();
            cell = new PdfPCell(new Phrase(""+diastolicAvg, myfont ));
            cell.setPadding(5f);
            cell.setBorderWidth(2f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);
            cell = new PdfPCell(new Phrase("< 7.8*", myfont ));
            cell.setPadding(5f);
            cell.setBorderWidth(2f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);
        }

        cell = new PdfPCell(new Phrase("Pulse (BPM)", myfont ));
        cell.setPadding(5f);
        cell.setBorderWidth(2f);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfPTable.addCell(cell);
        {
            String pulseMin=minimum.getPulse();
            cell = new PdfPCell(new Phrase(""+pulseMin, myfont ));
            cell.setPadding(5f);
            cell.setBorderWidth(2f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);

            String pulseMax=maximum.getPulse();
            cell = new PdfPCell(new Phrase(""+pulseMax, myfont ));
            cell.setPadding(5f);
            cell.setBorderWidth(2f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);

            String pulseAvg=average.getPulse();
            cell = new PdfPCell(new Phrase(""+pulseAvg, myfont ));
            cell.setPadding(5f);
            cell.setBorderWidth(2f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);

            // The double asterisk refers to the second footnote line in buildReport.
            cell = new PdfPCell(new Phrase("60** - 100", myfont ));
            cell.setPadding(5f);
            cell.setBorderWidth(2f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);
        }

        // The table goes into the caller's paragraph; buildReport then adds that paragraph to the
        // document.
        mainFragment.add(pdfPTable);

    }

    /**
     * Writes one six-column row per measurement, in the current order of inputData, below a bold
     * header row. The Note column combines the category word, the description and the flagged
     * measurement sites.
     */
    private void addRecordsTable(Paragraph mainFragment)
    {
        PdfPTable pdfPTable = new PdfPTable(6);
        pdfPTable.setWidthPercentage(100);

        Font headerFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD);
        Font cellFont = new Font(Font.getFamily(" sans-serif"), 9, Font.NORMAL);

        PdfPCell cell = new PdfPCell(new Phrase("Date", headerFont));
        cell.setPadding(10f);
        cell.setBorderWidth(1f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        pdfPTable.addCell(cell);
        cell = new PdfPCell(new Phrase("Time", headerFont));
        cell.setPadding(10f);
        cell.setBorderWidth(1f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        pdfPTable.addCell(cell);
        cell = new PdfPCell(new Phrase("MG/DL ", headerFont));
        cell.setPadding(10f);
        cell.setBorderWidth(1f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        pdfPTable.addCell(cell);
        cell = new PdfPCell(new Phrase("Mmol/L", headerFont));
        cell.setPadding(10f);
        cell.setBorderWidth(1f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        pdfPTable.addCell(cell);
        cell = new PdfPCell(new Phrase("Pulse (BPM)", headerFont));
        cell.setPadding(10f);
        cell.setBorderWidth(1f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        pdfPTable.addCell(cell);
        cell = new PdfPCell(new Phrase("Note", headerFont));
        cell.setBorderWidth(1f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        pdfPTable.addCell(cell);

        try
        {
            // The widths are relative out of a total of 248, so Note gets about a quarter of the
            // width. setWidths throws if the array length does not match the six columns; that
            // error is only printed, and the table keeps its default widths.
            pdfPTable.setWidths(new float[] { 40, 35, 35, 35, 40, 63 });
        }
        catch (DocumentException e)
        {
            e.printStackTrace();
        }
        // Marks the first row as a header, so iText repeats it at the top of each page the table
        // spans.
        pdfPTable.setHeaderRows(1);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Stored datetimes must match "dd/MM/yyyy hh:mm aa". hh is a 12-hour field (01-12) and aa
        // is the AM/PM marker, written and read in English whatever the device's language.
        SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US);
        // The output formats use the device's default locale, so the AM/PM text in the table
        // follows the device language even though parsing uses US.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

        for (Measurement record : inputData)
        {
            Date fullDate = null;
            try
            {
                // A stored time such as "... 02:30 PM" parses into one Date, which the two formats
                // below then split into the Date and Time columns.
                fullDate = fullDateFormat.parse(record.getDatetime());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            cell = new PdfPCell(new Phrase(dateFormat.format(fullDate), cellFont));
            cell.setPadding(4f);
            cell.setBorderWidth(1f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);
            cell = new PdfPCell(new Phrase(timeFormat.format(fullDate), cellFont));
            cell.setPadding(4f);
            cell.setBorderWidth(1f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);
            // The systolic, diastolic and pulse strings go into the table exactly as stored; no
            // rounding or unit conversion happens here.
            cell = new PdfPCell(new Phrase(String.valueOf(record.getSystolic()), cellFont));
            cell.setPadding(4f);
            cell.setBorderWidth(1f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);
            cell = new PdfPCell(new Phrase(String.valueOf(record.getDiastolic()), cellFont));
            cell.setPadding(4f);
            cell.setBorderWidth(1f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);
            cell = new PdfPCell(new Phrase(String.valueOf(record.getPulse()), cellFont));
            cell.setPadding(4f);
            cell.setBorderWidth(1f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);

            // category, note and the measurement sites marked "yes"
            StringBuilder note = new StringBuilder()
                    .append(getPressureCategory(Double.parseDouble(record.getSystolic())))
                    .append("\n")
                    .append(record.getDescription())
                    .append(", ");
            // Sites are appended in the fixed order Oral, Armpit, Ear, each followed by "; ". For
            // example, systolic 120 with oral and ear set gives "VERY HIGH", a newline, the
            // description and ", Oral; Ear; ". A systolic string that is not numeric makes
            // Double.parseDouble throw, and exportPdf's catch-all then shows the error toast.
            String sites = "";
            // The comparison is exact and case-sensitive, so only the string "yes" adds a site.
            if (record.getOral().equals("yes")) {
                sites = sites + "Oral; ";
            }
            if (record.getArmpit().equals("yes")) {
                sites = sites + "Armpit; ";
            }
            if (record.getEar().equals("yes")) {
                sites = sites + "Ear; ";
            }
            note.append(sites);
            cell = new PdfPCell(new Phrase(note.toString(), cellFont));
            cell.setPadding(4f);
            cell.setBorderWidth(1f);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);
        }

        mainFragment.add(pdfPTable);
        mainFragment.setSpacingAfter(10f);
    }


    /**
     * doInBackground runs on a worker thread and only reads the database. Chart building touches
     * views, so it is posted to the UI thread. onPostExecute runs on the UI thread after
     * doInBackground returns.
     */
    private class LoadRecordsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(Void... params)
        {
            // This assigns a new list reference rather than filling the old one, so any code
            // holding the previous list keeps the old data.
            inputData = database.getAllRecords();

            maximum=database.getMaximum();
            average=database.getAverage();
            minimum=database.getMinimum();

            // Posted from the worker thread, so this runs on the main thread. It is queued before
            // onPostExecute, so the charts are built before inputDataCount is set.
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {

                    buildTrendChart();
                    buildPieChart();


                }

            });

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
            // This enables export: the save button compares inputDataCount with zero.
            inputDataCount=inputData.size();
        }
    }

    private String getPressureCategory(double systolic) {

        // The index is mapped to a label. For example, 100 is above 99.6 but not above 104, so the
        // index is 1 and the label is "HIGH".
        int category = getCategory(systolic);
        String categoryText;

            if (category == 3) {
                categoryText = "LOW";
            } else if (category == 2) {
                categoryText = "NORMAL";
            } else if (category == 1) {
                categoryText = "HIGH";
            } else if (category == 0) {
                categoryText = "VERY HIGH";
            } else {
                // getCategory only returns 0 to 3, so it never reaches this branch.
                categoryText = "NORMAL";
            }

        return categoryText;

    }

    private void requestStoragePermissions() {

        // Both permissions are asked for in one request; the answer arrives in
        // onRequestPermissionsResult with results in this same order: read first, write second.
        ActivityCompat.requestPermissions(this, new
                        String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);


    }

    /**
     * Fills three line data sets with one entry per record, using x = 0, 1, 2 and so on in list
     * order. It also fills a parallel label list, so the x-axis formatter can turn an x index back
     * into that record's "dd MMM" label.
     */
    private void buildTrendChart() {
        int i=0;

        final List<String> fullLabels = new ArrayList<>();

        ArrayList<Entry> diastolicValues = new ArrayList<>();
        ArrayList<Entry> systolicValues = new ArrayList<>();
        ArrayList<Entry> pulseValues = new ArrayList<>();

        SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

        SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US);

        // This reverses the shared list itself, not a copy. The PDF records table later walks it
        // in this reversed order, and each further call would flip it back.
        Collections.reverse(inputData);

        for (Measurement record : inputData)
        {
            Date fullDate = null;
            try
            {
                fullDate = fullDateFormat.parse(record.getDatetime());
            }
            catch (ParseException e)
            {

            }

            fullLabels.add(shortDateFormat.format(fullDate));

            // Each stored value must parse as a float; Float.parseFloat throws
            // NumberFormatException otherwise, and nothing in this method catches it.
            diastolicValues.add(new Entry(i, Float.parseFloat(record.getDiastolic())));
            systolicValues.add(new Entry(i, Float.parseFloat(record.getSystolic())));
            pulseValues.add(new Entry(i, Float.parseFloat(record.getPulse())));


            i++;
        }

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP_INSIDE);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(Color.rgb(0xff, 0xc0, 0x38));

        xAxis.setCenterAxisLabels(true);
        // A granularity of 1 keeps axis labels on whole x values, which are the indexes the label
        // formatter can look up.
        xAxis.setGranularity(1f);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates, so 2.7 reads label 2. A negative value or one past the last
                // label gives an empty string instead of throwing.
                int index = (int) value;
                return (fullLabels == null || fullLabels.size() == 0) ? "" : ((index >= 0 && index < fullLabels.size()) ? fullLabels.get(index) : "");
            }
        });

        // Systolic values go under the legend label "Fahernheit", diastolic values under "Celcius".
        systolicSet = new LineDataSet(systolicValues, "Fahernheit");
        systolicSet.setColor(Color.RED);
        systolicSet.setCircleColor(Color.RED);
        systolicSet.setLineWidth(2f);
        systolicSet.setCircleRadius(5f);
        systolicSet.setCircleHoleRadius(3f);
        systolicSet.setDrawCircleHole(true);
        systolicSet.setCircleHoleColor(Color.WHITE);
        systolicSet.setValueTextSize(14f);
        systolicSet.setValueTextColor(Color.BLACK);

        systolicSet.setDrawValues(true);
        systolicSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        systolicSet.setValueFormatter( new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                // Point labels are truncated, not rounded: 128.9 shows as "128".
                int b = (int) value;
                return ""+b;
            }
        });

        pulseSet = new LineDataSet(pulseValues, "Pulse");
        pulseSet.setColor(Color.parseColor("#ff136ba8"));
        pulseSet.setCircleColor(Color.parseColor("#ff136ba8"));
        pulseSet.setLineWidth(2f);
        pulseSet.setCircleRadius(5f);
        pulseSet.setCircleHoleRadius(3f);
        pulseSet.setDrawCircleHole(true);
        pulseSet.setCircleHoleColor(Color.WHITE);
        pulseSet.setValueTextSize(14f);
        pulseSet.setValueTextColor(Color.BLACK);

        pulseSet.setDrawValues(true);
        pulseSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        pulseSet.setValueFormatter( new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int b = (int) value;
                return ""+b;

            }
        });

        diastolicSet = new LineDataSet(diastolicValues, "Celcius");
        diastolicSet.setColor(Color.parseColor("#ff43d02b"));
        diastolicSet.setCircleColor(Color.parseColor("#ff43d02b"));
        diastolicSet.setLineWidth(2f);
        diastolicSet.setCircleRadius(5f);
        diastolicSet.setDrawCircleHole(true);
        diastolicSet.setCircleHoleRadius(3f);
        diastolicSet.setCircleHoleColor(Color.WHITE);
        diastolicSet.setValueTextSize(14f);
        diastolicSet.setValueTextColor(Color.BLACK);

        diastolicSet.setDrawValues(true);
        // Diastolic uses HORIZONTAL_BEZIER smoothing, while the other two sets use CUBIC_BEZIER.
        diastolicSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        diastolicSet.setValueFormatter( new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int b = (int) value;
                return ""+b;

            }
        });


        List<ILineDataSet> dataSets = new ArrayList<>();

        // The order of adding sets the drawing order and the legend order: systolic, diastolic,
        // then pulse.
        dataSets.add(systolicSet);
        dataSets.add(diastolicSet);
        dataSets.add(pulseSet);

        // set data
        LineData data = new LineData(dataSets);



        lineChart.setData(data);

        Legend l = lineChart.getLegend();
        l.setTextColor(Color.BLACK);
        l.setForm(Legend.LegendForm.CIRCLE);

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(true);

        YAxis leftAxis = lineChart.getAxisLeft();

        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setTextColor(Color.BLACK);

        leftAxis.removeAllLimitLines();
        // The left axis is pinned to start at 0, so the vertical scale always includes zero rather
        // than fitting the lowest reading.
        leftAxis.setAxisMinimum(0f);

        leftAxis.setTextColor(Color.BLACK);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setEnabled(false);

        // This later call replaces the TOP_INSIDE position set above, so the labels end up below
        // the chart.
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        lineChart.setBackgroundResource(R.color.colorWhite);

        lineChart.S(0,0);

        lineChart.getDescription().setEnabled(false);
        lineChart.B();

        lineChart.setGridBackgroundColor(Color.BLACK);

        lineChart.setNoDataText("Add Blood Pressure data to show chart");
        // Forces a redraw with the new data and settings.
        lineChart.invalidate();
    }



    private void showDialog(String msg, DialogInterface.OnClickListener listener) {
        // OK runs the given listener; Cancel has no listener, so it only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create();

        dialog.show();
    }

    /**
     * Writes the report into the document: the records table, the category distribution
     * chart, the trend chart and the summary table
     * @param document The document
     */
    public void buildReport(Document document) throws DocumentException {
        // write the document content
        Paragraph mainFragment = new Paragraph();

        // This font applies to text in the paragraph that has no font of its own; the tables add
        // their own fonts.
        mainFragment.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL));

        addRecordsTable(mainFragment);
        document.add(mainFragment);

        // Starts a new page so the distribution section begins at the top of a page, whatever
        // length the records table reaches.
        document.newPage();

        // 2nd Page
        Paragraph fragment = new Paragraph("Blood Pressure Category Distribution\n\n");
        fragment.setAlignment(Element.ALIGN_CENTER);
        document.add(fragment);
        addDistributionChart(document);
        // The asset image is placed at a fixed position on the current page, so it shares the page
        // with the pie chart rather than following it in the text flow.
        addChartImage(document);

        document.newPage();

        fragment = new Paragraph("Blood Pressure Trend\n\n");
        fragment.setAlignment(Element.ALIGN_CENTER);
        document.add(fragment);
        addTrendChart(document);

        //section
        Paragraph sectionTitle =
                new Paragraph("\nSummary", new Font(Font.getFamily(" sans-serif"), 18.0f, Font.NORMAL));

        sectionTitle.setSpacingAfter(35.0f);
        document.add(sectionTitle);

        Paragraph particularSection = new Paragraph();


        addSummaryTable(particularSection);
        document.add(particularSection);
        // This is the footnote for the "*" and "**" markers in the summary table's reference
        // column.
        document.add(new Paragraph("*Non-hypertensive range as per ACC/AHA " +
                "guideline \n **40 BPM for athletes"));



    }


    /**
     * Captures the line chart as it is currently drawn and re-encodes it as PNG bytes that iText
     * can read. The chart must already be laid out and filled by buildTrendChart for the capture
     * to show data.
     */
    public void addTrendChart(Document document) {

        try {


            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.setWidthPercentage(100);

            lineChartBitmap = lineChart.getChartBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            lineChartBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image chartImage = Image.getInstance(stream.toByteArray());
            // The cell below is created with fit set to true, so the cell resizes the image to fit
            // its width and the 300-point fixed height.
            chartImage.scalePercent(90, 25);



            PdfPCell cell = new PdfPCell(chartImage, true);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setFixedHeight(300);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);


            document.add(pdfPTable);


        } catch (DocumentException e) {
            // A failure is only printed; buildReport goes on and the trend page is left without
            // its chart.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void addChartImage(Document document) {

        try {

            // Reads a PNG from the app's assets and encodes it again as PNG bytes, because iText's
            // Image takes a byte array here.
            Bitmap originalImage = BitmapFactory.decodeStream(getAssets().open(
                    "bpchart_480.png"));

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            originalImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image chartImage = Image.getInstance(stream.toByteArray());
            // PDF coordinates start at the bottom-left corner of the page, so this puts the image
            // 110 points from the left edge and 100 points up from the bottom.
            chartImage.setAbsolutePosition(110,100);

            // The scaling is uneven: the width becomes 80% and the height 50% of the image's own
            // size.
            chartImage.scalePercent(80,50);

            document.add(chartImage);


        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like addTrendChart for the pie chart, but scales the image to 50% and sets middle
     * alignment before it goes into the fixed-height cell.
     */
    public void addDistributionChart(Document document) {

        try {


            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.setWidthPercentage(100);


            pieChartBitmap = pieChart.getChartBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            pieChartBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image chartImage = Image.getInstance(stream.toByteArray());
            chartImage.scalePercent(50);
            chartImage.setAlignment(Image.MIDDLE);


            PdfPCell cell = new PdfPCell(chartImage, true);
            cell.setBorder(Rectangle.NO_BORDER);

            cell.setFixedHeight(300);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(cell);


            document.add(pdfPTable);


        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void exportPdf() {

        try {

            String root = Environment.getExternalStorageDirectory().getAbsolutePath();


            // The output folder is named after the app's app_name string, directly under the
            // external storage root. mkdir creates only that one level.
            String destinationPath = root + "/" + getResources().getString(R.string.app_name);
            File dir = new File(destinationPath);

            if (dir.exists() == false) {
                dir.mkdir();
            }

            long timeStamp = System.currentTimeMillis();
            // The file name carries the current millisecond count, giving a name like
            // BloodsugarRecords<millis>.pdf, so each export writes a new file.
            String dest = dir + "/BloodsugarRecords" + timeStamp+".pdf";


            Document document = new Document();

            // The writer must be attached before open so that everything added to the document is
            // written to this file.
            PdfWriter.getInstance(document, new FileOutputStream(dest));


            // Page size and margins are set before open, so the first page uses them too. The
            // margins are 30 points left and right, 115 points at the top and 65 at the bottom.
            document.setPageSize(PageSize.A4);

            document.setMargins(30, 30, 115f, 65);

            // With mirroring off, odd and even pages keep the same left and right margins.
            document.setMarginMirroring(false);

            document.open();


            try {
                setPdfMetadata(document);

                buildReport(document);
            } finally {
                // Closed on failure too, so the file is not left open.
                document.close();
            }
            // The toast only shows after close succeeds; any exception skips ahead to the
            // catch-all.
            Toast.makeText(this, "Pdf Generated", Toast.LENGTH_LONG).show();


            File file = new File(dest);

            // getUriForFile needs a FileProvider registered under this authority that covers the
            // output folder; otherwise it throws, and the catch below shows the error toast.
            String authority = getPackageName() + ".fileprovider";

            // A file:// URI may not leave the app, so the viewer gets one from the FileProvider.
            Uri uri= FileProvider.getUriForFile(this, authority, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the viewer app open the content URI; FLAG_ACTIVITY_CLEAR_TOP is
            // combined into the same flag set.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");

            try {
                // If no app can show PDFs, the exception is swallowed. The file stays on disk, and
                // the "Pdf Generated" toast has already appeared.
                startActivity(intent);
            }catch (ActivityNotFoundException e) {

            }




        } catch (Exception e) {
            // This catches anything thrown during export, including errors from building the
            // report, logs it and shows a toast instead of crashing.
            e.printStackTrace();

            Log.d("error opening pdf ", "" + e);
            Toast.makeText(this, "Error Opening pdf", Toast.LENGTH_LONG).show();

        }


    }

    void buildPieChart() {
        // Remove an existing charts
        pieChart.clear();

        // The counters match the category indexes: normal is 3, elevated is 2, highOne is 1 and
        // highTwo is 0.
        int normal = 0;
        int elevated = 0;
        int highOne = 0;
        int highTwo = 0;

        for (Measurement record : inputData) {
            final int category = getCategory(Double.parseDouble(record.getSystolic()));
            if (category == 3) {
                normal++;
            } else if (category == 2) {
                elevated++;
            } else if (category == 1) {
                highOne++;
            } else if (category == 0) {
                highTwo++;
            }
        }


        pieChart.setVisibility(View.VISIBLE);
        List<PieEntry> values = new ArrayList<>();

        // Entries, labels and the colours below pair up by position, so all three lists must keep
        // the same order: category 3, 2, 1, then 0.
        values.add(new PieEntry(normal, getString(R.string.gpaphPie0)));
        values.add(new PieEntry(elevated, getString(R.string.gpaphPie1)));


        values.add(new PieEntry(highOne, getString(R.string.gpaphPie3)));
        values.add(new PieEntry(highTwo, getString(R.string.gpaphPie4)));


        PieDataSet dataSet = new PieDataSet(values, "");

        ArrayList<Integer> colors = new ArrayList<>();


        colors.add(ContextCompat.getColor(
                this,R.color.pressureLevem2));
        colors.add(ContextCompat.getColor(
                this,R.color.pressureLeve0));

        colors.add(ContextCompat.getColor(

                this,R.color.pressureLevep1));
        colors.add(ContextCompat.getColor(
                this,R.color.pressureLevep2));


        dataSet.setColors(colors);
        dataSet.setValueTextColor(Color.WHITE);

        dataSet.setValueTextSize(13);

        // instantiate pie data object now
        ChartData<IPieDataSet> dataPieSet = new PieData(dataSet);
        dataPieSet.setValueTextSize(13f);
        dataPieSet.setValueTextColor(
                ContextCompat.getColor(this,
                        R.color.colorWhite));

        dataPieSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // An empty category gets no slice label.
                if (value == 0) {
                    return "";
                }
                // The percentage is the slice count over inputDataCount, read when the chart draws
                // rather than when this runs. For example, 3 of 8 records gives 37.5, which the
                // %.0f format rounds to "38%".
                return String.format(java.util.Locale.US,"%.0f%%",value * 100f / inputDataCount);
            }
        });
        pieChart.setData(dataPieSet);

        pieChart.getLegend().setEnabled(true);

        Legend legend = pieChart.getLegend();
        legend.setFormSize(10f);
        legend.setTextSize(12f);
        legend.setTextColor(Color.BLACK);
        legend.setXEntrySpace(5f);
        legend.setYEntrySpace(5f);
        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawSliceText(false);
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Tapping a slice puts its percentage and label in the centre, computed the same
                // way, such as "38%" above the category name.
                pieChart.setCenterText(String.format(java.util.Locale.US, "%.0f%%\n%s", e.getY() * 100f / inputDataCount, ((PieEntry) e).getLabel()));
            }

            @Override
            public void onNothingSelected() {
                pieChart.setCenterText("");
            }
        });
        pieChart.invalidate();

    }

    @Override
    public void onBackPressed() {
        // finish() is called before the default back handling, which also finishes the activity.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backup);

        pieChart = findViewById(R.id.chart2);
        lineChart = findViewById(R.id.chart1);

        saveButton = findViewById(R.id.save);

        database = new BloodPressureDatabase(this);

        loadTask = new LoadRecordsTask();
        // The load runs once per activity creation; the charts and counts stay empty until it
        // completes.
        loadTask.execute();

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!hasStoragePermissions())
                    requestStoragePermissions();
                else {
                    // This check happens only when permissions are already granted; the
                    // permission-result path calls exportPdf without it.
                    if (inputDataCount != 0) {
                        exportPdf();
                    } else {
                        Toast.makeText(BackUpActivity.this, "There are no records, please add more!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // cancel(true) lets the framework interrupt the worker thread and skips onPostExecute, so
        // inputDataCount stays unset.
        if (loadTask != null)
            loadTask.cancel(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // An empty result array means the request was interrupted, so nothing happens.
            if (grantResults.length > 0) {
                boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (readPermission && writePermission) {
                    exportPdf();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // This returns false after the user has chosen never to be asked again,
                        // and then no dialog appears; the save button will just request again next
                        // time.
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showDialog("You need to allow access to both the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                // Pressing OK in the dialog asks for both
                                                // permissions again with the same code, so the
                                                // answer comes back to this method.
                                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                }
            }
        }


    }

}
