package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.reading.Measurement;

import com.torranex.bloodglucosetracker.R;

import java.util.List;

/**
 * One short row per reading: its date and time and its mg/dL value.
 */
public class RecordAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Measurement> records;

    public RecordAdapter(Activity activity, List<Measurement> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.row_record, parent, false);
        Measurement record = records.get(position);
        ((TextView) row.findViewById(R.id.tvDatetime)).setText(record.getDatetime());
        ((TextView) row.findViewById(R.id.tvValue)).setText(record.getSystolic() + " mg/dL");
        return row;
    }
}
