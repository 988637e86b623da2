/*
 * Drives the main screen's tabs, update check, More tab and the first product list against the
 * stub server. list waits until the list shows products, and text reads a label from an activity
 * or a view. pull scrolls a pull-to-refresh list to one end, then drags past it; FinancialTest
 * uses both helpers as well. The product list pages 5 then 3 rows, counted with one extra row at
 * the top. Row 1 is S1, row 3 is buyable S3, row 4 is pre-release and row 5 is sold out.
 */
package com.elnono.hhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnono.hhd.ui.MainActivity;
import com.elnono.hhd.ui.WebViewActivity;
import com.elnono.hhd.ui.financial.BidInfoActivity;
import com.elnono.hhd.ui.login.LoginActivity;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen: tabs, update check, the More tab and the product list. */
public class MainScreenTest extends AppTest {

    /**
     * The view with the id is cast to TextView, so the id must name a text view or a subclass such
     * as a button or field.
     */
    static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * The current page of the pager is the tab on show, compared with MainActivity's TAB_
     * constants.
     */
    private static int item(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static ListView list(MainActivity main) throws Exception {
        // The first load is asynchronous, so the list is returned only after its adapter holds at
        // least one product row.
        final ListView lv = ((PullToRefreshListView) main.findViewById(R.id.finacial_PullToRefreshListView)).getRefreshableView();
        waitFor(() -> lv.getAdapter() != null && lv.getCount() > 1);
        return lv;
    }

    /** Scrolls to the end (up) or the top and drags the finger that way. */
    static void pull(PullToRefreshListView v, boolean up) {
        // At most 20 scrolls of 100 pixels reach the end; a pull starts a refresh only from the
        // end of the list.
        ListView lv = v.getRefreshableView();
        for (int i = 0; i < 20 && lv.canScrollList(up ? 1 : -1); i++) {
            lv.scrollListBy(up ? 100 : -100);
        }
        // The finger moves 300 pixels with a repeated point for UP: up drags from 400 to 100 and
        // down from 100 to 400.
        float[] ys = up ? new float[]{400, 250, 100, 100} : new float[]{100, 250, 400, 400};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // Events are 20 ms apart from one down time and each is recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void tabsSwitchAndMyWealthAsksForLogin() throws Exception {
        // Covers switching tabs, the login needed for My Wealth and the update check when the
        // versions match.
        MainActivity main = start(MainActivity.class, null);
        list(main);
        assertEquals(MainActivity.TAB_FINANCIAL, item(main));
        main.findViewById(R.id.main_tab_more).performClick();
        assertEquals(MainActivity.TAB_MORE, item(main));
        // With no login the logout row is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.log_out_layout).getVisibility());
        main.findViewById(R.id.main_tab_my_wealth).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tapping My Wealth while logged out opens login and keeps More checked and on show.
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_more)).isChecked());
        assertEquals(MainActivity.TAB_MORE, item(main));
        app().setUserId("1");
        main.findViewById(R.id.main_tab_my_wealth).performClick();
        assertEquals(MainActivity.TAB_MYWEALTH, item(main));
        // Same version on the server: no update dialog.
        settle();
        // No dialog was shown after the version check finished.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerServerVersionShowsUpdateDialog() throws Exception {
        // A null version makes the stub reply leave the version out.
        server.setAppVersion(null); // a reply without a version offers nothing
        start(MainActivity.class, null);
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 2.0 is newer than the V1.0 shown on the More tab, so this start offers an update.
        server.setAppVersion("2.0");
        start(MainActivity.class, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(d).getTitle().toString());
        assertTrue(d.isShowing());
    }

    @Test
    public void moreTabAboutUsHotlineAndLogout() throws Exception {
        app().setUserId("1");
        // The controller is kept so the logout intent can later be delivered to this same activity
        // with newIntent.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = c.get();
        main.findViewById(R.id.main_tab_more).performClick();
        assertEquals("V1.0", text(main, R.id.version_txt));
        // The hotline comes from the server, so the test waits for it.
        waitFor(() -> "400-800-8888".equals(text(main, R.id.customer_service_hotline_txt)));
        main.findViewById(R.id.about_us_layout).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity about = next(main);
        assertTrue(about instanceof WebViewActivity);
        // About us opens the web screen with its html and title passed in the intent.
        assertTrue(about.getIntent().getStringExtra("html").contains("关于我们"));
        assertEquals("关于我们", text(about, R.id.title_center_txt));

        // A saved gesture lets the logout check that it is cleared too.
        app().getLockPatternUtils().saveLockPattern(Arrays.asList(0, 1, 2, 5));
        View logout = main.findViewById(R.id.log_out_layout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Logout goes through a confirm dialog; its positive button does the work, and the looper
        // then runs what was posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app().isUserLogin());
        assertFalse(app().getLockPatternUtils().savedPatternExists());
        Intent back = shadowOf(main).getNextStartedActivity();
        // After logout the screen restarts itself with targetTab set to the financial tab.
        assertEquals(MainActivity.TAB_FINANCIAL, back.getIntExtra("targetTab", -1));
        // Delivering that intent moves this activity to the financial tab and checks its radio
        // button.
        c.newIntent(back);
        settle();
        assertEquals(MainActivity.TAB_FINANCIAL, item(main));
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_financial)).isChecked());
    }

    @Test
    public void productListPagesAndOpensBid() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        final ListView lv = list(main);
        PullToRefreshListView ptr = main.findViewById(R.id.finacial_PullToRefreshListView);
        // Page 1 holds 5 products plus the extra row.
        assertEquals(1 + 5, lv.getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("HHD001 新手专享", text(row, R.id.title_txt));
        assertEquals("12个月", text(row, R.id.period_txt));
        // The open amount is shown with grouping and two decimals, unlike the 65000元 on the detail
        // screen.
        assertEquals("65,000.00", text(row, R.id.available_balance_txt));
        assertEquals(View.GONE, main.findViewById(R.id.blank_layout).getVisibility());
        // Tapping a row opens the detail screen with that bid's sign in bidIdSign.
        lv.performItemClick(null, 1, 1);
        Intent bid = shadowOf(main).getNextStartedActivity();
        assertEquals(BidInfoActivity.class.getName(), bid.getComponent().getClassName());
        assertEquals("S1", bid.getStringExtra("bidIdSign"));

        // A pull up adds page 2's 3 products, making 8.
        pull(ptr, true);
        waitFor(() -> lv.getCount() == 1 + 8);
        // Page 2 was short: no more pull-up.
        pull(ptr, true);
        settle();
        assertEquals(1 + 8, lv.getCount());
        // A pull down drops back to page 1 only.
        pull(ptr, false);
        waitFor(() -> lv.getCount() == 1 + 5);
        // After the reset, pulling up loads page 2 again, because the page count was reset too.
        pull(ptr, true);
        waitFor(() -> lv.getCount() == 1 + 8);
        // A bought bid reloads page 1; the next pull-up then brings page 2 again.
        shadowOf(main).receiveResult(bid, 1, null);
        // Result code 1 from the bid screen reloads page 1 on its own.
        waitFor(() -> lv.getCount() == 1 + 5);
        pull(ptr, true);
        waitFor(() -> lv.getCount() == 1 + 8);
    }

    @Test
    public void rowBuyButtonFollowsSaleState() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ListView lv = list(main);
        // Positions count the extra row: 3, 4 and 5 are the third, fourth and fifth bids.
        Button pre = lv.getAdapter().getView(4, null, lv).findViewById(R.id.buy);
        Button sold = lv.getAdapter().getView(5, null, lv).findViewById(R.id.buy);
        Button buy = lv.getAdapter().getView(3, null, lv).findViewById(R.id.buy);
        assertEquals("预发售", pre.getText().toString());
        assertFalse(pre.isEnabled());
        assertEquals("已售罄", sold.getText().toString());
        assertFalse(sold.isEnabled());
        assertTrue(buy.isEnabled());
        // The row's button opens that row's bid, here S3, without a tap on the row itself.
        buy.performClick();
        assertEquals("S3", shadowOf(main).getNextStartedActivity().getStringExtra("bidIdSign"));
    }
}
