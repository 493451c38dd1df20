/*
 * Builds the start menu. On creation it sizes and places five buttons as fractions of the screen,
 * gives each one an action, and requests an interstitial ad that shows itself as soon as it loads.
 * Two buttons reset CanvasView's shared static score and level and then launch MainActivity, so
 * the level set here is the one the game screen starts with. The other buttons open store pages or
 * a share dialog. Each resume rebuilds the banner ad, and going back sometimes opens AppsActivity
 * and drops the interstitial reference.
 */
package com.dorvilix.bestmovingtargetarchery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elrotor.AppsActivity;

import java.util.Random;

public class HomeActivity extends Activity {
    private DisplayMetrics display;
    private Button movingTarget, fixedTarget, apprating, moreGames, appshare;
    private LayoutParams params;
    private int width, height;
    /**
     * Public and static so MainActivity loads its banner with the same unit id.
     */
    public static String banner_ad_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Created in onCreate and set to null in onBackPressed, so the null check in onAdLoaded stops
     * an ad that loads after leaving from being shown.
     */
    private InterstitialAd interstitialAd;
    private String interstitial_ad_id = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All of onCreate's setup shares this one try. An exception at any step skips every later
        // step, so later buttons would get no layout or listener, and the failure is only logged.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.home_activity);

            // Sizes come from raw pixel metrics, so button sizes and positions scale with the
            // screen's pixel size rather than with its density.
            display = getResources().getDisplayMetrics();
            width = display.widthPixels;
            height = display.heightPixels;
            movingTarget = (Button) findViewById(R.id.movingtarget);
            fixedTarget = (Button) findViewById(R.id.fixedtarget);
            apprating = (Button) findViewById(R.id.apprating);
            appshare = (Button) findViewById(R.id.app_share);
            moreGames = (Button) findViewById(R.id.moregames);

            // Every button is half the screen wide and a twelfth of it high, with a left margin of
            // a quarter so it sits centred. Only the top margin changes: height/8, /4, /2.66, /2
            // and /1.6. On a 1080x1920 screen each button is 540x160 at x=270, with tops at 240,
            // 480, 721 (1920/2.66=721.8, truncated), 960 and 1200.
            params = new LayoutParams(width / 2, height / 12);
            params.setMargins(width / 4, (int) (height / 8.0f), 0, 0);
            fixedTarget.setLayoutParams(params);

            // A fresh LayoutParams is made for each button, because the view keeps the object it
            // is given. Changing the same instance would also move the buttons already set.
            params = new LayoutParams(width / 2, height / 12);
            params.setMargins(width / 4, (int) (height / 4.0f), 0, 0);
            movingTarget.setLayoutParams(params);

            params = new LayoutParams(width / 2, height / 12);
            params.setMargins(width / 4, (int) (height / 2.66f), 0, 0);
            apprating.setLayoutParams(params);

            params = new LayoutParams(width / 2, height / 12);
            params.setMargins(width / 4, (int) (height / 2.0f), 0, 0);
            appshare.setLayoutParams(params);

            params = new LayoutParams(width / 2, height / 12);
            params.setMargins(width / 4, (int) (height / 1.6f), 0, 0);
            moreGames.setLayoutParams(params);

            fixedTarget.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Each new game starts from a score of 0. This button sets level 0 and the
                        // moving-target button sets level 1; these are the only level values set
                        // in this file.
                        CanvasView.totalScore = 0;
                        CanvasView.level = 0;
                        startActivity(new Intent(HomeActivity.this, MainActivity.class));
                    } catch (Exception e) {
                    }
                }
            });
            movingTarget.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        CanvasView.totalScore = 0;
                        CanvasView.level = 1;
                        startActivity(new Intent(HomeActivity.this, MainActivity.class));
                    } catch (Exception e) {
                    }

                }
            });
            moreGames.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, Uri
                                .parse("market://search?q=pub:ExamplePublisher"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("myAppsButton", e.getMessage());
                    }
                }
            });
            apprating.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.dorvilix.bestmovingtargetarchery"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("appRateButton", e.getMessage());
                    }
                }
            });
            appshare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        // The positive button shares the installed APK, and the negative button
                        // shares only a text link.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(HomeActivity.this);
                        dialog.setMessage("Please select sharing type.");
                        dialog.setPositiveButton("APK file", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                try {
                                    // publicSourceDir is the path of the installed APK. It is sent
                                    // as a file URI in EXTRA_STREAM, and the store link goes along
                                    // as EXTRA_TEXT.
                                    PackageManager pm = HomeActivity.this.getPackageManager();
                                    ApplicationInfo ai = pm.getApplicationInfo(HomeActivity.this.getPackageName(), 0);
                                    String filePath = ai.publicSourceDir;
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("application/vnd.android.package-archive");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "Moving Archery");
                                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dorvilix.bestmovingtargetarchery");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + filePath));
                                    HomeActivity.this.startActivity(Intent.createChooser(intent, "Share with"));

                                } catch (Exception e) {
                                    Log.e("appshare", "APK file share failed", e);
                                }
                            }
                        });
                        dialog.setNegativeButton("App Link", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                try {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    // With this flag, the share activity picked from the chooser
                                    // is cleared from this task when the task is reset.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "Moving Archery");
                                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dorvilix.bestmovingtargetarchery");
                                    HomeActivity.this.startActivity(Intent.createChooser(intent, "Share with"));
                                } catch (Exception e) {
                                }
                            }
                        });
                        dialog.create();
                        dialog.show();
                    } catch (Exception e) {
                    }
                }
            });

            // One interstitial is requested on each onCreate. The listener shows it the moment it
            // loads, and load failures are ignored.
            interstitialAd = new InterstitialAd(HomeActivity.this);
            interstitialAd.setAdUnitId(interstitial_ad_id);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            Log.e("oncreate", e.getMessage());

        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        try {
            // On back, there is a one-in-two chance that AppsActivity is started before
            // super.onBackPressed finishes this screen. The ad reference is cleared on both the
            // normal and the exception path.
            Random rand = new Random();
            if(rand.nextBoolean())
            startActivity(new Intent(HomeActivity.this, AppsActivity.class));
            interstitialAd = null;
        } catch (Exception e) {
            interstitialAd = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // The banner is rebuilt on every resume, and any exception is swallowed.
        try {
            displayAdMob();
        } catch (Exception e) {
        }
        super.onResume();
    }

    /**
     * Builds a smart banner and puts it in the R.id.banner container in place of the last one.
     * That view must be a LinearLayout, otherwise the cast throws and the error is only logged.
     */
    private void displayAdMob() {
        try {
            AdView adView = new AdView(HomeActivity.this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(banner_ad_id);
            LinearLayout adMobLayout = (LinearLayout) findViewById(R.id.banner);
            // Old views are removed first, so repeated resumes replace the banner instead of
            // stacking new ones.
            adMobLayout.removeAllViews();
            adMobLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            Log.e("displayAdMob", e.getMessage());
        }

    }
}
