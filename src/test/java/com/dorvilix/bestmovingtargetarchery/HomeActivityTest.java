/*
 * Launches the start screen as the launcher would, clicks its buttons and checks the activities
 * they start, read from Robolectric's record of started intents. Layout checks derive every
 * expected size from the display metrics. Share answers the dialog it opens before the chooser
 * intent is read.
 */
package com.dorvilix.bestmovingtargetarchery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start screen as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    HomeActivity home;

    @Before
    public void launch() throws Exception {
        home = (HomeActivity) StartApp.launch();
    }

    /**
     * Each call consumes the next recorded intent, so the returned intent belongs to this click
     * only if earlier ones were already taken.
     */
    Intent click(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startScreenStepsFiveLabelledButtonsDownAndShowsABanner() {
        int width = home.getResources().getDisplayMetrics().widthPixels;
        int height = home.getResources().getDisplayMetrics().heightPixels;
        int[] ids = {R.id.fixedtarget, R.id.movingtarget, R.id.apprating, R.id.app_share, R.id.moregames};
        String[] labels = {"Fixed Target", "Moving Target", "Rate", "Share", "More Games"};
        // Top margins are height divided by these factors: 1/8, 2/8, roughly 3/8 (2.66), 4/8 and
        // 5/8 of the height. The buttons are therefore stepped about height/8 apart, and the int
        // cast must truncate as the app's own margin does.
        float[] steps = {8.0f, 4.0f, 2.66f, 2.0f, 1.6f};
        for (int i = 0; i < ids.length; i++) {
            Button button = (Button) home.findViewById(ids[i]);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
            assertEquals(labels[i], button.getText().toString());
            // Each button is half the screen wide, centred by a quarter-width left margin, and a
            // twelfth of the height tall.
            assertEquals(width / 2, params.width);
            assertEquals(height / 12, params.height);
            assertEquals(width / 4, params.leftMargin);
            assertEquals((int) (height / steps[i]), params.topMargin);
        }
        LinearLayout banner = (LinearLayout) home.findViewById(R.id.banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void targetButtonsResetTheScoreSetTheLevelAndStartTheGame() {
        int[][] buttonLevel = {{R.id.fixedtarget, 0}, {R.id.movingtarget, 1}};
        for (int[] c : buttonLevel) {
            // Score and level are seeded with other values first, so the assertions show that the
            // button itself zeroes the score and sets level 0 or 1.
            CanvasView.totalScore = 50;
            CanvasView.level = 5;
            Intent started = click(c[0]);
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(0, CanvasView.totalScore);
            assertEquals(c[1], CanvasView.level);
        }
    }

    @Test
    public void rateAndMoreGamesOpenTheirStoreLinks() {
        Intent rate = click(R.id.apprating);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.dorvilix.bestmovingtargetarchery"), rate.getData());
        Intent more = click(R.id.moregames);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse("market://search?q=pub:ExamplePublisher"), more.getData());
    }

    /**
     * Picks a choice on the dialog that share shows, then runs the looper so work posted by that
     * choice completes. It returns the ACTION_SEND intent wrapped inside the chooser.
     */
    Intent share(int choice) {
        click(R.id.app_share);
        ShadowAlertDialog.getLatestAlertDialog().getButton(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareSendsThePackageFileOrTheStoreLink() throws Exception {
        // The positive choice shares the installed package file as a file URI built from its
        // public source directory. The negative choice shares the store page link as plain text.
        String apk = home.getPackageManager().getApplicationInfo(home.getPackageName(), 0).publicSourceDir;
        Intent file = share(DialogInterface.BUTTON_POSITIVE);
        assertEquals("application/vnd.android.package-archive", file.getType());
        assertEquals(Uri.parse("file:///" + apk), file.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent link = share(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("text/plain", link.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.dorvilix.bestmovingtargetarchery",
                link.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backFinishesTheStartScreen() {
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
