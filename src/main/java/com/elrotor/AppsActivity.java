/*
 * Shows a list of store entries and closes on its close button. Tapping a row starts an
 * ACTION_VIEW intent for the link at the same position. The names array supplies the row labels
 * and the links array supplies the targets, so the two are matched only by index.
 */
package com.elrotor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * "More apps" screen that the back buttons open: the publisher's store entries, each opening its
 * store link when tapped.
 */
public class AppsActivity extends Activity {
    /**
     * Each label must sit at the same index as its link. A tap looks up links[position], so a name
     * without a link would throw ArrayIndexOutOfBoundsException.
     */
    private String[] names = {"Moving Archery", "More Games"};
    private String[] links = {"market://details?id=com.dorvilix.bestmovingtargetarchery",
            "market://search?q=pub:ExamplePublisher"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appslayout);

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.applistrow, R.id.name, names));
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The market: URI is handed to whatever app the system resolves for ACTION_VIEW.
                // This screen does no further handling of the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[position])));
            }
        });
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
