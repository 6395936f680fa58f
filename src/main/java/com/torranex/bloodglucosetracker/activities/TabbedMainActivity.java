/*
 * Hosts the main screen: a pager of record pages driven by three custom tab views, a banner area,
 * interstitial ads and a one-time daily reminder alarm. onCreate wires these up in a fixed order:
 * listener list and preferences, the ad-network check, tab views, banners and interstitials, then
 * the pager and its page-change listener. Two background POST requests follow. One may switch the
 * visible banner to the Facebook network, and the other may append a third "Simulated" page. Every
 * page change goes through selectTab, which restyles the tabs and feeds maybeShowAd's counter, and
 * back presses feed that counter too; fragments can register through addListener and are notified
 * by refreshListeners.
 */
package com.torranex.bloodglucosetracker.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.records.AddDataFragment2;
import app.records.RecordsFragment;
import app.records.SimulatedFragment;

import com.torranex.bloodglucosetracker.R;
import com.torranex.bloodglucosetracker.util.AlarmReceiver;
import com.torranex.bloodglucosetracker.util.NonSwipeableViewPager;
import com.torranex.bloodglucosetracker.util.RecordsCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabbedMainActivity extends androidx.appcompat.app.AppCompatActivity implements RecordsCallback {
    /**
     * Static, so once checkFacebookAds sets it true it stays true for the rest of the process,
     * across instances of this activity; the shown code never sets it back to false. maybeShowAd
     * reads it to pick the interstitial network.
     */
    public static boolean fbAdsEnabled;
    public TabLayout tabLayout;
    public NonSwipeableViewPager viewPager;
    androidx.appcompat.app.AlertDialog quitDialog;
    FrameLayout adContainer;
    ImageView pulseHeart;
    SharedPreferences prefs;
    TabPagerAdapter pagerAdapter;
    LinearLayout addRecordTab;
    LinearLayout recordsTab;
    LinearLayout simTab;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private com.google.android.gms.ads.AdView adMobBanner;
    private InterstitialAd fbInterstitial;
    private FrameLayout scannerLayout;
    private ImageView scannerImage;
    private TranslateAnimation scanAnimation;
    /**
     * Created at the start of onCreate so that addListener works for anything attached later; all
     * access goes through synchronized methods.
     */
    private List<RecordsCallback> refreshListeners;
    private AdView fbBanner;
    /**
     * Counts calls to maybeShowAd since an interstitial was last shown.
     */
    int adCounter = 0;
    /**
     * Indexed by page position: 0 is add-record, 1 is records and 2 is simulated. It is filled in
     * onCreate before the first selectTab call, which indexes it directly.
     */
    LinearLayout[] tabs = new LinearLayout[3];
    private String logTag = "Tabbedmain";

    // Shows an interstitial once the counter has passed 3, otherwise just counts.
    private void maybeShowAd() {
        // Starting from 0, calls one to four raise the counter to 4, so the fifth call is the
        // first to take this branch. The counter resets only when an ad is actually shown, so
        // while nothing is loaded every later call lands here again and retries.
        if (adCounter > 3) {
            if (!fbAdsEnabled) {
                if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                    adCounter = 0;
                }
                // A new load is requested on every pass, shown or not, so that an ad can be ready
                // for the next call. The AdMob interstitial is requested nowhere else in this
                // class, so the first pass through this branch finds nothing loaded.
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                adMobInterstitial.loadAd(requestBuilder.build());
            } else {
                if (fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                    adCounter = 0;
                }
                // The Facebook interstitial is also loaded once in onCreate, so it may already be
                // ready on the first pass.
                fbInterstitial.loadAd();
            }
        } else {
            adCounter++;
        }
    }

    private com.google.android.gms.ads.AdSize getAdSize() {
        // The screen width in dp is used as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: a width of 1080 pixels at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Banner size for this width.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAdMobBanner() {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // Requests coming from the device with this ID are marked as test requests.
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = requestBuilder.build();
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        // The ad size and unit ID must both be set before loadAd is called.
        adMobBanner.setAdSize(adSize);

        // Start loading the ad in the background.
        adMobBanner.loadAd(adRequest);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Add Data and Records become pages 0 and 1. checkSimulatedTab may later append page 2
        // when its reply arrives, which is why the adapter is kept in a field.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new AddDataFragment2(), "Add Data");
        pagerAdapter.addFragment(new RecordsFragment(), "Records");
        // This only starts the request. Volley hands the reply to the main thread later, normally
        // after setAdapter below has run.
        checkSimulatedTab();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Sends this app's package name under "name" in the map built by getParams(). The reply must be JSON
     * with a "fbresponse" key. Any other answer, a missing key or a failed request leaves the
     * default network in place.
     */
    public void checkFacebookAds() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, System.getProperty("bpinfo.server", "https://api.example") + "/bpinfo/checkfb.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getString throws JSONException when the key is missing, so that case
                            // ends in the catch below with nothing changed. The comparison ignores
                            // case, so "YES" also counts.
                            String status = jsonObject.getString("fbresponse");
                            if (status.equalsIgnoreCase("yes")) {
                                // Both banners sit in adContainer. This flips which one is visible
                                // and makes maybeShowAd use the Facebook interstitial from now on.
                                fbBanner.setVisibility(View.VISIBLE);
                                adMobBanner.setVisibility(View.GONE);
                                fbAdsEnabled = true;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed request is ignored, so the AdMob banner and interstitial stay in
                    // use.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these entries as form-encoded fields in the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", getApplicationContext().getPackageName());
                return params;
            }
        };
        // A new request queue is created on each call.
        Volley.newRequestQueue(TabbedMainActivity.this).add(stringRequest);
    }

    /**
     * Same request shape as checkFacebookAds, but sent to check.php and reading the "response"
     * key. On a case-insensitive "yes" the Simulated page is appended as page 2 and its tab view
     * is shown. Otherwise the pager keeps two pages, and simTab keeps the visibility the layout
     * gives it.
     */
    public void checkSimulatedTab() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, System.getProperty("bpinfo.server", "https://api.example") + "/bpinfo/check.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("response");
                            if (status.equalsIgnoreCase("yes")) {
                                // addFragment calls notifyDataSetChanged. Because getItemPosition
                                // returns POSITION_NONE, the pager then rebuilds its pages with
                                // the new one included.
                                pagerAdapter.addFragment(new SimulatedFragment(), "Simulated");
                                simTab.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors leave the pager with two pages.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", getApplicationContext().getPackageName());
                return params;
            }
        };
        Volley.newRequestQueue(TabbedMainActivity.this).add(stringRequest);

    }

    /**
     * Calls onDataChanged on each registered callback in registration order. addListener and
     * removeListener lock the same activity, so calls to them from other threads wait until the
     * loop ends.
     */
    public synchronized void refreshListeners() {
        for (RecordsCallback recordsListener : refreshListeners) {
            recordsListener.onDataChanged();
        }
    }

    public synchronized void addListener(RecordsCallback listener) {
        // Duplicates are not filtered, so a callback added twice is called twice per refresh.
        refreshListeners.add(listener);
    }

    /**
     * Every page change passes through here once, including one made by a tab tap, so each one
     * counts toward the interstitial.
     */
    public void selectTab(int tabno) {
            maybeShowAd();
        // The sizes below are dp converted to pixels, with 0.5 added for rounding. At density 3.0,
        // 40 dp gives (int)120.5 = 120 px and 35 dp gives 105 px.
        final float scale = getResources().getDisplayMetrics().density;

        // The selected tab gets the highlighted background and a larger cyan icon. The other tabs
        // get a grey background and a smaller black icon.
        for (int t = 0; t < tabs.length; t++) {
            if (t == tabno) {
                tabs[t].setBackgroundResource(R.drawable.tab_bgselected);
                // Index 2 only changes its background. Tabs 0 and 1 must have an ImageView as
                // their first child, or the cast throws.
                if(t!=2) {
                    ((ImageView) tabs[t].getChildAt(0)).setLayoutParams(new LinearLayout.LayoutParams((int) (40 * scale + 0.5f), (int) (40 * scale + 0.5f)));
                    ((ImageView) tabs[t].getChildAt(0)).setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorCyan), android.graphics.PorterDuff.Mode.SRC_IN);
                }
            } else {
                tabs[t].setBackgroundResource(R.color.grey_200);
                if(t!=2) {
                    ((ImageView) tabs[t].getChildAt(0)).setLayoutParams(new LinearLayout.LayoutParams((int) (35 * scale + 0.5f), (int) (35 * scale + 0.5f)));
                    ((ImageView) tabs[t].getChildAt(0)).setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorBlack), android.graphics.PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    public synchronized void removeListener(RecordsCallback listener) {
        // ArrayList.remove drops only the first matching entry, and a listener that is not in the
        // list is ignored.
        refreshListeners.remove(listener);
    }

    void showQuitDialog() {
        // A new dialog is built on each call and kept in quitDialog so the No button can cancel
        // it.
        quitDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        quitDialog.setCancelable(true);
        quitDialog.setTitle("Quit");
        quitDialog.setButton(Dialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // finish closes this activity, then System.exit ends the whole process.
                        finish();
                        System.exit(0);
                    }
                });

        quitDialog.setButton(Dialog.BUTTON_NEUTRAL, "Rate Us",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens the store page for this package in any app that handles
                        // ACTION_VIEW for the link.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));

                    }
                });

        quitDialog.setButton(Dialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        quitDialog.cancel();
                    }
                });

        quitDialog.show();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so a drag that starts inside the field
        // does not drop focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect r = new Rect();
                // The field's visible rectangle is compared with the raw touch point. A touch
                // outside it clears focus and hides the soft keyboard.
                view.getGlobalVisibleRect(r);
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                if (!r.contains(rawX, rawY)) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the touched view still receives it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Required by RecordsCallback. The activity takes no action on its own data change; changes
     * reach fragments through refreshListeners instead.
     */
    @Override
    public void onDataChanged() {

    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity directly; leaving happens through
        // the dialog's Yes button. Each press also counts toward the interstitial.
        showQuitDialog();
        maybeShowAd();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_main);

        refreshListeners = new ArrayList<>();
        prefs = getSharedPreferences("newestklimsugarpref", MODE_PRIVATE);

        // The reply touches fbBanner and adMobBanner, which are assigned further down. It arrives
        // on the main thread after onCreate has finished, so both are set by then.
        checkFacebookAds();

        addRecordTab = findViewById(R.id.addrecord);
        recordsTab = findViewById(R.id.records);
        simTab = findViewById(R.id.sim);
        pulseHeart = findViewById(R.id.pulseheart);
        Animation pulse = AnimationUtils.loadAnimation(TabbedMainActivity.this, R.anim.pulse);
        pulseHeart.startAnimation(pulse);

        scannerImage = findViewById(R.id.ivScanner);
        scannerLayout = findViewById(R.id.scannerLayout);
        // Built once the layout has been measured, since during onCreate getHeight() returns 0.
        scannerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Example: with a layout height of 200 px, the image moves from 25 px below its
                // place to 125 px above it and back, each leg taking 800 ms.
                scanAnimation = new TranslateAnimation(
                        0, 0,
                        25, -(scannerLayout.getHeight() / 2) - 25
                );
                scanAnimation.setDuration(800);
                scanAnimation.setRepeatMode(Animation.REVERSE);
                scanAnimation.setRepeatCount(Animation.INFINITE);
                scannerImage.startAnimation(scanAnimation);
            }
        });

        // This order must match the page order from setupViewPager, because selectTab uses the
        // page index as the array index.
        tabs[0] = addRecordTab;
        tabs[1] = recordsTab;
        tabs[2] = simTab;

        adContainer = findViewById(R.id.ad_view_container);

        // Both banners go into the same container. The AdMob one shows by default, and the
        // Facebook one stays hidden until checkFacebookAds turns it on.
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdUnitId(getString(R.string.banner));
        adContainer.addView(adMobBanner);
        loadAdMobBanner();

        fbBanner = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(fbBanner);
        fbBanner.loadAd();
        // It loads while hidden so it can appear at once if the check answers yes.
        fbBanner.setVisibility(View.GONE);

        // Only the unit ID is set here; the first load request for this interstitial is made by
        // maybeShowAd.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getResources().getString(R.string.inter));
        fbInterstitial = new InterstitialAd(this, getResources().getString(R.string.fb_inter));
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(logTag, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(logTag, "Interstitial ad impression logged!");
            }
        });

        // First load of the Facebook interstitial. maybeShowAd requests the next one after each
        // attempt to show.
        fbInterstitial.loadAd();

        addRecordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks arrive only after onCreate returns, and by then tabLayout has been
                // assigned below. Selecting the tab changes the page, whose listener calls
                // selectTab.
                tabLayout.getTabAt(0).select();
            }
        });

        recordsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabLayout.getTabAt(1).select();
            }
        });
        simTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabLayout.getTabAt(2).select();
            }
        });
        // Runs before the pager exists, which works because selectTab touches only the tab views.
        // This call already counts once toward the interstitial.
        selectTab(0);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        // Linked before the adapter is set, so the tab layout picks up the adapter given in
        // setupViewPager. getPageTitle returns null, so those tabs carry no text.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        // All three callbacks are empty, so a tab selection adds nothing here; restyling is done
        // from onPageSelected below.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }
        });


        // Runs only while the key is absent. The flag is written false right away, so later
        // launches skip this block.
        if (prefs.getBoolean("firstrun", true)) {
            prefs.edit().putBoolean("firstrun", false).commit();

            Calendar calendar = Calendar.getInstance();
            // Today at 21:00, or tomorrow if that time has already passed, then daily.
            calendar.set(Calendar.HOUR_OF_DAY, 21);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Example: at 22:30, today's 21:00 has already passed, so the first alarm is tomorrow
            // at 21:00. At 08:00 it fires today.
            if (calendar.before(Calendar.getInstance()))
                calendar.add(Calendar.DATE, 1);

            Intent intent = new Intent(this, AlarmReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent for AlarmReceiver,
            // so scheduling again replaces that alarm rather than adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            // Defaults stored once together with the alarm: unit code 1 and an empty weight.
            prefs.edit().putInt("WEIGHTUNIT", 1).commit();
            prefs.edit().putString("WEIGHT", "").commit();
        }

        viewPager.setPageTransformer(false, new DepthPageTransformer());
        // ViewPager raises any limit below 1 to its default of 1, so one page is kept on each side
        // of the current one.
        viewPager.setOffscreenPageLimit(-1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                selectTab(i);
                // Detach and re-attach the selected page so it redraws its content.
                Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, i);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.detach(fragment);
                transaction.attach(fragment);
                // commit is asynchronous, so the detach and attach run together on a later pass of
                // the main thread.
                transaction.commit();
            }
        });


    }

    @Override
    public void onDestroy() {
        // The banners and the Facebook interstitial are released before the activity itself is
        // torn down.
        adMobBanner.destroy();
        fbBanner.destroy();
        fbInterstitial.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Holds pages in memory in the order they were added, so position n is fragments.get(n);
     * titles is filled in step with fragments.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        private Map<Integer, String> fragmentTags;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentTags = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager has no fragment for
            // this position yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
            // Tells the pager the count changed, so callers need not call this themselves.
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super looks up the fragment already attached for this position, or adds the one from
            // getItem.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                // Keeps the latest getTag() value per position. A later call for the same position
                // overwrites it.
                fragmentTags.put(position, tag);
            }
            return obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // Causes adapter to reload all Fragments when
            // notifyDataSetChanged is called
            return POSITION_NONE;
        }
    }

    /**
     * The page leaving to the left is held in place and faded out, while the page coming from the
     * right slides in normally at full opacity.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                // Keep the page in place while it fades out.
                view.setTranslationX(pageWidth * -position);
                // Example: at position -0.25 on a 1000 px page, the translation is 250 px, which
                // cancels the scroll, and alpha is 0.75.
                view.setAlpha(1 - Math.abs(position));
            } else if (position <= 1) { // (0,1]
                // Show the page unchanged.
                view.setAlpha(1);

                view.setTranslationX(0);

                // Scale is reset only in this range; the other ranges never change it.
                view.setScaleX(1);
                view.setScaleY(1);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
