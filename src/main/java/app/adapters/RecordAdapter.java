/*
 * Shows each Measurement in a row_record row through RowAdapter, which supplies a fresh or
 * recycled row and then calls bind with the item at that position.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.reading.Measurement;

import com.torranex.bloodglucosetracker.R;

import java.util.List;

/**
 * One short row per reading: its date and time and its mg/dL value.
 */
public class RecordAdapter extends RowAdapter<Measurement> {

    public RecordAdapter(Activity activity, List<Measurement> records) {
        super(activity, records, R.layout.row_record);
    }

    /**
     * Shows the stored datetime string unchanged, and the systolic field with " mg/dL" appended,
     * so "110" shows as "110 mg/dL".
     */
    @Override
    void bind(View row, Measurement record) {
        ((TextView) row.findViewById(R.id.tvDatetime)).setText(record.getDatetime());
        ((TextView) row.findViewById(R.id.tvValue)).setText(record.getSystolic() + " mg/dL");
    }
}
