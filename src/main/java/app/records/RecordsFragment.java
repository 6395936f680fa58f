/*
 * Shows stored measurements in two interchangeable list views plus a settings panel, and handles
 * viewing, deleting, editing and sharing them and setting up a reminder. The records field is the
 * one list both adapters are built on. deleteRecord, the erase-all dialog and onResume each reload
 * it from BloodPressureDatabase and build fresh adapters, so a tapped position indexes into it.
 * Shared preferences hold the chosen view, the reminder settings and, before the edit screen
 * starts, the selected record's fields. The fragment registers with its host activity on attach
 * and unregisters on detach, and the reminder row hands off to ReminderListener.
 */
package app.records;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.adapters.RecordAdapter;
import app.adapters.RecordDetailAdapter;
import app.reading.Measurement;

import com.torranex.bloodglucosetracker.R;
import com.torranex.bloodglucosetracker.activities.BloodpressureEditActivity;
import com.torranex.bloodglucosetracker.activities.TabbedMainActivity;
import com.torranex.bloodglucosetracker.util.BloodPressureDatabase;
import com.torranex.bloodglucosetracker.util.RecordsCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordsFragment extends Fragment implements RecordsCallback {

    /**
     * Set in onCreateView. ReminderListener and SaveReminderListener read and write it through the
     * fragment, so it must be set before their dialogs open.
     */
    SharedPreferences prefs;
    ImageView changeButton, shareButton;
    public ListView recordList,detailList;
    public RecordAdapter recordListAdapter;
    public RecordDetailAdapter detailListAdapter;
    LinearLayout dataContainer, settingsContainer;

    /**
     * Replaced with a fresh list from the database on each reload, and new adapters are built on
     * the new list each time; click positions from either ListView index into this list.
     */
    public List<Measurement> records = new ArrayList<>();


    TextView noDataText;
    //Settings
    TextView recordsTab, settingsTab;
    TextView userNameText;
    LinearLayout reminderButton, eraseButton, rateButton, moreButton, shareAppButton;

    /**
     * True while recordList is visible and detailList hidden; the "detailview" preference stores
     * the opposite value, true when detailList is visible.
     */
    boolean detailView = true;
    /**
     * Tracks only the settings icon's toggle; the two tab labels change the containers without
     * updating it.
     */
    boolean settingsVisible = false;
    @Override
    public void onAttach(@NonNull Activity activity) {
        // The cast requires the host to be TabbedMainActivity; any other host throws
        // ClassCastException here.
        super.onAttach(activity);
        //add fragment as a listener to delete events
        ((TabbedMainActivity)activity).addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_records, container, false);
        // Loaded first because the saved username and the saved list choice below read it.
        prefs = getContext().getSharedPreferences("newestklimsugarpref", Activity.MODE_PRIVATE);

        //settings open close
        view.findViewById(R.id.ivSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows whichever container is hidden and hides the other, then flips the flag so
                // the next press reverses it.
                if(!settingsVisible){
                    settingsContainer.setVisibility(View.VISIBLE);
                    dataContainer.setVisibility(View.GONE);
                }
                else{
                    settingsContainer.setVisibility(View.GONE);
                    dataContainer.setVisibility(View.VISIBLE);
                }
                settingsVisible=!settingsVisible;

            }
        });

        recordsTab = view.findViewById(R.id.tvRecords);
        settingsTab = view.findViewById(R.id.tvSettings);
        // The tabs set container visibility directly and recolor both labels, giving the active
        // tab colorAccent and the other grey.
        recordsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordsTab.setTextColor(getResources().getColor(R.color.colorAccent));
                settingsTab.setTextColor(getResources().getColor(R.color.grey_500));

                settingsContainer.setVisibility(View.GONE);
                dataContainer.setVisibility(View.VISIBLE);
            }
        });

        settingsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsTab.setTextColor(getResources().getColor(R.color.colorAccent));
                recordsTab.setTextColor(getResources().getColor(R.color.grey_500));

                settingsContainer.setVisibility(View.VISIBLE);
                dataContainer.setVisibility(View.GONE);
            }
        });


        //settings
        userNameText = view.findViewById(R.id.tvUserName);

        reminderButton = view.findViewById(R.id.reminder);
        eraseButton = view.findViewById(R.id.erase);
        rateButton = view.findViewById(R.id.rate);
        moreButton = view.findViewById(R.id.more);
        shareAppButton = view.findViewById(R.id.share);

        // Falls back to "Default User" when no username is saved, although the text is hidden
        // right after.
        userNameText.setText(prefs.getString("username","Default User"));
        userNameText.setVisibility(View.GONE);
        // Assigned after the click listeners above reference them; that works because those
        // listeners only read these fields when clicked, after onCreateView returns.
        dataContainer = view.findViewById(R.id.containerData);
        settingsContainer = view.findViewById(R.id.containerSetting);

        // Current time when the view is built; ReminderListener shows it as the default reminder
        // time and TimeSetListener overwrites its hour and minute.
        Date date = new Date();
        BloodPressureDatabase db = new BloodPressureDatabase(getContext());
        changeButton=view.findViewById(R.id.change);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press swaps which list is visible and saves the choice so onCreateView
                // restores it: detailView true means recordList is showing, so this branch
                // switches to detailList and stores true.
                if (detailView){
                    recordList.setVisibility(View.GONE);
                    detailList.setVisibility(View.VISIBLE);
                    detailView=false;
                    prefs.edit().putBoolean("detailview", true).commit();
                }else{
                    recordList.setVisibility(View.VISIBLE);
                    detailList.setVisibility(View.GONE);
                    detailView=true;
                    prefs.edit().putBoolean("detailview", false).commit();
                }
            }
        });

        shareButton = view.findViewById(R.id.ivShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one line per record from toString. The records field is read at click
                // time, so the list from the latest reload is used. If any record's toString
                // throws, the loop returns and nothing is shared.
                String text = "";

                for (int i = 0; i < records.size(); i++) {
                    try {
                        text += records.get(i).toString() + "\n";
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "\n " + text+"\nTry this app, You would love it: https://play.google.com/store/apps/details?id=com.torranex.bloodglucosetracker");
                intent.setType("text/*");
                // The chooser makes the app picker appear on every share instead of using a
                // remembered default.
                startActivity(Intent.createChooser(intent, getResources()
                        .getString(R.string.share_using)));

            }
        });

        // Both adapters below are built on this same list, so a position from either ListView maps
        // to the same Measurement.
        records = db.getAllRecords();

        recordListAdapter = new RecordAdapter(getActivity(), records);
        recordListAdapter.notifyDataSetChanged();

        detailListAdapter = new RecordDetailAdapter(getActivity(), records);
        detailListAdapter.notifyDataSetChanged();

        recordList = view.findViewById(R.id.list);
        recordList.setAdapter(recordListAdapter);


        detailList = view.findViewById(R.id.list1);
        detailList.setAdapter(detailListAdapter);

        // A missing preference defaults to true, so a first launch shows detailList and sets
        // detailView to false.
        if (!prefs.getBoolean("detailview", true)) {
            detailList.setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
            detailView = true;
        } else {
            detailList.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.GONE);
            detailView = false;

        }

        noDataText= view.findViewById(R.id.noDataData);
        // Only shows the empty text; this path never hides it when records exist, while onResume
        // does both.
        if(records.isEmpty()){
            noDataText.setVisibility(View.VISIBLE);
        }
        // A long press asks for confirmation and deletes by the pressed position. Returning true
        // consumes the long press, so the click listener does not also open the record dialog.
        recordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Delete entry");
                alert.setMessage("Are you sure you want to delete this entry?");
                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        deleteRecord(position);
                    }
                });
                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                alert.show();
                return true;
            }
        });
        // A short tap opens the full-screen detail dialog for the tapped record.
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRecordDialog(position);


            }
        });

        // Same confirm-and-delete flow as recordList, using detailList's position in the shared
        // records list.
        detailList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Delete entry");
                alert.setMessage("Are you sure you want to delete this entry?");
                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteRecord(position);
                    }
                });
                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                alert.show();
                return true;
            }
        });

        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRecordDialog(position);


            }
        });

        recordList.invalidate();
        detailList.invalidate();

        //Settings listeners
        reminderButton.setOnClickListener(new ReminderListener(this,date));
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Confirms, then removes every record, reloads the now empty list and rebuilds
                // both adapters as deleteRecord does. Unlike deleteRecord, it does not ask the
                // host activity to refresh its listeners.
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setTitle("Delete All Records");
                alert.setMessage("Are you sure you want to delete All records?");
                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BloodPressureDatabase db = new BloodPressureDatabase(getContext());

                        db.removeAll();
                        recordListAdapter.notifyDataSetChanged();
                        detailListAdapter .notifyDataSetChanged();

                        records = db.getAllRecords();
                        recordListAdapter = new RecordAdapter(getActivity(), records);
                        recordList.setAdapter(recordListAdapter);
                        detailListAdapter = new RecordDetailAdapter(getActivity(), records);
                        detailList.setAdapter(detailListAdapter);

                        if(records.isEmpty()){
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(getContext(), "All Data Erased!!", Toast.LENGTH_SHORT).show();


                    }
                });
                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                alert.show();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store listing for this app's own package name, read at runtime.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName())));
            }
        });
        shareAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Sends the package's store link as plain text; unlike the record share above, no
                // chooser is forced.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the developer's page in the app store.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));

            }
        });


        return view;
    }
    @Override
    public void onDataChanged() {

    }
    @Override
    public void onDetach() {
        // Undoes the registration made in onAttach so the activity stops calling back a detached
        // fragment.
        super.onDetach();
        //clear callbacks
        ((TabbedMainActivity)getActivity()).removeListener(this);
    }


    /**
     * Removes the Measurement at position from the database, then reloads all records and rebuilds
     * both adapters so the lists and records match again. position must be a valid index into
     * records as shown; the long-press and dialog paths pass it unchanged. Finally asks the host
     * activity to refresh its listeners so other registered screens can update.
     */
    public void deleteRecord(int position){
        BloodPressureDatabase db = new BloodPressureDatabase(getContext());
        db.remove(records.get(position));
        recordListAdapter.notifyDataSetChanged();
        detailListAdapter .notifyDataSetChanged();

        // The reload replaces records, so a position captured before this call may now refer to a
        // different record.
        records = db.getAllRecords();
        recordListAdapter = new RecordAdapter(getActivity(), records);
        recordList.setAdapter(recordListAdapter);
        detailListAdapter = new RecordDetailAdapter(getActivity(), records);
        detailList.setAdapter(detailListAdapter);

        if(records.isEmpty()){
            noDataText.setVisibility(View.VISIBLE);
        }
        ((TabbedMainActivity)getActivity()).refreshListeners();
    }

    /**
     * Opens a full-screen dialog for the record at position. The stored datetime must match the
     * pattern "dd/MM/yyyy hh:mm aa" in US locale. It is parsed once and shown as a dd/MM/yy date
     * and a 12-hour time.
     */
    public void showRecordDialog(int position){
        Measurement record = records.get(position);
        Dialog dialog=new Dialog(getContext(), android.R.style.Theme_Light);
        SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yy");
        SimpleDateFormat storedFormat=new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US);
        SimpleDateFormat timeFormat=new SimpleDateFormat("hh:mm aa");

        Date date = null;
        try {
            date = storedFormat.parse(record.getDatetime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialognew);
        LinearLayout desc=dialog.findViewById(R.id.desclay);
        // The description row is hidden when the description is empty.
        if(record.getDescription().isEmpty())
            desc.setVisibility(View.GONE);
        ImageView back=dialog.findViewById(R.id.ivBack);
        ImageView deleteButton=dialog.findViewById(R.id.ivDelete);
        ImageView editButton=dialog.findViewById(R.id.ivEdit);
        TextView dateTV=dialog.findViewById(R.id.date);
        TextView time=dialog.findViewById(R.id.time);
        TextView sys=dialog.findViewById(R.id.sys);
        TextView dia=dialog.findViewById(R.id.dia);
        TextView stage=dialog.findViewById(R.id.stage);
        LinearLayout stagelayer=dialog.findViewById(R.id.back);
        TextView pulse=dialog.findViewById(R.id.pulse);
        TextView weight=dialog.findViewById(R.id.weight);
        TextView tvPP=dialog.findViewById(R.id.tvPp);
        TextView tvMap=dialog.findViewById(R.id.tvMap);
        TextView tvDescription=dialog.findViewById(R.id.tvdescription);
        LinearLayout tagLayout=dialog.findViewById(R.id.taglay);
        TextView tvTags=dialog.findViewById(R.id.tvtags);
        //Display tag
        String tag="";

        // Each flag equal to "yes" appends a label in this order; with the first and third set the
        // text is "Random; After Meal; ". When no flag is set, the tag row is hidden.
        if(record.getOral().equals("yes"))
            tag="Random; ";

        if(record.getArmpit().equals("yes"))
            tag=tag+"Fasting; ";
        if(record.getEar().equals("yes"))
            tag=tag+"After Meal; ";

        if(tag.equals(""))
            tagLayout.setVisibility(View.GONE);
        else {
            tvTags.setText(tag);
        }

        dateTV.setText(dateFormat.format(date));
        time.setText(timeFormat.format(date));
        sys.setText(record.getSystolic() + " MG/DL");
        dia.setText(record.getDiastolic() + " Mmol/L");
        tvDescription.setText(record.getDescription());
        pulse.setText(record.getPulse());
        // The stage comes from the systolic value parsed as a double: 70 gives LOW, 120 NORMAL,
        // 180 BORDER LINE and 250 HIGH, each with its own background. A non-numeric value throws
        // NumberFormatException.
        double systolic =Double.parseDouble(record.getSystolic());
        if (systolic<= 75) {
            stage.setText("LOW");
            stagelayer.setBackgroundResource(R.drawable.circularbuttonlow);
        } else if (systolic >= 76 && systolic<= 140) {
            stage.setText("NORMAL");
            stagelayer.setBackgroundResource(R.drawable.circularbuttonnorm);
        } else if (systolic >= 141 && systolic<= 200) {
            stage.setText("BORDER LINE");
            stagelayer.setBackgroundResource(R.drawable.circularbuttonhigh1);

        } else if (systolic >= 201) {


            stagelayer.setBackgroundResource(R.drawable.circularbuttonhigh2);
            stage.setText("HIGH");
        }
        tvPP.setText(record.getUploadState());
        tvMap.setText(record.getSyncState());
        // When weight is empty the field keeps its layout text; otherwise it shows value and unit,
        // so 70 and kg give "70 kg".
        if(!record.getWeight().equals(""))
            weight.setText(record.getWeight()+" "+record.getWeightUnit());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by the position the dialog opened with, then closes the dialog.
                deleteRecord(position);
                dialog.dismiss();
            }
        });
        // The dialog is dismissed before the edit screen starts. record is the record captured
        // when the dialog opened.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                editRecord(position, record);
            }
        });
        dialog.show();

    }
    /**
     * Copies the record's fields into preferences under fixed keys, then starts
     * BloodpressureEditActivity with the record id as a string extra; the id is also stored as an
     * int. apply updates the in-memory preferences at once, so the edit screen can read them as
     * soon as it starts. The pulse must parse as an integer, or Integer.parseInt throws before the
     * activity starts.
     */
    public void editRecord(int i, Measurement r){
        prefs.edit().putString("arry", r.getOral()).apply();
        prefs.edit().putString("left", r.getArmpit()).apply();
        prefs.edit().putString("right", r.getRight()).apply();
        prefs.edit().putString("lying", r.getEar()).apply();
        prefs.edit().putString("sitting", r.getSitting()).apply();
        prefs.edit().putString("description", r.getDescription()).apply();

        prefs.edit().putString("systolic", r.getSystolic()).apply();
        prefs.edit().putString("diastolic", r.getDiastolic()).apply();
        prefs.edit().putInt("pulse", Integer.parseInt(r.getPulse())).apply();
        prefs.edit().putString("WEIGHT", r.getWeight()).apply();
        prefs.edit().putString("datetime", r.getDatetime()).apply();
        prefs.edit().putInt("id", r.getRecordId()).apply();

        Intent intent = new Intent(getActivity(), BloodpressureEditActivity.class);
        intent.putExtra("id", String.valueOf(r.getRecordId()));
        startActivity(intent);

    }

    /**
     * Runs after onCreateView and each time the fragment returns to the foreground, including when
     * the edit screen closes, so changes saved there appear. Unlike the other reload paths, it
     * also hides the empty text when records exist.
     */
    @Override
    public void onResume() {
        super.onResume();

        BloodPressureDatabase db = new BloodPressureDatabase(getContext());
        records = db.getAllRecords();
        recordListAdapter = new RecordAdapter(getActivity(), records);
        recordList.setAdapter(recordListAdapter);
        detailListAdapter = new RecordDetailAdapter(getActivity(), records);
        detailList.setAdapter(detailListAdapter);
        if(records.isEmpty()){
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }

    }
}
