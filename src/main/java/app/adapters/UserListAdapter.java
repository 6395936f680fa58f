package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.reading.Note;

import com.torranex.bloodglucosetracker.R;

import java.util.List;

/**
 * One row per user: the name (title) and the date of birth (value).
 */
public class UserListAdapter extends RowAdapter<Note> {

    public UserListAdapter(Activity activity, List<Note> users) {
        super(activity, users, R.layout.row_user);
    }

    @Override
    void bind(View row, Note user) {
        ((TextView) row.findViewById(R.id.tvName)).setText(user.getTitle());
        ((TextView) row.findViewById(R.id.tvDob)).setText(user.getValue());
    }
}
