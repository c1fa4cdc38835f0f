/*
 * List row click handler for About credits. The tapped position indexes the items list, and when
 * the listener's kind is 0 and that item has a URL, a view intent for the parsed URL is started
 * from the activity.
 */
package app.shuffle.tasks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import models.AboutItem;

import java.util.ArrayList;

/**
 * Opens the link of a tapped About credit, when it has one.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final Object activity;
    public final int kind;
    public final ArrayList<AboutItem> items;

    public ItemClickListener(Object activity, int kind, ArrayList<AboutItem> items) {
        this.activity = activity;
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read before the kind check, so position must always be a valid index into
        // items.
        String url = this.items.get(position).getUrl();
        if (this.kind == 0 && url != null) {
            ((Activity) this.activity).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
