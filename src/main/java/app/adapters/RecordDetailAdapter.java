/*
 * Fills a row_record_detail row for each Measurement through RowAdapter's getView. The stored
 * datetime is split into a date and a time, and three yes/no fields become one line of tags.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.reading.Measurement;

import com.torranex.bloodglucosetracker.R;

import java.util.List;

/**
 * One full row per reading: date, time, both values, pulse and tags.
 */
public class RecordDetailAdapter extends RowAdapter<Measurement> {

    public RecordDetailAdapter(Activity activity, List<Measurement> records) {
        super(activity, records, R.layout.row_record_detail);
    }

    @Override
    void bind(View row, Measurement record) {
        // Stored as "dd/MM/yyyy hh:mm aa": the date ends at the first space.
        String datetime = record.getDatetime();
        // With the "dd/MM/yyyy hh:mm aa" pattern, cut is 10: the date is characters 0 to 9 and the
        // time is everything after the space.
        int cut = datetime.indexOf(' ');
        // Tags are appended in a fixed order, each followed by "; ". If oral and ear are both
        // "yes", the result is "Random; After Meal; ". Only the exact text "yes" adds a tag.
        String tags = "";
        if (record.getOral().equals("yes"))
            tags += "Random; ";
        if (record.getArmpit().equals("yes"))
            tags += "Fasting; ";
        if (record.getEar().equals("yes"))
            tags += "After Meal; ";
        ((TextView) row.findViewById(R.id.tvDate)).setText(datetime.substring(0, cut));
        ((TextView) row.findViewById(R.id.tvTime)).setText(datetime.substring(cut + 1));
        ((TextView) row.findViewById(R.id.tvMgdl)).setText(record.getSystolic() + " mg/dL");
        ((TextView) row.findViewById(R.id.tvMmol)).setText(record.getDiastolic() + " mmol/L");
        ((TextView) row.findViewById(R.id.tvPulse)).setText("Pulse " + record.getPulse());
        ((TextView) row.findViewById(R.id.tvTags)).setText(tags);
    }
}
