/*
 * Binds three check boxes to yes/no strings in the shared preferences. Each box starts from its
 * stored key and commits "yes" or "no" back at once on every toggle, ready for the edit screen to
 * read.
 */
package app.records;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.torranex.bloodglucosetracker.R;

/**
 * Edit screen page for the tags. Random, Fasting and After Meal are kept as "yes" or "no" under
 * "arry", "left" and "lying".
 */
public class TagsFragment extends Fragment {
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tags, container, false);
        prefs = getContext().getSharedPreferences("newestklimsugarpref", Activity.MODE_PRIVATE);
        bind(view.findViewById(R.id.cbRandom), "arry");
        bind(view.findViewById(R.id.cbFasting), "left");
        bind(view.findViewById(R.id.cbAfterMeal), "lying");
        return view;
    }

    private void bind(CheckBox box, final String key) {
        // A missing key reads as "no", so the box starts unchecked, and only the exact text "yes"
        // checks it. The state is set before the listener is attached, so this causes no write.
        box.setChecked(prefs.getString(key, "no").equals("yes"));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Stores a string rather than a boolean, because the keys are read back here with
                // getString.
                prefs.edit().putString(key, isChecked ? "yes" : "no").commit();
            }
        });
    }
}
