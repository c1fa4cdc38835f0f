/*
 * Applies one FindTracks screen change, picked by the action code, to the activity's views, so it
 * needs to run on the UI thread. Action 5 builds the non-cancellable progress dialog and its
 * counter text, and action 9 updates that text. Actions 0, 1, 2, 6, 7, 8 and 10 dismiss the
 * dialog, and all but action 2 also show a snackbar. Those actions and 9 depend on action 5 having
 * run first. Action 3 loads stored tracks or fetches them, and action 4 shows the stored-data
 * state. Any other code dismisses the dialog and opens a notice asking the user to
 * re-authenticate.
 */
package app.shuffle.tasks;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.zennetia.virtualshufflev2.FindTracks;
import org.zennetia.virtualshufflev2.R;

import app.duplicates.SummaryAdapter;
import app.shuffle.log.DismissHandler;
import com.google.android.material.snackbar.Snackbar;

public final class FindTracksUiTask implements Runnable {

    public final int action;

    public final FindTracks activity;

    public FindTracksUiTask (FindTracks activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                activity.progressDialog.dismiss();

                Snackbar.make(activity.scrollView, "Spotify experienced an error. Try again later.", Snackbar.LENGTH_LONG)
                        .show();
                break;
            }
            case 1: {
                activity.progressDialog.dismiss();
                Snackbar.make(activity.scrollView, "Something went wrong", Snackbar.LENGTH_LONG)
                        .show();
                break;
            }
            case 2: {
                activity.progressDialog.dismiss();
                break;
            }
            case 3: {
                FindTracks.loadStoredTracksOrFetch(activity);
                break;
            }
            case 4: {
                activity.emptyLayout.setVisibility(View.VISIBLE);

                // If no save time is stored, the default of 0 shows the time of epoch millisecond
                // 0.
                long saveTime = activity.prefs.getLong("FIND_TRACKS_SAVE_TIME", 0);

                // Minutes are zero-padded, so 3:05 PM prints as "3:05 PM".
                activity.statusText.setText("Data was retrieved on " + new SimpleDateFormat("M/d/yyyy h:mm a", Locale.ENGLISH).format(new Date(saveTime)));

                // The first pass creates the list and an adapter that shares that same list. Later
                // changes to activity.tracks therefore appear after notifyDataSetChanged, with no
                // new adapter needed.
                if (activity.tracks == null) {

                    activity.tracks = new ArrayList<>();

                    // getMeasuredWidth returns 0 if the scroll view has not been measured yet.
                    int imageWidth = activity.scrollView.getMeasuredWidth();

                    SummaryAdapter adapter = new SummaryAdapter();

                    adapter.items = activity.tracks;
                    adapter.imageWidth = imageWidth;

                    activity.trackAdapter = adapter;
                    activity.trackList.setAdapter(adapter);


                }
                else {
                    // On later passes the search box and results are emptied in place, keeping the
                    // adapter that is already attached.
                    activity.searchInput.setText("");
                    activity.tracks.clear();

                    FindTracks.updateSearchResults(activity);
                }

                break;
            }
            case 5: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.progress_alert, null);

                builder.setView(dialogLayout);

                builder.setTitle("Getting playlists information");

                activity.progressDialog = builder.create();

                activity.progressDialog.show();

                // Neither the back button nor a tap outside closes this dialog, so it stays up
                // until another action calls dismiss.
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.setCanceledOnTouchOutside(false);

                // The counter view is kept on the activity so that action 9 can change its text
                // later.
                activity.totalTracksText = dialogLayout.findViewById(R.id.totalFound);

                activity.totalTracksText.setText("Getting information about liked songs");

                break;
            }
            case 6: {
                activity.progressDialog.dismiss();
                Snackbar.make(activity.scrollView, "No internet connection", Snackbar.LENGTH_LONG)
                        .show();
                break;
            }
            case 7: {
                activity.progressDialog.dismiss();

                Snackbar.make(activity.scrollView, "Spotify's server is currently unavailable. Try again later", Snackbar.LENGTH_LONG)
                        .show();
                break;
            }
            case 8: {
                activity.progressDialog.dismiss();
                Snackbar.make(activity.scrollView, "Something went wrong", Snackbar.LENGTH_LONG)
                        .show();
                break;
            }
            case 9: {
                activity.totalTracksText.setText("Getting information about your playlists...");
                break;
            }
            case 10: {
                activity.progressDialog.dismiss();
                Snackbar.make(activity.scrollView, "Something went wrong", Snackbar.LENGTH_LONG)
                        .show();
                break;
            }
            case 11: {
                activity.progressDialog.dismiss();
                Snackbar.make(activity.scrollView, "No internet connection", Snackbar.LENGTH_LONG)
                        .show();
                break;
            }
            // Any action code not listed above, for example 12, ends up here.
            default: {
                activity.progressDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Notice");
                builder.setMessage("You lack proper authorization from Spotify.. Click the menu button (3 dots), then click 'Change Spotify Account' to re-authenticate your Spotify account");
                builder.setPositiveButton("Ok", new DialogClickListener(3));
                builder.setOnDismissListener(new DismissHandler(3, this));

                builder.show();
            }
        }
    }

}
