/*
 * Screen where the user confirms deleting the selected playlists. onCreate binds the delete button
 * to ConfirmClickListener in mode 1 and fills the list through a ClearCacheTransaction on a worker
 * thread. selectedPlaylists and playlistAdapter start null and are not assigned anywhere in this
 * class.
 */
package org.zennetia.virtualshufflev2;

import app.dispatch.ClearCacheTransaction;

import app.shuffle.tasks.ConfirmClickListener;

import app.duplicates.PlaylistAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.BaseActivity;

import java.util.ArrayList;

public class ConfirmDeletion extends BaseActivity {

    public SharedPreferences prefs;
    public ArrayList selectedPlaylists;
    public PlaylistAdapter playlistAdapter;
    public FrameLayout progressFrame;
    public RecyclerView playlistRecycler;
    public Button deleteButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppBar().setHomeAsUp(true);
        getAppBar().updateHome();
        setTitle("Confirm Deletion");
        setContentView(R.layout.confirm_deletion_layout);
        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        prefs.edit();
        progressFrame = findViewById(R.id.progress_frame);
        deleteButton = findViewById(R.id.delete_btn);
        playlistRecycler = findViewById(R.id.recyclerView);
        // Mode 1 selects the deletion action of ConfirmClickListener, the same class
        // ConfirmCombination binds in mode 0.
        deleteButton.setOnClickListener(new ConfirmClickListener(1, this));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        playlistRecycler.setLayoutManager(linearLayoutManager);
        // The list is filled on a separate thread by a ClearCacheTransaction, so onCreate does not wait; the
        // layout manager is attached before that thread starts.
        new Thread(new ClearCacheTransaction(8, this)).start();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home only finishes the activity; the event still reaches the superclass handler.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
