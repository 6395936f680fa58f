package app.records;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.torranex.bloodglucosetracker.R;

/**
 * First page of the edit screen: the mg/dL, mmol/L and pulse values. Every change is written to
 * the preferences at once, where Save reads them.
 */
public class AddDataFragment extends Fragment {
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_data, container, false);
        prefs = getContext().getSharedPreferences("newestklimsugarpref", Activity.MODE_PRIVATE);
        bind(view.findViewById(R.id.etSystolic), "systolic",
                prefs.getString("systolic", ""));
        bind(view.findViewById(R.id.etDiastolic), "diastolic",
                prefs.getString("diastolic", ""));
        bind(view.findViewById(R.id.etPulse), "pulse",
                prefs.contains("pulse") ? String.valueOf(prefs.getInt("pulse", 0)) : "");
        return view;
    }

    // Shows the stored text, then stores each change under key. Pulse is kept as an int.
    private void bind(EditText field, final String key, String stored) {
        field.setText(stored);
        field.addTextChangedListener(new PrefTextWatcher(prefs, key) {
            @Override
            public void afterTextChanged(Editable s) {
                if (key.equals("pulse"))
                    prefs.edit().putInt(key, s.length() == 0 ? 0 : Integer.parseInt(s.toString())).commit();
                else
                    super.afterTextChanged(s);
            }
        });
    }
}
