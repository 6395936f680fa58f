/*
 * Shows an animated splash while it asks a server for a JSON list of app entries and shows each
 * entry as an image button that opens the entry's link. loadApps sends the request, and its
 * callbacks either reveal the list and wait for the start button, or set loadFailed. A 1500 ms
 * timer in onCreate sets timedOut, and whichever of the two flags is set second triggers
 * openNextScreen. openNextScreen sends a first run to SplashWelcome and later runs to
 * TabbedMainActivity, then closes the splash.
 */
package com.torranex.bloodglucosetracker.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.torranex.bloodglucosetracker.R;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the heartbeat animation while loading a list of up to four app entries. It moves on at once
 * when the list is empty, once 1500 ms have passed and loading failed, or when the start button is
 * pressed.
 */
public class Splash extends AppCompatActivity {

    Button startButton;
    Button shareButton;
    ImageButton appButton1;
    ImageButton appButton2;
    ImageButton appButton3;
    ImageButton appButton4;
    LinearLayout buttonBar;
    LinearLayout appsLayout;
    ProgressBar progressBar;
    DotProgressBar dotProgressBar;
    AnimationDrawable heartbeat;
    TextView tvloading;

    ImageView mainicon;
    /**
     * onCreate fills the slots in order from ib_app1 to ib_app4, and entry i of the response goes
     * into slot i.
     */
    ImageButton[] imageButtons = new ImageButton[4];

    SharedPreferences prefs;

    public void loadApps()
    {
        StringRequest stringRequest;
        // The host comes from the system property "bpinfo.server", with a fixed fallback, and the
        // path is appended to it.
        String apiUrl = System.getProperty("bpinfo.server", "https://apps.example") + "/bpinfo/apps1.json";
        stringRequest = new StringRequest(Request.Method.POST, apiUrl,
                new Response.Listener<String>()
                {

                    @Override
                    public void onResponse(String response)
                    {

                        try
                        {
                            // A body that is not a JSON object fails here and lands in the outer
                            // catch. A missing or non-array "apps" field fails inside the inner
                            // try.
                            JSONObject responseJson = new JSONObject(response);
                            Log.d("Resposne", response);
                            try
                            {

                                // Creating JSONArray from JSONObject
                                JSONArray jsonArray = responseJson.getJSONArray("apps");

                                // For an empty list the loop below never runs, so the screen moves
                                // on at once instead of waiting for the start button.
                                if(jsonArray.length() == 0)
                                {
                                    openNextScreen();
                                }

                                for(int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject app = jsonArray.getJSONObject(i);
                                    // A missing "img_url" throws here and jumps to the inner
                                    // catch. Buttons already filled for earlier entries stay
                                    // visible, but the final reveal never runs, so the failure
                                    // path moves the screen on.
                                    RequestCreator target = Picasso.get().load(app.getString("img_url"));

                                    target.placeholder(R.drawable.ic_launcher);
                                    // Add it to ImageView.
                                    target.into(imageButtons[i], new Callback() {
                                        @Override
                                        public void onError(Exception e) {

                                        }

                                        @Override
                                        public void onSuccess() {

                                        }
                                    });

                                    imageButtons[i].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try
                                            {
                                                // "url" is read only on click, so a missing link
                                                // just logs the exception then and the screen stays
                                                // as it is.
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString("url")));
                                                startActivity(intent);
                                            } catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    imageButtons[i].setVisibility(View.VISIBLE);

                                    // The reveal runs once, after the last entry has been wired.
                                    // It shows the apps and the button bar, hides the splash icon
                                    // and both progress bars, and stops the animation, so the
                                    // screen then waits for the start button.
                                    if(i == jsonArray.length() - 1)
                                    {
                                        appsLayout.setVisibility(View.VISIBLE);
                                        mainicon.setVisibility(View.GONE);
                                        buttonBar.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        dotProgressBar.setVisibility(View.GONE);
                                        heartbeat.stop();
                                    }

                                }

                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                // The timer in onCreate reads this flag at 1500 ms; a failure after
                                // it ran opens the next screen here.
                                loadFailed = true;
                                if (timedOut) openNextScreen();
                            }
                        } catch (JSONException e)
                        {
                            loadFailed = true;
                            if (timedOut) openNextScreen();
                        }

                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                        // error
                        if(error.getMessage() != null)
                            Log.d("Error.Response", error.getMessage());
                        loadFailed = true;
                        if (timedOut) openNextScreen();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("name", getApplicationContext().getPackageName());
                return params;
            }
        };
        // A fresh request queue is created for each call.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    public void openNextScreen()
    {
        // heartbeat must already be set, which onCreate does before calling loadApps. The static
        // frame h35 replaces the animation while the next screen starts.
        heartbeat.stop();
        mainicon.setBackgroundResource(R.drawable.h35);
        tvloading.setVisibility(View.VISIBLE);
        Intent intent;
        // With no stored "firstrun" value the default true applies, so a fresh install goes to the
        // welcome screen.
        if(prefs.getBoolean("firstrun", true)) {
             intent = new Intent(Splash.this, SplashWelcome.class);
        }
        else {
             intent = new Intent(Splash.this, TabbedMainActivity.class);
        }

        startActivity(intent);
        // Removes the splash from the back stack, so back from the next screen does not return
        // here.
        finish();
    }

    /**
     * The Volley callbacks and the Handler both run on the main thread, so the two flags are read
     * and written in turn. Whichever is set second opens the next screen.
     */
    boolean loadFailed = false;
    boolean timedOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        appButton1 = findViewById(R.id.ib_app1);
        appButton2 = findViewById(R.id.ib_app2);
        appButton3 = findViewById(R.id.ib_app3);
        appButton4 = findViewById(R.id.ib_app4);
        tvloading = findViewById(R.id.tvloading);
        prefs = getSharedPreferences(
                "newestklimsugarpref", Context.MODE_PRIVATE);

        // Filled before loadApps so the response handler finds every slot.
        imageButtons[0] = appButton1;
        imageButtons[1] = appButton2;
        imageButtons[2] = appButton3;
        imageButtons[3] = appButton4;

        mainicon = findViewById(R.id.mainicon);
        // The animation starts before loadApps, because any callback that ends in openNextScreen
        // calls heartbeat.stop.
        mainicon.setBackgroundResource(R.drawable.heartbeat);
        heartbeat = (AnimationDrawable) mainicon.getBackground();
        heartbeat.start();

        appsLayout = findViewById(R.id.linearLayout2);
        buttonBar = findViewById(R.id.buttonbar);
        progressBar = findViewById(R.id.progressBar);
        dotProgressBar = findViewById(R.id.dot_progress_bar);
        shareButton = findViewById(R.id.btn_share);
        startButton = findViewById(R.id.btn_start);


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openNextScreen();

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
       /* Create a new Intent to send messages */
                Intent sendIntent = new Intent();

    /* Set action to ACTION_SEND */
                sendIntent.setAction(Intent.ACTION_SEND);

    /* Set the shared text */
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "Hey check out this app at: https://play.google.com/store/apps/details?id=" + getPackageName());

    /* Set MIME type to "text/plain" to indicate as message */
                sendIntent.setType("text/plain");

    /* Start the share activity */
                startActivity(sendIntent);
            }
        });
        loadApps();

        // After 1500 ms the next screen opens if loading has already failed, and otherwise as soon
        // as it fails. A successful load waits for the start button.
        int SPLASH_TIME_OUT = 1500;
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                timedOut = true;
                if(loadFailed) {
                    openNextScreen();
                }

            }
        }, SPLASH_TIME_OUT);
    }
}
