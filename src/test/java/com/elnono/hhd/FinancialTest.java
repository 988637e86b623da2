/*
 * Drives the bid detail screen and the screens it opens, checking the income figure, the amount
 * field's limits, sale states, buying through the gateway page, and the loan, plan and record
 * lists. Each test opens a bid by its sign through bid, which waits for the title before anything
 * is typed into the amount field; type and amount write and read that field. A purchase runs
 * through startedForResult, which picks the gateway screen out of the started activities and
 * checks its request code. The test then passes that screen's result back with receiveResult, as
 * the platform would on return. Across the tests S1 and S2 are buyable, S3 is sold by shares, S4
 * is pre-release and S5 is sold out.
 */
package com.elnono.hhd;

import static com.elnono.hhd.MainScreenTest.pull;
import static com.elnono.hhd.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnono.hhd.common.ServiceConfig;
import com.elnono.hhd.ui.MainActivity;
import com.elnono.hhd.ui.MyWealthFragment;
import com.elnono.hhd.ui.WebViewActivity;
import com.elnono.hhd.ui.financial.BidInfoActivity;
import com.elnono.hhd.ui.financial.BidRecordsActivity;
import com.elnono.hhd.ui.financial.LoanDetailsActivity;
import com.elnono.hhd.ui.financial.PaymentPlanRecordsActivity;
import com.elnono.hhd.ui.login.LoginActivity;
import com.elnono.hhd.ui.mywealth.ResultDetailsActivity;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshListView;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Bid details, the income calculator, buying, and the bid's loan details, plan and records. */
public class FinancialTest extends AppTest {

