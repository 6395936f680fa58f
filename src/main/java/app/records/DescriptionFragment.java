/*
 * Shows the description stored in the shared "newestklimsugarpref" preferences. Through
 * PrefTextWatcher, it writes the field's whole text back under "description" after each change.
 */
package app.records;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.torranex.bloodglucosetracker.R;

/**
 * Edit screen page for the reading's description, kept under "description".
 */
public class DescriptionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_description, container, false);
        final SharedPreferences prefs = getContext().getSharedPreferences("newestklimsugarpref", Activity.MODE_PRIVATE);
        EditText description = view.findViewById(R.id.etDescription);
        // The stored text is set before the watcher is attached, so loading it does not write it
        // back. With no stored value, the field starts empty.
        description.setText(prefs.getString("description", ""));
        description.addTextChangedListener(new PrefTextWatcher(prefs, "description"));
        return view;
    }
}
