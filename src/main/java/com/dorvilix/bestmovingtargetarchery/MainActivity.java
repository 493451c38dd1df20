/*
 * Hosts the game screen. It makes the window full screen, copies the screen size into CanvasView's
 * static fields, and then drives drawing with a Handler loop that invalidates the CanvasView every
 * FRAME_DELAY ms until onDestroy. Touch input writes straight into CanvasView's static state:
 * dragging rotates the bow and arrow matrices toward the finger, and lifting marks the arrow
 * released and blocks touches for 3 seconds. Going back stores a higher best score in shared
 * preferences and sometimes opens AppsActivity.
 */
package com.dorvilix.bestmovingtargetarchery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.elrotor.AppsActivity;

import java.util.Random;

public class MainActivity extends Activity {
    /**
     * Static, but assigned only in onCreate, so it is null until the first game screen has been
     * created.
     */
    static SharedPreferences pref;
    private String PREF_NAME = "com.dorvilix.bestmovingtargetarchery";
    /**
     * Milliseconds between redraws: 20 ms gives about 50 redraws a second.
     */
    private static final int FRAME_DELAY = 20;
    /**
     * Created on the main thread along with the activity, so the redraw loop and the touch unlock
     * both run on the UI thread.
     */
    Handler frame = new Handler();
    /**
     * Bow angle in degrees, written on each drag from deriveAngle and reset to 0 on every
     * onCreate.
     */
    static float rotationAngle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Set before setContentView inflates the layout, so the values are already in place when
        // the layout's CanvasView is built.
        CanvasView.SCREEN_HEIGHT = metrics.heightPixels;
        CanvasView.SCREEN_WIDTH = metrics.widthPixels;
        pref=getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        setContentView(R.layout.activity_main);
        // The first redraw waits 100 ms. After that, redraw reschedules itself every FRAME_DELAY ms.
        frame.postDelayed(redraw, 100);
        rotationAngle = 0.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        try {
            // Touches are dropped while isTouchable is false, which ACTION_UP causes for 3000 ms.
            if (CanvasView.isTouchable) {

                // getAction is not masked, so multi-touch pointer actions match no case and fall
                // through to the default branch.
                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        CanvasView.isReleased = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!CanvasView.isGameOver) {
                            CanvasView.isHit = false;
                            // Each drag rebuilds the matrix from scratch, translating first and
                            // then rotating about the pivot, so angles from earlier moves do not
                            // add up.
                            CanvasView.matrix.reset();
                            CanvasView.matrix.postTranslate(CanvasView.bow_pos_X, CanvasView.bow_pos_Y);
                            rotationAngle = (float) Math.toDegrees(deriveAngle(x, y));
                            // The pivot is the bow's right edge at its vertical centre. deriveAngle
                            // measures from the same point.
                            CanvasView.matrix.postRotate(rotationAngle, CanvasView.bowImg.getWidth() + CanvasView.bow_pos_X, CanvasView.bow_pos_Y + CanvasView.bowImg.getHeight() / 2);
                            // The arrow starts at the string midpoint and turns by the same angle
                            // about the same pivot as the bow, so the two stay lined up.
                            CanvasView.arrowMatrix.reset();
                            CanvasView.arrowMatrix.postTranslate(CanvasView.stringMidX, CanvasView.stringMidY);
                            CanvasView.arrowMatrix.postRotate(rotationAngle, CanvasView.bow_pos_X + CanvasView.bowImg.getWidth(), CanvasView.bow_pos_Y + CanvasView.bowImg.getHeight() / 2);
                            CanvasView.canRotateArrow = true;
                            CanvasView.isPulled = true;
                            CanvasView.stringX = x;
                            CanvasView.stringY = y;

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        CanvasView.isPulled = false;
                        CanvasView.canRotateArrow = false;
                        CanvasView.isReleased = true;
                        // The release point is the string midpoint, not where the finger lifted.
                        CanvasView.releaseX = CanvasView.stringMidX;
                        CanvasView.releaseY = CanvasView.stringMidY;

                        // After game over, a lift is passed on as a tap at (x, y).
                        if (CanvasView.isGameOver) {
                            CanvasView.executeButton(x, y);
                        }
                        // Ignore touches for a while after releasing the arrow
                        CanvasView.isTouchable = false;
                        frame.postDelayed(new Runnable() {
                            public void run() {
                                CanvasView.isTouchable = true;
                            }
                        }, 3000);
                        break;

                    default:

                        System.out.println("ntered into break");

                }

            }
        } catch (Exception e) {
            Log.e("touch", e.getMessage());
        }
        // Always hands the event to Activity's default handling as well.
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        try {
            // With a default of 100, the first score is saved only if it is above 100: 80 is not
            // stored, 150 is. commit() writes synchronously.
            if (CanvasView.totalScore > pref.getInt("bestscore", 100)) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt("bestscore", CanvasView.totalScore);
                edit.commit();
            }
           Random rand = new Random();
            if(rand.nextBoolean())
            startActivity(new Intent(MainActivity.this, AppsActivity.class));
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    private Runnable redraw = new Runnable() {
        @Override
        public void run() {
            CanvasView canvas = (CanvasView) findViewById(R.id.view1);
            canvas.invalidate();
            // Reposting itself keeps the redraw loop going until onDestroy removes it.
            frame.postDelayed(this, FRAME_DELAY);
        }
    };

    @Override
    protected void onDestroy() {
        // Without this removal, redraw would keep reposting itself after the activity is
        // destroyed.
        frame.removeCallbacks(redraw);
        super.onDestroy();
    }

    /**
     * Finds the angle from the pivot (the bow's right edge at its vertical middle) to the touch
     * with atan2, then adds π so the bow points away from the finger. For a pivot at (200,500) and
     * a touch at (100,600), atan2(100,-100)=3π/4, and adding π gives 7π/4, which is 315°.
     */
    double deriveAngle(float x, float y) {

        float bowX = CanvasView.bowImg.getWidth() + CanvasView.bow_pos_X;
        // getHeight()/2 is integer division, so an odd height rounds down.
        float bowY = CanvasView.bow_pos_Y + CanvasView.bowImg.getHeight() / 2;
        double angle = Math.atan2(y - bowY, x - bowX);
        return (Math.toRadians(180) + angle);

    }

    @Override
    protected void onResume() {
        displayAdMob();
        super.onResume();
    }

    private void displayAdMob() {
        try {
            AdView adView = new AdView(MainActivity.this);
            adView.setAdSize(AdSize.SMART_BANNER);
            // Uses HomeActivity's static banner id, so both screens load the same ad unit.
            adView.setAdUnitId(HomeActivity.banner_ad_id);
            LinearLayout adMobLayout = (LinearLayout) findViewById(R.id.banner);
            // Old views are cleared first, so each resume swaps in one new banner.
            adMobLayout.removeAllViews();
            adMobLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            Log.e("displayAdMob", e.getMessage());
        }
    }

}
