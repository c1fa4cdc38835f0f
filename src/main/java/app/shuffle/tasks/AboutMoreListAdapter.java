/*
 * ArrayAdapter over simple_list_item_2 that lets the superclass build or recycle each row. It then
 * writes an AboutItem's title and description into the row's two text views.
 */
package app.shuffle.tasks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import models.AboutItem;

import java.util.ArrayList;

/**
 * Lists the About screen's credits, a title over a description each.
 */
public final class AboutMoreListAdapter extends ArrayAdapter<AboutItem> {
    public final Object activity;
    /**
     * Kept apart from the list given to super. ArrayAdapter counts rows from objects while getView
     * reads items, so items needs at least as many entries.
     */
    public final ArrayList<AboutItem> items;

    public AboutMoreListAdapter(Object activity, Context context, ArrayList<AboutItem> objects, ArrayList<AboutItem> items) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, objects);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // super.getView fills text1 with the object's toString, and the line below overwrites it.
        View view = super.getView(position, convertView, parent);
        AboutItem item = this.items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getDescription());
        return view;
    }
}
