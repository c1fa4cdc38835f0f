/*
 * Drives the About screen under Robolectric. One test reads the version label and the list's two
 * credit rows, then clicks each row to show that only the first one opens a web link through an
 * ACTION_VIEW intent. The other test sends the close broadcast and checks that the screen
 * finishes.
 */
package org.zennetia.virtualshufflev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsVersionAndCreditsAndOpensALink() {
        ActivityController<About> controller = Robolectric.buildActivity(About.class).setup();
        About about = controller.get();
        assertEquals("Version 2.0", ((TextView) about.findViewById(R.id.versionNameField)).getText().toString());

        ListView list = about.listView;
        // A ListView has no child views until it is measured and laid out, so getChildAt would
        // return null without these two calls; bounds of 1080 by 1920 leave room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getCount());
        TextView first = list.getChildAt(0).findViewById(android.R.id.text1);
        TextView second = list.getChildAt(1).findViewById(android.R.id.text2);
        assertEquals("Icons8", first.getText().toString());
        assertEquals("support@shuffle.example", second.getText().toString());

        // The second row is clicked first, while no intent is queued, so a null from
        // getNextStartedActivity shows that this row starts nothing rather than that an earlier
        // start was already consumed.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(about).getNextStartedActivity());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://icons8.com/icon/49nKj-sKLUGt/shuffle", opened.getDataString());
    }

    @Test
    public void closesOnTheCloseBroadcast() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        about.sendBroadcast(new Intent("CLOSE_ACTIVITY"));
        // The broadcast is delivered through the main looper, so it must be idled before
        // isFinishing can turn true.
        ShadowLooper.idleMainLooper();
        assertTrue(about.isFinishing());
    }
}
