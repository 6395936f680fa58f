/*
 * Simulates a finger-press glucose scan. Holding a finger on the scanner area starts a digit
 * counter, a strip of colour bars, several frame animations and a repeating scanner sweep. If the
 * press lasts through every sweep, a random index into three parallel tables supplies the mg/dL,
 * mmol/L and pulse values shown. The touch listener, the Handler-driven tick loop and the sweep's
 * animation listener coordinate through the static flags pressed and scanning and the counters
 * tickCount and vibrationCount. A finished result reveals a save button whose dialog writes a
 * Measurement to BloodPressureDatabase and switches tabs. onCreateView must run first, since it
 * binds every view, the preferences, the handler and both ad objects the other methods use.
 */
package app.records;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torranex.bloodglucosetracker.R;
import com.torranex.bloodglucosetracker.activities.TabbedMainActivity;
import com.torranex.bloodglucosetracker.util.BloodPressureDatabase;
import app.reading.Measurement;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class SimulatedFragment extends androidx.fragment.app.Fragment {

    /**
     * Number shown on all three displays while a press is held; each tick adds one, and it returns
     * to zero on ACTION_DOWN and when the tick loop stops.
     */
    private static int tickCount;
    /**
     * Counts finger releases; once above two, each release tries to show an interstitial, and it
     * is reset only when an ad is actually shown.
     */
    private static int pressCount;

    /**
     * True from ACTION_DOWN until the finger lifts or slides out; both updateTick and
     * onAnimationEnd read it to decide whether the scan is still held.
     */
    public static boolean pressed;
    /**
     * Set on ACTION_DOWN and cleared at the end of the sweep animation; the tick loop keeps
     * reposting only while this and pressed are both true.
     */
    private static boolean scanning;
    ImageView saveButton;
    TextView statusText;
    AnimationDrawable beatAnim, waveAnim, heartAnim;
    ImageView heartView;
    private SharedPreferences prefs;
    private ImageView soundButton;
    private ImageView vibrateButton;
    private ImageView scannerView;
    private ImageView beatView;
    private ImageView waveView;
    private FrameLayout scannerLayout;
    private TextView sysText, sysShadowText, diaText, diaShadowText, pulseText, infoText;
    private TranslateAnimation scanAnim;
    private ImageView rateButton, shareButton, moreButton, printView;
    /**
     * Becomes true only after a completed sweep, so the release handlers leave a finished result
     * on screen and zero the displays otherwise.
     */
    private boolean resultReady = false;
    private ImageView thumbView;
    /**
     * Bounds of the scanner layout in its parent's coordinates, captured on ACTION_DOWN and used
     * by ACTION_MOVE to detect the finger leaving.
     */
    private Rect touchBounds;
    private Handler handler;
    /**
     * Counts sweep repeats in the current scan; with repeatCount 5, a scan that runs to the end
     * reaches exactly 5.
     */
    private static int vibrationCount;
    /**
     * Milliseconds between ticks, about 25 ticks per second; since the bar index is tickCount /
     * 10, the last bar (index 8) appears at tick 80, roughly 3.2 seconds in.
     */
    private long tickDelay = 40;
    private Runnable tickRunnable;
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    private InterstitialAd facebookInterstitial;
    /**
     * Nine progress bars indexed 0 to 8, hidden on each press and revealed one at a time by
     * updateTick.
     */
    protected ImageView[] colorViews;
    /**
     * The three tables are parallel and are read at the same selectedIndex, which is drawn from
     * glucoseValues.length, so all three must keep equal lengths; index 7, for example, gives
     * 215.5 mg/dL, 11.9 mmol/L and pulse 79.
     */
    private double[] glucoseValues = {75.6, 73.8, 109.8, 133.2, 156.6, 149.4, 183.6, 215.5, 122.6, 115.0, 87.0};
    private double[] mmolValues = {4.3, 4.2, 6.2, 7.4, 8.7, 8.3, 10.2, 11.9, 6.8, 6.3, 4.8};
    private int[] pulseValues = {77, 73, 76, 72, 82, 86, 70, 79, 71, 85, 75};

    /**
     * Index of the last successful reading, set in onAnimationEnd and read by showResultDialog and
     * its save handler.
     */
    int selectedIndex = 0;

    /**
     * The branch is chosen by TabbedMainActivity.fbAdsEnabled. In each branch pressCount is
     * cleared only inside the guarded show. A new load is requested on every call, whether or not
     * an ad was shown.
     */
    private void showInterstitial() {
        if (!TabbedMainActivity.fbAdsEnabled) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                pressCount = 0;
            }
            interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        } else {

            if (facebookInterstitial.isAdLoaded()) {

                facebookInterstitial.show();
                pressCount = 0;


            }

            facebookInterstitial.loadAd();
        }
    }

    /**
     * One step of the counter loop: while the scan is held, it increments tickCount, shows it
     * zero-padded to three digits (tick 7 shows "007") and reposts the same runnable; otherwise it
     * resets and removes any pending tick, which ends the loop.
     */
    private void updateTick() {
        if (pressed && scanning) {
            tickCount++;
            sysText.setText(String.format("%03d", tickCount));
            diaText.setText(String.format("%03d", tickCount));
            pulseText.setText(String.format("%03d", tickCount));
            handler.postDelayed(tickRunnable, tickDelay);
            // At tick 25 the index is 2, so the third bar becomes visible; the cap at 8 keeps
            // ticks past 89 inside the nine-element array.
            int colorIndex = tickCount / 10;
            if (colorIndex > 8) {
                colorIndex = 8;
            }
            if (colorViews[colorIndex].getVisibility() == View.INVISIBLE) {
                colorViews[colorIndex].setVisibility(View.VISIBLE);
            }
        } else {
            tickCount = 0;
            handler.removeCallbacks(tickRunnable);
        }
    }

    /**
     * Issues the same request as the initial load in onCreateView.
     */
    private void reloadAd() {
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Builds and starts the sweep that times a scan. It moves from y 90 to 30 minus half the
     * layout height (a 400-pixel layout gives -170) over 800 ms and reverses on each of 5 repeats,
     * so six passes take about 4.8 seconds.
     */
    private void animateScanner(final ImageView scanner) {
        final Vibrator rhythm = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration timings in milliseconds: wait 10, vibrate 500, pause 100, vibrate 500; the -1
        // passed to vibrate plays the pattern once.
        final long[] pattern = {10, 500, 100, 500};
        scanAnim = new TranslateAnimation(0, 0, 90, -(scannerLayout.getHeight() / 2) + 30);
        scanAnim.setDuration(800);
        scanAnim.setRepeatMode(Animation.REVERSE);
        scanAnim.setRepeatCount(5);
        scanAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                if (prefs.getBoolean("vibrate", true)) {
                    rhythm.vibrate(pattern, -1);
                }
                playSound(R.raw.init);
                printView.setVisibility(View.VISIBLE);
                // Reset here so each scan counts only its own repeats.
                vibrationCount = 0;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (prefs.getBoolean("vibrate", true)) {
                    rhythm.vibrate(pattern, -1);
                }
                // Called once per repeat, so a sweep that is not cut short reaches 5 before
                // onAnimationEnd runs.
                vibrationCount++;
                playSound(R.raw.tick);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This also runs when the release or slide-out handlers clear or cancel the
                // animation, so interrupted scans arrive here too, with pressed already false.
                scanner.setVisibility(View.GONE);
                printView.setVisibility(View.GONE);

                // Fewer than five repeats, or a finger already lifted, means the scan was interrupted
                if (vibrationCount < 5 || !pressed) {
                    playSound(R.raw.error);
                } else {
                    // Picks one of the 11 table rows uniformly, so the same reading can repeat on
                    // consecutive scans.
                    selectedIndex = new Random().nextInt(glucoseValues.length);

                    sysText.setText(String.format("%.1f", glucoseValues[selectedIndex]));
                    diaText.setText(String.format("%.1f", mmolValues[selectedIndex]));
                    pulseText.setText(String.format("%02d", pulseValues[selectedIndex]));
                    // The shadow texts are reshaped to the decimal layout of the result, so the
                    // faint "8" segments sit behind "215.5" and "11.9".
                    sysShadowText.setText("888.8");
                    diaShadowText.setText("88.8");
                    resultReady = true;
                    infoText.setText("Scan Successful ...!");
                    saveButton.setVisibility(View.VISIBLE);
                    playSound(R.raw.anal);

                    // Called after every successful scan, independent of pressCount.
                    showInterstitial();

                    // Below 90 shows as low in blue, from 90 up to 150 inclusive as normal in
                    // green, and above 150 as high in red. These bands differ from the ones in
                    // showResultDialog.
                    if (glucoseValues[selectedIndex] < 90) {
                        statusText.setText("Low Blood Sugar");
                        statusText.setTextColor(getResources().getColor(R.color.colorBlue));
                    } else {
                        double glucoseValue = glucoseValues[selectedIndex];
                        statusText.setText(glucoseValue > 150 ? "High Blood Sugar" : "Normal Blood Sugar");
                        statusText.setTextColor(glucoseValue > 150 ? getResources().getColor(R.color.colorRed) : getResources().getColor(R.color.green_600));
                    }

                    // Ask for a rating once, after the second successful scan
                    if (prefs.getInt("likeus", 0) == 0) {
                        prefs.edit().putInt("likeus", 1).commit();
                    } else if (prefs.getInt("likeus", 0) == 1) {
                        prefs.edit().putInt("likeus", 2).commit();
                        showVoteDialog();
                    }

                    statusText.setVisibility(View.VISIBLE);


                    // Stops the press-time animations and restores the idle drawables, so the
                    // screen returns to its resting state with the result kept.
                    waveAnim.stop();
                    heartAnim.stop();
                    heartView.setVisibility(View.GONE);


                    waveView.setBackgroundResource(R.drawable.wave_on);

                    beatAnim.stop();
                    beatView.setBackgroundResource(R.drawable.heart);

                }
                // Cleared in both branches, so the next pending tick sees scanning false and stops
                // the counter.
                scanning = false;
            }

        });
        scanner.startAnimation(scanAnim);
    }


    /**
     * Creates a new MediaPlayer for each sound and relies on PlayerReleaseListener to free it when
     * playback ends; nothing plays when the "sound" preference is false, and it defaults to true.
     */
    public void playSound(int resource) {
        if (prefs.getBoolean("sound", true)) {
            final MediaPlayer mp = MediaPlayer.create(getActivity().getBaseContext(),
                    resource);
            mp.setOnCompletionListener(new PlayerReleaseListener());
            mp.setLooping(false);
            mp.setVolume(1, 1);
            mp.start();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Binds every view and listener before any touch can arrive; the touch, tick and animation
        // code assume all these fields are set.
        final View v = inflater.inflate(R.layout.fragment_simulated, container, false);
        thumbView = v.findViewById(R.id.ivThumb);
        // Array slots match the numeric suffix of each view id, so the assignment order does not
        // matter.
        colorViews = new ImageView[9];
        colorViews[8] = v.findViewById(R.id.ivColor8);
        colorViews[7] = v.findViewById(R.id.ivColor7);
        colorViews[6] = v.findViewById(R.id.ivColor6);
        colorViews[5] = v.findViewById(R.id.ivColor5);
        colorViews[4] = v.findViewById(R.id.ivColor4);
        colorViews[3] = v.findViewById(R.id.ivColor3);
        colorViews[2] = v.findViewById(R.id.ivColor2);
        colorViews[0] = v.findViewById(R.id.ivColor0);
        colorViews[1] = v.findViewById(R.id.ivColor1);

        saveButton = v.findViewById(R.id.btnSave);
        // Stays hidden until a sweep completes, because the dialog reads selectedIndex from the
        // last result.
        saveButton.setVisibility(View.INVISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showResultDialog();

            }
        });


        heartView = v
                .findViewById(R.id.ivheartanimation);
        heartView.setBackgroundResource(R.drawable.heartbeat);
        // heartAnim keeps the AnimationDrawable even after the background is swapped to the static
        // image, so later stop() calls have an object to act on.
        heartAnim = (AnimationDrawable) heartView.getBackground();
        heartAnim.start();
        heartView.setBackgroundResource(R.drawable.h35);
        // Both interstitial objects are created and loaded here, because showInterstitial calls
        // isLoaded on one or the other depending on the activity's flag.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        facebookInterstitial = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_inter));
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("Simulated", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

                Log.d("Simulated", "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("Simulated", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("Simulated", "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("Simulated", "Interstitial ad dismissed.");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("Simulated", "Interstitial ad displayed.");
            }
        });
        facebookInterstitial.loadAd();

        statusText = v.findViewById(R.id.tvlow);

        // Requests a fresh Google interstitial each time one is closed.
        interstitialAd.setAdListener(new AdReloadListener());

        // Holds the "sound", "vibrate" and "likeus" keys read across this class.
        prefs = getActivity().getSharedPreferences("BepPrefs", Context.MODE_PRIVATE);
        scannerLayout = v
                .findViewById(R.id.scannerLayout);
        shareButton = v.findViewById(R.id.ivShare);
        rateButton = v.findViewById(R.id.ivRate);
        scannerView = v
                .findViewById(R.id.ivScanner);
        printView = v.findViewById(R.id.ivPrint);
        beatView = v.findViewById(R.id.ivBeat);
        moreButton = v.findViewById(R.id.ivMore);

        beatView.setBackgroundResource(R.drawable.heart);

        waveView = v
                .findViewById(R.id.ivWave);
        waveView.setBackgroundResource(R.drawable.wave_on);
        // Every scan starts, progresses and ends through this listener.
        scannerLayout.setOnTouchListener(new ScanTouchListener());
        Typeface digitalFont = Typeface.createFromAsset(getActivity().getAssets(), "digital-7.ttf");
        Typeface dsDigiFont = Typeface.createFromAsset(getActivity().getAssets(), "DS-DIGI.TTF");
        Typeface robotoFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");

        sysText = v.findViewById(R.id.tvSys);
        sysText.setTypeface(digitalFont);
        diaText = v.findViewById(R.id.tvDiaSys);
        diaText.setTypeface(digitalFont);
        pulseText = v.findViewById(R.id.tvHb);
        pulseText.setTypeface(digitalFont);
        infoText = v.findViewById(R.id.infotv);
        infoText.setTypeface(dsDigiFont);
        sysShadowText = v.findViewById(R.id.tvSYSBg);
        sysShadowText.setTypeface(digitalFont);
        diaShadowText = v.findViewById(R.id.tvDIABg);
        diaShadowText.setTypeface(digitalFont);
        TextView pulseShadowText = v.findViewById(R.id.tvPULBg);
        pulseShadowText.setTypeface(digitalFont);

        TextView tvStr11 = v
                .findViewById(R.id.tvStr11);
        tvStr11.setTypeface(robotoFont);
        TextView tvStr21 = v
                .findViewById(R.id.tvStr21);
        tvStr21.setTypeface(robotoFont);
        TextView tvStr22 = v
                .findViewById(R.id.tvStr22);
        tvStr22.setTypeface(robotoFont);
        TextView tvStr31 = v
                .findViewById(R.id.tvStr31);
        tvStr31.setTypeface(robotoFont);
        TextView tvStr32 = v
                .findViewById(R.id.tvStr32);
        tvStr32.setTypeface(robotoFont);

        // Created on the main thread, so posted ticks run there and can update the views directly.
        handler = new Handler();
        tickRunnable = new TickRunnable();

        soundButton = v.findViewById(R.id.ivSound);
        vibrateButton = v.findViewById(R.id.ivVibrate);
        soundButton.setOnClickListener(new SoundToggleListener());
        vibrateButton.setOnClickListener(new VibrateToggleListener());
        // Icons are set from the stored values, with both defaulting to on, to match what
        // playSound and the vibrate checks will do.
        if (prefs.getBoolean("sound", true)) {
            soundButton.setImageResource(R.drawable.sound);
        } else {
            soundButton.setImageResource(R.drawable.mute);

        }
        if (prefs.getBoolean("vibrate", true)) {
            vibrateButton.setImageResource(R.drawable.viration);
        } else {
            vibrateButton.setImageResource(R.drawable.viration_off);

        }
        // Opens the store page through the market scheme and falls back to the web URL when no
        // installed app handles that scheme.
        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String packageName = getActivity().getPackageName();

                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + packageName)));
                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + packageName)));
                }

            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shares a plain-text store link for this package through the system chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                startActivity(
                        Intent.createChooser(share, "Share link!"));
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Sample+Health+Studio")));
            }
        });
        return v;
    }


    /**
     * The negative button carries the vote_yes label and opens the store through
     * RateDialogListener, while the positive button carries vote_cancel and only cancels.
     */
    void showVoteDialog() {

        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getContext()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.please_vote));
        dialog.setMessage(getString(R.string.vote_content));
        dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.vote_yes), new RateDialogListener());
        dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.vote_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });
        dialog.show();

    }

    /**
     * Builds the result dialog from the row at selectedIndex: the current date and time, the three
     * values, and a stage label with its colour bar; the save button writes the reading.
     */
    void showResultDialog() {
        final Dialog dialog = new Dialog(getContext());// custom dialog


        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView saveText = dialog.findViewById(R.id.textSave);
        TextView closeText = dialog.findViewById(R.id.textclose);

        TextView date = dialog.findViewById(R.id.date);
        date.setTextSize(12);
        TextView time = dialog.findViewById(R.id.time);
        time.setTextSize(12);
        TextView systolic = dialog.findViewById(R.id.sys);
        TextView diastolic = dialog.findViewById(R.id.dia);
        TextView pulse = dialog.findViewById(R.id.pul);
        TextView stageText = dialog.findViewById(R.id.stagetx);
        TextView weight = dialog.findViewById(R.id.weight);


        SimpleDateFormat dayFormat = new SimpleDateFormat(
                "EEEE, dd MMM yyyy");
        // Only this format fixes Locale.US, so the stored timestamp keeps the same pattern
        // whatever the device language; the display formats use the default locale.
        final SimpleDateFormat storedFormat = new SimpleDateFormat(
                "dd/MM/yyyy hh:mm aa", Locale.US);
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                "hh:mm aa");

        // Formatting and re-parsing with storedFormat drops seconds and milliseconds, so the dialog
        // shows the current minute.
        Date dateObj = null;
        try {
            dateObj = storedFormat.parse(storedFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        date.setText(dayFormat.format(dateObj));
        time.setText(timeFormat.format(dateObj));

        systolic.setText(Double.toString(glucoseValues[selectedIndex]) + " MG/DL");
        diastolic.setText(Double.toString(mmolValues[selectedIndex]) + " Mmol/L");
        pulse.setText(Integer.toString(pulseValues[selectedIndex]));

        // Always shows zero, since nothing here supplies a weight.
        weight.setText(Double.toString(0.0) + " ");


        double glucoseValue = glucoseValues[selectedIndex];

        LinearLayout line = dialog.findViewById(R.id.bar_color);

        // Stage bands: at most 75 is LOW, above 75 up to 140 is NORMAL, above 140 up to 200 is
        // BORDER LINE, above 200 is HIGH; for example, 75.6 is NORMAL, 156.6 is BORDER LINE and
        // 215.5 is HIGH.
        if (glucoseValue <= 75) {
            stageText.setText("LOW");
            line.setBackgroundResource(R.drawable.low_stage);
        } else if ((glucoseValue > 75 && glucoseValue <= 140)) {
            stageText.setText("NORMAL");
            line.setBackgroundResource(R.drawable.normal_stage);
        } else if ((glucoseValue > 140 && glucoseValue <= 200)) {
            stageText.setText("BORDER LINE");
            line.setBackgroundResource(R.drawable.stage1_stage);
        } else if (glucoseValue > 200) {
            stageText.setText("HIGH");
            line.setBackgroundResource(R.drawable.stage3_stage);
        }


        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog, then stores one Measurement whose strings follow the
                // constructor's positional order: pulse first, then the mg/dL value and the mmol
                // value, the timestamp, empty text fields, the "no" flags and "1" for the two
                // state fields.
                BloodPressureDatabase bloodPressureDatabase = new BloodPressureDatabase(getContext());
                dialog.dismiss();
                Measurement measurement;
                String extra = "", empty = "";
                String armpit = "no";
                String oral = "no";
                String right = "no";
                String ear = "no";
                String sitting = "no";
                String uploadState = "1";
                String syncState = "1";
                // The int cast truncates the mg/dL value, so 215.5 is stored as "215". The mmol
                // value keeps its decimal, and the timestamp uses the stored pattern at minute
                // precision.
                measurement = new Measurement(Integer.toString(pulseValues[selectedIndex]),
                        Integer.toString((int) glucoseValues[selectedIndex]),
                        Double.toString(mmolValues[selectedIndex]), storedFormat.format(new Date()), empty, extra, "",
                        "", empty, oral, armpit,
                        right, ear, sitting, syncState, uploadState);
                bloodPressureDatabase.addMeasurement(measurement);
                // Assumes the host is TabbedMainActivity with a tab at index 1; that tab is
                // selected after saving.
                TabLayout tabLayout = ((TabbedMainActivity) getActivity()).findViewById(R.id.tabs);
                tabLayout.getTabAt(1).select();
            }
        });
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * A single instance is reused for every post, so removeCallbacks in updateTick can find and
     * drop the pending tick.
     */
    class TickRunnable implements Runnable {
        @Override
        public void run() {

            updateTick();
        }
    }

    /**
     * Drives a scan from touch events: ACTION_DOWN starts it, ACTION_UP or ACTION_CANCEL ends it,
     * and ACTION_MOVE ends it early once the finger leaves the area it started in.
     */
    class ScanTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true from this branch keeps the view receiving the later move and up
            // events for the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                diaShadowText.setText("888");
                sysShadowText.setText("888");
                thumbView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.thumbpressed));
                statusText.setVisibility(View.GONE);
                resultReady = false;
                // The bounds are in the parent's coordinates, so move positions (relative to v)
                // are shifted by v's left and top before the check; with v at (20, 100) sized 200
                // by 200 the bounds are (20, 100, 220, 300), and a touch at x 210 maps to 230,
                // which is outside.
                touchBounds = new Rect(v.getLeft(), v.getTop(),
                        v.getRight(), v.getBottom());

                waveView.setBackgroundResource(R.drawable.beatt);
                waveAnim = (AnimationDrawable) waveView.getBackground();

                waveAnim.start();

                beatView.setBackgroundResource(R.drawable.heartanim);
                beatAnim = (AnimationDrawable) beatView.getBackground();

                beatAnim.start();


                infoText.setText(getString(R.string.calculating));
                saveButton.setVisibility(View.INVISIBLE);
                heartView.setBackgroundResource(R.drawable.heartbeat);
                heartAnim = (AnimationDrawable) heartView.getBackground();
                heartAnim.start();

                heartView.setVisibility(View.VISIBLE);


                // Hides all bars so the strip refills from the first bar on each press.
                for (ImageView image : colorViews) {
                    image.setVisibility(View.INVISIBLE);
                }
                pressed = true;
                scannerView.setVisibility(View.VISIBLE);
                animateScanner(scannerView);
                // The counter resets before scanning is set and the first tick is posted, so the
                // first display update comes 40 ms later with value 1.
                tickCount = 0;
                scanning = true;
                handler.postDelayed(tickRunnable, tickDelay);
                diaText.setText("00");
                pulseText.setText("00");
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Counts every release or cancel; the third and later releases try to show an ad,
                // until one is actually displayed and resets the count.
                pressCount++;
                if (pressCount > 2) {
                    showInterstitial();
                }
                thumbView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.thumb));
                heartAnim.stop();
                waveAnim.stop();

                waveView.setBackgroundResource(R.drawable.wave_on);

                beatAnim.stop();
                beatView.setBackgroundResource(R.drawable.heart);

                pressed = false;
                // Clearing and cancelling the sweep triggers onAnimationEnd with pressed false,
                // which plays the error sound and clears scanning, and that stops the tick loop.
                scannerView.clearAnimation();
                scanAnim.cancel();
                // A completed result stays on screen; only an unfinished scan resets the digits to
                // "000" and shows the interrupted message.
                if (!resultReady) {
                    infoText.setText(getString(R.string.interupted));
                    sysText.setText(String.format("%03d", 0));
                    diaText.setText(String.format("%03d", 0));
                    pulseText.setText(String.format("%03d", 0));
                    diaShadowText.setText("888");
                    sysShadowText.setText("888");
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Finger slid out of the scanner area: abort the scan
                if (touchBounds.contains(v.getLeft()
                        + (int) event.getX(), v.getTop()
                        + (int) event.getY())) {
                    // While the finger stays inside the starting bounds the move is not consumed
                    // and the scan keeps going.
                    return false;
                } else {
                    thumbView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.thumb));

                    waveAnim.stop();
                    heartAnim.stop();
                    heartView.setBackgroundResource(R.drawable.h35);
                    heartView.setVisibility(View.VISIBLE);
                    waveView.setBackgroundResource(R.drawable.wave_on);

                    beatAnim.stop();

                    beatView.setBackgroundResource(R.drawable.heart);

                    // This path mirrors the release handling but does not count toward pressCount,
                    // and it also restores the static heart image.
                    pressed = false;

                    scannerView.clearAnimation();
                    scanAnim.cancel();
                    if (!resultReady) {
                        infoText.setText(getString(R.string.interupted));
                        sysText.setText(String.format("%03d", 0));
                        diaText.setText(String.format("%03d", 0));
                        pulseText.setText(String.format("%03d", 0));
                        diaShadowText.setText("888");
                        sysShadowText.setText("888");
                    }
                    return true;
                }
            }


            // Actions other than down, up, cancel and move are not consumed.
            return false;
        }
    }

    class PlayerReleaseListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    }

    /**
     * Flips the stored "sound" flag, which defaults to true, and swaps the icon to match; commit
     * writes it before returning, so the next playSound call sees the new value.
     */
    class SoundToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (prefs.getBoolean("sound", true)) {
                soundButton.setImageResource(R.drawable.mute);
                prefs.edit().putBoolean("sound", false).commit();
            } else {
                soundButton.setImageResource(R.drawable.sound);
                prefs.edit().putBoolean("sound", true).commit();
            }

        }

    }

    /**
     * Same toggle pattern as the sound button, applied to the "vibrate" flag that the sweep
     * listener checks before each vibration.
     */
    class VibrateToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            if (prefs.getBoolean("vibrate", true)) {
                vibrateButton.setImageResource(R.drawable.viration_off);
                prefs.edit().putBoolean("vibrate", false).commit();
            } else {
                vibrateButton.setImageResource(R.drawable.viration);
                prefs.edit().putBoolean("vibrate", true).commit();
            }

        }

    }

    /**
     * Same store-opening logic as the rate button: it tries the market scheme first and falls back
     * to the web URL.
     */
    class RateDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String packageName = getActivity().getPackageName();

            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri
                        .parse("market://details?id="
                                + packageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + packageName)));
            }

        }
    }

    /**
     * Attached only to the Google interstitial, so a new load is requested each time that ad is
     * closed.
     */
    class AdReloadListener extends com.google.android.gms.ads.AdListener {
        @Override
        public void onAdClosed() {
            reloadAd();
        }
    }
}