    /**
     * Opens the detail screen with only the bidIdSign extra, then returns it once loaded, so
     * callers can type into the amount field straight away.
     */
    private static BidInfoActivity bid(String sign) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BidInfoActivity.class).putExtra("bidIdSign", sign);
        return loaded(start(BidInfoActivity.class, i));
    }

    /**
     * Waits until the title starts with "HHD", which every loaded bid title in these tests does,
     * and only then treats the screen as a loaded BidInfoActivity.
     */
    private static BidInfoActivity loaded(final Activity a) throws Exception {
        waitFor(() -> text(a, R.id.title_center_txt).startsWith("HHD"));
        return (BidInfoActivity) a;
    }

    /**
     * Setting the text, rather than appending, fires the field's watchers with the whole new
     * value, and the income and limit checks below depend on that.
     */
    private static void type(Activity a, String s) {
        ((EditText) a.findViewById(R.id.buy_edt)).setText(s);
    }

    /**
     * Reads back the amount field, which the plus and minus buttons and the over-limit reset
     * rewrite.
     */
    private static String amount(Activity a) {
        return text(a, R.id.buy_edt);
    }

    /** The screen that a starts next, checked to be cls started for a result with code req. */
    private static Activity startedForResult(final Activity a, Class<?> cls, int req) throws Exception {
        // Something must have been started before draining, otherwise the first poll would return
        // null and r.intent would throw.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        IntentForResult r;
        // Skips anything started without the wanted class, such as other screens started for a
        // result, and keeps only the first match.
        do {
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (!cls.getName().equals(r.intent.getComponent().getClassName()));
        // The request code tells which gateway step this is: 0 for a purchase from the bid screen
        // and 102 for opening the custody account.
        assertEquals(req, r.requestCode);
        return next(a);
    }

    @Test
    public void bidDetailsIncomeAndLoginToBuy() throws Exception {
        // A null intent carries no bidIdSign, so the screen never has bid data to act on.
        BidInfoActivity none = start(BidInfoActivity.class, null); // no details yet: input and taps do nothing
        type(none, "0");
        none.findViewById(R.id.add_img).performClick();
        none.findViewById(R.id.buy_btn).performClick();
        // Typing and both taps together must start nothing at all.
        assertEquals(null, shadowOf(none).getNextStartedActivity());
        BidInfoActivity a = bid("S1");
        // S1's details from the stub server fill every label; the buy type and button text show
        // how S1 is sold and that it is open for sale.
        assertEquals("HHD001 新手专享", text(a, R.id.title_center_txt));
        assertEquals("12.0%", text(a, R.id.apr_txt));
        assertEquals("12个月", text(a, R.id.term_txt));
        assertEquals("65000元", text(a, R.id.cast_amount_txt));
        assertEquals("等额本息", text(a, R.id.repayment_type_txt));
        assertEquals("按金额购买", text(a, R.id.buy_type_txt));
        assertEquals("立即购买", text(a, R.id.buy_btn));
        // 12000 at 12% for 12 months, equal installments: 12 * 1066.19 - 12000.
        type(a, "12000");
        assertEquals("794.23", text(a, R.id.anticipated_income_txt));
        // With no user set, the buy tap sends the user to login instead of the gateway.
        a.findViewById(R.id.buy_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After everything pending has run, no second screen follows the login screen.
        settle();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void incomeBySharesAndDaysAndPlusMinus() throws Exception {
        // Shares of 1000, 11.5%, 6 months paying interest monthly: simple interest.
        BidInfoActivity a = bid("S3");
        assertEquals("按份购买", text(a, R.id.buy_type_txt));
        assertEquals("最低购买：1,000.00", text(a, R.id.min_invest_amount_tx));
        // 12 shares of 1000 is 12000, and 12000 × 11.5% × 6/12 gives the 690.00 shown.
        type(a, "12");
        assertEquals("690.00", text(a, R.id.anticipated_income_txt));
        // 30 days at 10% on a 360-day year.
        a = bid("S2");
        // 36000 × 10% × 30/360 = 300.00.
        type(a, "36000");
        assertEquals("300.00", text(a, R.id.anticipated_income_txt));
        // Plus adds 1: 36001 × 0.1 × 30/360 = 300.0083, which is shown as 300.01.
        a.findViewById(R.id.add_img).performClick();
        assertEquals("36001", amount(a));
        assertEquals("300.01", text(a, R.id.anticipated_income_txt));
        // Two taps of minus take 36001 down to 35999, so each tap subtracts exactly 1.
        a.findViewById(R.id.reduce_img).performClick();
        a.findViewById(R.id.reduce_img).performClick();
        assertEquals("35999", amount(a));
        // + stops at the open amount, - at 0, and + on an empty field gives 1.
        type(a, "40000");
        // 40000 is at S2's open amount, so plus leaves it unchanged.
        a.findViewById(R.id.add_img).performClick();
        assertEquals("40000", amount(a));
        type(a, "0");
        a.findViewById(R.id.reduce_img).performClick();
        assertEquals("0", amount(a));
        // An empty field counts as 0, so plus gives 1 rather than failing to parse.
        type(a, "");
        a.findViewById(R.id.add_img).performClick();
        assertEquals("1", amount(a));
    }

    @Test
    public void amountOverOpenAmountIsRefusedThenReset() throws Exception {
        BidInfoActivity a = bid("S1");
        // 70000 is over S1's 65000, so the field shows an error and no income is shown.
        type(a, "70000");
        assertEquals("土豪，超过65000了", ((EditText) a.findViewById(R.id.buy_edt)).getError().toString());
        assertEquals("", text(a, R.id.anticipated_income_txt));
        type(a, "99999999999"); // more digits than an int holds: cut to 9, refused the same way
        assertEquals("999999999", amount(a));
        // After 2.5 seconds the refused amount is replaced by the largest allowed, 65000, and the
        // income is worked out again for that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("65000", amount(a));
        assertEquals("4,302.06", text(a, R.id.anticipated_income_txt));
    }

    @Test
    public void soldOutAndPreReleaseCannotBeBought() throws Exception {
        // A pre-release bid shows its state on the button, and both the button and the amount
        // field are disabled.
        BidInfoActivity pre = bid("S4");
        assertEquals("预发售", text(pre, R.id.buy_btn));
        assertFalse(pre.findViewById(R.id.buy_btn).isEnabled());
        assertFalse(pre.findViewById(R.id.buy_edt).isEnabled());
        // A sold-out bid is locked in the same way as a pre-release one, with its own label.
        BidInfoActivity sold = bid("S5");
        assertEquals("已售罄", text(sold, R.id.buy_btn));
        assertFalse(sold.findViewById(R.id.buy_btn).isEnabled());
        assertFalse(sold.findViewById(R.id.buy_edt).isEnabled());
    }

    @Test
    public void buyFromListThroughGateway() throws Exception {
        // User 1 is logged in and has a custody account and funds, so a purchase goes straight to
        // the gateway.
        app().setUserId("1");
        final MainActivity main = start(MainActivity.class, null);
        waitFor(() -> !text(page(main, MyWealthFragment.class), R.id.available_balance_txt).isEmpty());
        // The balance is captured before buying so the drop can be checked after the list and
        // member data reload.
        final String before = text(page(main, MyWealthFragment.class), R.id.available_balance_txt);
        final ListView lv = ((PullToRefreshListView) main.findViewById(R.id.finacial_PullToRefreshListView)).getRefreshableView();
        // The list's count includes one extra row ahead of the products, so row 1 is the first
        // bid.
        waitFor(() -> lv.getCount() > 1);
        lv.performItemClick(null, 1, 1);
        BidInfoActivity a = loaded(next(main));
        type(a, "1000");
        a.findViewById(R.id.buy_btn).performClick();
        // A purchase opens the gateway page for a result with request code 0, and the page's html
        // comes in the intent.
        Activity web = startedForResult(a, WebViewActivity.class, 0);
        confirmGateway(web, web.getIntent().getStringExtra("html"));
        assertEquals(1, shadowOf(web).getResultCode());
        // Passing result code 1 with the web screen's own result intent makes the bid screen treat
        // the purchase as done.
        shadowOf(a).receiveResult(web.getIntent(), 1, shadowOf(web).getResultIntent());
        assertEquals("购买成功！", text(next(a), R.id.result_info));
        // The bid screen shows the result page, then finishes with code 1 so that the main screen
        // knows to reload.
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());

        // Back on the main screen: the list and the member data reload.
        shadowOf(main).receiveResult(a.getIntent(), 1, null);
        final View wealth = page(main, MyWealthFragment.class);
        waitFor(() -> !before.equals(text(wealth, R.id.available_balance_txt)));
        double b = Double.parseDouble(before.replace(",", ""));
        // The balance has lost exactly the 1000 bought, within a thousandth for rounding.
        assertEquals(b - 1000, Double.parseDouble(text(wealth, R.id.available_balance_txt).replace(",", "")), 0.001);
        waitFor(() -> lv.getAdapter().getCount() == 1 + 5);
        lv.performItemClick(null, 1, 1);
        // The first bid's open amount is now 65000 − 1000 = 64000, which shows the reloaded data
        // came from the server.
        assertEquals("64000元", text(loaded(next(main)), R.id.cast_amount_txt));
    }

    @Test
    public void buyWithoutAccountOpensAccountFirst() throws Exception {
        // User 3 has no custody account, so the buy tap first opens the account-opening page with
        // request code 102.
        app().setUserId("3");
        BidInfoActivity a = bid("S1");
        type(a, "1000");
        a.findViewById(R.id.buy_btn).performClick();
        Activity web = startedForResult(a, WebViewActivity.class, 102);
        assertEquals("开通托管账户", text(web, R.id.title_center_txt));
        confirmGateway(web, web.getIntent().getStringExtra("html"));
        // The account-opening result leaves the bid screen open, so the user can buy right after.
        shadowOf(a).receiveResult(web.getIntent(), 1, shadowOf(web).getResultIntent());
        assertEquals("开户成功", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Account opened but no money: the server refuses, the screen says why.
        a.findViewById(R.id.buy_btn).performClick();
        // The second tap reaches the server, and its refusal appears only as a toast, with no
        // gateway page.
        waitFor(() -> "可用余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void loanDetailsAndPaymentPlan() throws Exception {
        app().setUserId("1");
        BidInfoActivity a = bid("S1");
        // The loan details screen loads the borrower's name asynchronously, so the test waits for
        // it before reading the other fields.
        a.findViewById(R.id.loan_the_details_txt).performClick();
        final Activity loan = next(a);
        assertTrue(loan instanceof LoanDetailsActivity);
        waitFor(() -> !text(loan, R.id.reality_name_txt).isEmpty());
        assertEquals("新手专享，资金用于经营周转。", text(loan, R.id.description_txt));
        // The supervisor list for S1 has two entries.
        assertEquals(2, ((ListView) loan.findViewById(R.id.bid_item_supervisor)).getCount());

        // The repayment plan opens from the same bid screen; next(a) returns this newer start, not
        // the loan screen.
        a.findViewById(R.id.payment_paly_txt).performClick();
        Activity plan = next(a);
        assertTrue(plan instanceof PaymentPlanRecordsActivity);
        PullToRefreshListView ptr = plan.findViewById(R.id.app_pulltorefreshlistView);
        final ListView pl = ptr.getRefreshableView();
        // A 12-month plan gives 12 rows plus the extra row at the top.
        waitFor(() -> pl.getCount() == 1 + 12);
        // A pull down on this list starts no refresh, so the 12 rows stay as they are.
        pull(ptr, false); // no listener: the pull leaves the list as it was
        assertFalse(ptr.isRefreshing());
        // 100000 at 1% a month over 12 months: 8884.88 a month.
        assertEquals("1/12", text(pl.getAdapter().getView(1, null, pl), R.id.number_txt));
        assertEquals("8,884.88", text(pl.getAdapter().getView(1, null, pl), R.id.amount_txt));
    }

    @Test
    public void bidRecordsPageByTen() throws Exception {
        // 9 more buyers of S2: 11 records.
        for (int i = 0; i < 9; i++) {
            // Each loop pass asks the server to buy 100 of S2 for user 1 and reads the gateway
            // html from the JSON reply.
            String html = JSON.parseObject(get(ServiceConfig.getRootUrl() + "?OPT=321&userId=1&bidIdSign=S2&investAmt=100")).getString("html");
            get(html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1"));
        }
        app().setUserId("1");
        BidInfoActivity a = bid("S2");
        a.findViewById(R.id.bid_records_txt).performClick();
        Activity rec = next(a);
        assertTrue(rec instanceof BidRecordsActivity);
        PullToRefreshListView ptr = rec.findViewById(R.id.app_pulltorefreshlistView);
        final ListView rl = ptr.getRefreshableView();
        // Records come 10 to a page: the first load shows 10 of the 11 records plus the extra row.
        waitFor(() -> rl.getCount() == 1 + 10);
        assertEquals("138****8000", text(rl.getAdapter().getView(1, null, rl), R.id.name_txt));
        // A pull up fetches the second page, which holds only the 11th record.
        pull(ptr, true);
        waitFor(() -> rl.getCount() == 1 + 11);
        // The short second page means there is no more, so a further pull up adds nothing.
        pull(ptr, true);
        settle();
        assertEquals(1 + 11, rl.getCount());
        // A pull down reloads from page 1, so the list drops back to 10.
        pull(ptr, false);
        waitFor(() -> rl.getCount() == 1 + 10);
        settle();
        assertEquals(1 + 10, rl.getCount());
        // A first load that failed: pulling down loads again.
        server.stop();
        Activity again = start(BidRecordsActivity.class, rec.getIntent());
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server restarts on the same port as the configured root URL, so the app's requests
        // reach it again.
        server = StubServer.start(URI.create(ServiceConfig.getRootUrl()).getPort());
        PullToRefreshListView retry = again.findViewById(R.id.app_pulltorefreshlistView);
        // A pull down on a list whose first load failed loads page 1 again.
        pull(retry, false);
        waitFor(() -> retry.getRefreshableView().getCount() > 1);
    }

    /**
     * The \A delimiter makes the whole stream a single token, so the body is read in one piece; an
     * empty body gives "", and the stream is closed either way.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
