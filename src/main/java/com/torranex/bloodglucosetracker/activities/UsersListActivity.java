/*
 * Lists stored users from BloodPressureDatabase under the current user name read from preferences,
 * falling back to "Default User". The add button opens UserSetupActivity with "from" set to 1, so
 * that screen only saves and closes. onResume reloads the list and sets a new adapter, so the
 * added user appears on return.
 */
package com.torranex.bloodglucosetracker.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.UserListAdapter;
import app.reading.Note;

import com.torranex.bloodglucosetracker.R;
import com.torranex.bloodglucosetracker.util.BloodPressureDatabase;

import java.util.ArrayList;
import java.util.List;

public class UsersListActivity extends androidx.appcompat.app.AppCompatActivity {
    TextView userNameView;
    ImageView addUserButton;
    ListView userList;
    UserListAdapter adapter;
    List<Note> users = new ArrayList<>();
    BloodPressureDatabase userStore;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_list);
        prefs = getSharedPreferences("newestklimsugarpref", MODE_PRIVATE);
        userNameView = findViewById(R.id.tvUserName);
        userList = findViewById(R.id.userList);
        addUserButton = findViewById(R.id.ivAddUser);

        userNameView.setText(prefs.getString("username", "Default User"));

        userStore = new BloodPressureDatabase(UsersListActivity.this);
        users = userStore.getAllUsers();

        adapter = new UserListAdapter(this, users);
        adapter.notifyDataSetChanged();
        userList.setAdapter(adapter);
        userList.invalidate();

        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UsersListActivity.this, UserSetupActivity.class);
                i.putExtra("from", 1);
                startActivity(i);
            }
        });
    }

    /**
     * onResume also runs right after onCreate, so on first start the users are read twice.
     */
    @Override
    protected void onResume() {
        users = userStore.getAllUsers();

        adapter = new UserListAdapter(this, users);
        adapter.notifyDataSetChanged();
        userList.setAdapter(adapter);
        userList.invalidate();
        super.onResume();
    }
}
