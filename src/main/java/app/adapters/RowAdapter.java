/*
 * Base class for the list adapters. It keeps the activity, the list and the layout id, and reports
 * the list's size and items. In getView it reuses the recycled row when one is passed in and
 * inflates a new one otherwise, then lets the subclass's bind fill that row.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the given list: one row of the given layout per item, filled by bind.
 */
abstract class RowAdapter<T> extends BaseAdapter {
    private final Activity activity;
    private final List<T> items;
    private final int layout;

    RowAdapter(Activity activity, List<T> items, int layout) {
        this.activity = activity;
        this.items = items;
        this.layout = layout;
    }

    abstract void bind(View row, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids run from 0 to getCount() - 1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows an earlier item's values, so bind must set every view it
        // uses.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(layout, parent, false);
        bind(row, items.get(position));
        return row;
    }
}
