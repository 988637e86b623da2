/*
 * Walks the first-run path from the welcome screen through the guide to the main screen. It prints
 * the title and each product row's title, rate and period. It then launches again, checking that
 * nothing starts until the main looper has advanced one second.
 */
package com.elnono.hhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnono.hhd.ui.GuideActivity;
import com.elnono.hhd.ui.MainActivity;
import com.elnono.hhd.ui.WecomeActivity;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;

/**
 * The start: launches the app as its host does and prints the main screen. Also the launch test.
 */
public class StartApp extends AppTest {

    @Test
    public void launch() throws Exception {
        Activity welcome = start(WecomeActivity.class, null);
        // On a first launch the welcome screen hands over to the guide.
        Activity guide = next(welcome);
        assertTrue(guide instanceof GuideActivity);
        // The enter button is what moves on from the guide to the main screen.
        guide.findViewById(R.id.enter_btn).performClick();
        final Activity main = next(guide);
        assertTrue(main instanceof MainActivity);
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.finacial_PullToRefreshListView)).getRefreshableView();
        // Row 0 is the list's refresh header, so a count above 1 means the product reply has
        // arrived.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        System.out.println("== " + ((TextView) main.findViewById(R.id.title_center_txt)).getText());
        ListAdapter adapter = list.getAdapter();
        // Starts at 1 to skip the header row.
        for (int i = 1; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.title_txt)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.apr_txt)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.period_txt)).getText());
        }
        // The header plus five products.
        assertEquals(1 + 5, adapter.getCount());

        // A later launch skips the guide and opens the main screen after the 1 s splash.
        Activity again = start(WecomeActivity.class, null);
        // Nothing starts at once, so the switch must be delayed.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        // Advancing the main looper by 1000 ms releases the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(next(again) instanceof MainActivity);
    }
}
