package app.records;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torranex.bloodglucosetracker.R;

/**
 * Edit screen page for the weight, kept under "WEIGHT" in the unit that "WEIGHTUNIT" names.
 */
public class WeightFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weight, container, false);
        final SharedPreferences prefs = getContext().getSharedPreferences("newestklimsugarpref", Activity.MODE_PRIVATE);
        // 1 means kg, anything else lbs, as in BloodpressureEditActivity.
        ((TextView) view.findViewById(R.id.tvWeightUnit)).setText(prefs.getInt("WEIGHTUNIT", -1) == 1 ? "kg" : "lbs");
        EditText weight = view.findViewById(R.id.etWeight);
        weight.setText(prefs.getString("WEIGHT", ""));
        weight.addTextChangedListener(new PrefTextWatcher(prefs, "WEIGHT"));
        return view;
    }
}
