/*
 * Reaches the "more apps" screen the way the app does: it presses back on the start screen until a
 * press starts an activity, then builds AppsActivity from that captured intent. The tests then
 * check its rows, a row tap and the close button.
 */
package com.elrotor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.bestmovingtargetarchery.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "more apps" screen as back on the start screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
    AppsActivity apps;
    ListView list;

    @Before
    public void openFromBack() throws Exception {
        Activity home = StartApp.launch();
        Intent next;
        do {
            home.onBackPressed(); // opens this screen on about half of the presses
        } while ((next = shadowOf(home).getNextStartedActivity()) == null);
        apps = Robolectric.buildActivity(AppsActivity.class, next).setup().get();
        list = (ListView) apps.findViewById(R.id.listview);
    }

    @Test
    public void showsARowPerStoreEntry() {
        String[] names = {"Moving Archery", "More Games"};
        // There should be one row per entry, in array order, each showing its name in the row's
        // name view.
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
            assertEquals(names[i], name.getText().toString());
        }
    }

    @Test
    public void tappingARowOpensItsStoreLink() {
        // Row 1 is the second entry, so the started intent must carry the second link.
        shadowOf(list).performItemClick(1);
        Intent view = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://search?q=pub:ExamplePublisher"), view.getData());
    }

    @Test
    public void closeFinishesTheScreen() {
        apps.findViewById(R.id.close).performClick();
        assertTrue(apps.isFinishing());
    }
}
