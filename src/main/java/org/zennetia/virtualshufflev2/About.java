/*
 * Shows the app's version and a short list of credit and contact items, and closes itself when a
 * CLOSE_ACTIVITY broadcast arrives. The receiver is registered in onCreate and removed in
 * onDestroy. Item taps go to an ItemClickListener built over the same list the adapter shows.
 */
package org.zennetia.virtualshufflev2;

import app.shuffle.tasks.AboutMoreListAdapter;
import app.shuffle.tasks.FinishReceiver;
import app.shuffle.tasks.ItemClickListener;

import models.AboutItem;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import ui.BaseActivity;

import java.text.MessageFormat;
import java.util.ArrayList;

public class About extends BaseActivity {

    public ListView listView;

    public final FinishReceiver closeReceiver = new FinishReceiver(0, this);

    @Override
    public final void onCreate(Bundle bundle) {
        String versionName;
        super.onCreate(bundle);
        getAppBar().setHomeAsUp(true);
        getAppBar().updateHome();
        setTitle("About");
        setContentView(R.layout.activity_about);

        this.listView = findViewById(R.id.listView);

        TextView versionNameField = findViewById(R.id.versionNameField);

        Context applicationContext = getApplicationContext();
        try {
            versionName = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }

        versionNameField.setText(MessageFormat.format("Version {0}", versionName));
        ArrayList<AboutItem> aboutItems = new ArrayList<>();
        aboutItems.add(new AboutItem("Icons8", "Shuffle icon gotten from Icons8", "https://icons8.com/icon/49nKj-sKLUGt/shuffle"));
        aboutItems.add(new AboutItem("Sam Rivera", "support@shuffle.example", null));
        AboutMoreListAdapter aboutMoreListAdapter = new AboutMoreListAdapter(this, getApplicationContext(), aboutItems, aboutItems);
        this.listView.setAdapter(aboutMoreListAdapter);
        this.listView.setOnItemClickListener(new ItemClickListener(this, 0, aboutItems));
        // RECEIVER_NOT_EXPORTED exists only from API 33; it keeps other apps' broadcasts from
        // reaching closeReceiver. Older versions fall back to the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.closeReceiver, new IntentFilter("CLOSE_ACTIVITY"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.closeReceiver, new IntentFilter("CLOSE_ACTIVITY"));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onCreate having reached its registration.
        unregisterReceiver(this.closeReceiver);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home only finishes the activity; the event still falls through to the superclass
        // handler.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
