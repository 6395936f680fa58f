package app.records;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torranex.bloodglucosetracker.R;
import com.torranex.bloodglucosetracker.activities.BackUpActivity;
import com.torranex.bloodglucosetracker.activities.BloodpressureEditActivity;
import com.torranex.bloodglucosetracker.activities.UserSetupActivity;
import com.torranex.bloodglucosetracker.activities.UsersListActivity;

/**
 * First page of the main screen: add a reading, open the report, or manage users.
 */
public class AddDataFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_data2, container, false);
        final SharedPreferences prefs = getContext().getSharedPreferences("newestklimsugarpref", Activity.MODE_PRIVATE);

        view.findViewById(R.id.btnAddReading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without these keys the edit screen saves a new reading, starting at the current time.
                prefs.edit().remove("id").remove("datetime").remove("systolic").remove("diastolic")
                        .remove("pulse").commit();
                startActivity(new Intent(getActivity(), BloodpressureEditActivity.class));
            }
        });
        view.findViewById(R.id.btnReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BackUpActivity.class));
            }
        });
        view.findViewById(R.id.btnUsers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first user exists, set one up as the current user.
                startActivity(new Intent(getActivity(),
                        prefs.contains("userid") ? UsersListActivity.class : UserSetupActivity.class));
            }
        });
        return view;
    }
}
