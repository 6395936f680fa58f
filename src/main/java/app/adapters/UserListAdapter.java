package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.reading.Note;

import com.torranex.bloodglucosetracker.R;

import java.util.List;

/**
 * One row per user: the name (title) and the date of birth (value).
 */
public class UserListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Note> users;

    public UserListAdapter(Activity activity, List<Note> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.row_user, parent, false);
        Note user = users.get(position);
        ((TextView) row.findViewById(R.id.tvName)).setText(user.getTitle());
        ((TextView) row.findViewById(R.id.tvDob)).setText(user.getValue());
        return row;
    }
}
