/*
 * Drives the member area of the app: the my-wealth tab, its photo upload, recharge and withdrawal
 * through the payment gateway page, and messages. It also covers the asset lists with their bills,
 * the payment plan, transactions, bank cards, email binding and the loan pager. Helpers open
 * screens as a given user id, wait for server replies, and read the pull-to-refresh mode to see
 * whether another page is offered. The gateway helper runs the web page and passes its result back
 * by hand. Expected values are either literals or fetched straight from the server with api(), so
 * they match whatever it serves.
 */
package com.elnono.hhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnono.hhd.adapter.FragmentAdapter;
import com.elnono.hhd.common.ServiceConfig;
import com.elnono.hhd.ui.LoanFragment;
import com.elnono.hhd.ui.MainActivity;
import com.elnono.hhd.ui.MyWealthFragment;
import com.elnono.hhd.ui.WebView2Activity;
import com.elnono.hhd.ui.WebViewActivity;
import com.elnono.hhd.ui.mywealth.*;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshBase;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshListView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * My wealth: member data, photo, recharge, withdrawal, messages, assets, plans, records, cards, loan pages.
 */
public class WealthTest extends AppTest {

    /** MainActivity logged in as the user, on the my-wealth tab. */
    private static Activity main(String user) {
        // The user id is set before the activity starts, so its first requests load this member.
        app().setUserId(user);
        Activity main = start(MainActivity.class, null);
        // Clicking the tab shows the my-wealth page, which the first test finds at pager item 0.
        main.findViewById(R.id.main_tab_my_wealth).performClick();
        return main;
    }

    private static String txt(View root, int id) {
        // The view under id must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String txt(Activity a, int id) {
        // Searching from the decor view covers the whole window, including title-bar views.
        return txt(a.getWindow().getDecorView(), id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The list inside a PullToRefreshListView, once it has data rows (row 0 is the refresh header). */
    private static ListView rows(View ptr) throws Exception {
        final ListView l = ((PullToRefreshListView) ptr).getRefreshableView();
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 1);
        return l;
    }

    private static PullToRefreshBase.Mode mode(View ptr) throws Exception {
        // mMode is private, so it is read by reflection. Tests use it to see whether loading a
        // further page is offered: BOTH after a full page, PULL_FROM_START after a short one.
        Field f = PullToRefreshBase.class.getDeclaredField("mMode");
        f.setAccessible(true);
        return (PullToRefreshBase.Mode) f.get(ptr);
    }

    /** Waits for cls to be started by a server reply, then builds it. */
    private static Activity nextAfterReply(Activity from, Class<?> cls) throws Exception {
        // Matches on the class name because another activity may have been started first. peek
        // leaves the intent in place for next() to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && shadowOf(from).peekNextStartedActivity().getComponent().getClassName().equals(cls.getName()));
        return next(from);
    }

    /** Waits for the gateway page started for result req, confirms it and hands its result back. */
    private static void gateway(Activity from, int req) throws Exception {
        Activity web = nextAfterReply(from, WebViewActivity.class);
        Intent intent = web.getIntent();
        // The gateway page must have been started for a result with the expected request code,
        // such as 211 for recharge.
        assertEquals(req, shadowOf(from).getNextStartedActivityForResult().requestCode);
        confirmGateway(web, intent.getStringExtra("html"));
        assertTrue(web.isFinishing());
        // Delivers the page's result code and intent to the caller's onActivityResult, which the
        // Robolectric shadow does not do on its own.
        shadowOf(from).receiveResult(intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    private static View wealth(Activity main) {
        return page(main, MyWealthFragment.class);
    }

    private static View list(Activity a) {
        return a.findViewById(R.id.app_pulltorefreshlistView);
    }

    /** AssertManagementActivity from the my-wealth list, row 1. */
    private static Activity assets(String user) {
        Activity main = main(user);
        ((ListView) wealth(main).findViewById(R.id.wealth_info_list)).performItemClick(null, 1, 1);
        return next(main);
    }

    /** The list of the page of cls once its view is made anew, as when it comes back from the back stack. */
    private static ListView recreated(Activity am, Class<?> cls) throws Exception {
        FragmentManager fm = ((FragmentActivity) am).getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                // Detaching and attaching in two synchronous commits destroys and rebuilds the
                // fragment's view at once. Callers then check that the row count equals the first
                // load, for example 1 + 2 both times, so rows are not added twice.
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        return rows(page(am, cls).findViewById(R.id.asset_management_list));
    }

    /** The stand-in's reply, as the oracle for shown values. */
    private static JSONObject api(String query) throws Exception {
        // The \A delimiter makes the whole UTF-8 body a single token, which is then parsed as
        // JSON.
        return JSON.parseObject(new Scanner(new URL(ServiceConfig.getRootUrl() + "?" + query).openStream(), "UTF-8")
                .useDelimiter("\\A").next());
    }

    private static void pickPhoto(Activity main, int btn, Intent result) throws Exception {
        click(wealth(main), R.id.persion_img);
        // Tapping the photo opens a popup; btn chooses between camera and gallery inside it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(btn).performClick();
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(btn == R.id.camera_btn ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, r.intent.getAction());
        // The camera is requested with 1001 and the gallery with 1002.
        assertEquals(btn == R.id.camera_btn ? 1001 : 1002, r.requestCode);
        final View img = wealth(main).findViewById(R.id.persion_img);
        // The tag holds the shown image URL, so a change in it means the upload reply has been
        // applied.
        final Object before = img.getTag();
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, result);
        waitFor(() -> !before.equals(img.getTag()));
        // After the upload, the member reply's photo path, prefixed with the root URL, must be
        // what the view shows.
        assertEquals(ServiceConfig.getRootUrl() + api("OPT=251&userId=1").getString("photo"), img.getTag());
    }

    @Test
    public void myWealthShowsMemberAndUploadsNewPhoto() throws Exception {
        Activity main = main("1");
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // The name text changes only once the member reply has been bound.
        waitFor(() -> txt(wealth(main), R.id.name_txt).equals("李明"));
        JSONObject m = api("OPT=251&userId=1");
        // Expected amounts go through setAmount on the server's own numbers, so any formatting
        // difference fails the test.
        assertEquals(StringUtils.setAmount(m.getDoubleValue("totalIncome")), txt(wealth(main), R.id.accumulated_income_txt));
        assertEquals(StringUtils.setAmount(m.getDoubleValue("totalAssets")), txt(wealth(main), R.id.net_asset_txt));
        assertEquals(StringUtils.setAmount(m.getDoubleValue("balance")), txt(wealth(main), R.id.available_balance_txt));
        assertEquals(View.VISIBLE, wealth(main).findViewById(R.id.un_read_message_img).getVisibility());
        assertEquals(ServiceConfig.getRootUrl() + "upload/1_0.jpg", wealth(main).findViewById(R.id.persion_img).getTag());
        // A camera result carries its bitmap in the data extra; a 4 by 4 image is enough to
        // upload.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        pickPhoto(main, R.id.camera_btn, shot);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registers bytes for the picked URI so the content resolver can open the gallery image.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        pickPhoto(main, R.id.photo_btn, new Intent().setData(uri));
    }

    @Test
    public void messagesListedAndReadingClearsUnreadDot() throws Exception {
        Activity main = main("1");
        View dot = wealth(main).findViewById(R.id.un_read_message_img);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        click(wealth(main), R.id.message_linearlayout);
        Activity msgs = next(main);
        ListView l = rows(list(msgs));
        assertEquals(1 + 2, l.getAdapter().getCount());
        // Two messages are less than a page, so pulling up for more is not offered.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, mode(list(msgs)));
        assertEquals("回款通知", txt(l.getAdapter().getView(1, null, l), R.id.title_txt));
        // Opening the message list sets result code 1. Passing it back to main by hand is what
        // hides the unread dot.
        assertEquals(1, shadowOf(msgs).getResultCode());
        shadowOf(main).receiveResult(msgs.getIntent(), shadowOf(msgs).getResultCode(), null);
        waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void rechargeThroughGatewayThenListedInRecords() throws Exception {
        Activity main = main("1");
        click(wealth(main), R.id.recharge_btn);
        Activity rc = next(main);
        // The minimum-amount hint comes from the server, so the screen is ready only once it
        // shows.
        waitFor(() -> txt(rc, R.id.recharge_lowest_txt).equals("最低充值金额100元"));
        ((EditText) rc.findViewById(R.id.recharge_amount_edt)).setText("500");
        click(rc, R.id.confim_btn);
        gateway(rc, 211);
        Activity result = next(rc);
        assertEquals("充值成功！", txt(result, R.id.result_info));
        // A finished recharge leaves result code 1 and closes the recharge screen.
        assertEquals(1, shadowOf(rc).getResultCode());
        assertTrue(rc.isFinishing());
        click(wealth(main), R.id.recharge_btn);
        Activity again = next(main);
        // The title's right area opens the records for this screen's kind.
        click(again, R.id.title_right_layout);
        Activity records = next(again);
        assertEquals("充值记录", txt(records, R.id.title_center_txt));
        ListView l = rows(list(records));
        // The 500 just recharged appears first in the list, formatted to cents.
        assertEquals("500.00", txt(l.getAdapter().getView(1, null, l), R.id.recharge_withdraw_amount_txt));
    }

    @Test
    public void withdrawThroughGatewayThenListedInRecords() throws Exception {
        Activity main = main("1");
        click(wealth(main), R.id.withdraw_deposit_btn);
        Activity wd = next(main);
        // The withdraw button needs the card reply, which shows the card number.
        waitFor(() -> txt(wd, R.id.bank_card_txt).contains("6222"));
        ((EditText) wd.findViewById(R.id.withdraw_amount_edt)).setText("123");
        click(wd, R.id.withdraw_btn);
        gateway(wd, 214);
        assertEquals("提现成功！", txt(next(wd), R.id.result_info));
        assertEquals(1, shadowOf(wd).getResultCode());
        click(wealth(main), R.id.withdraw_deposit_btn);
        Activity again = next(main);
        click(again, R.id.title_right_layout);
        Activity records = next(again);
        assertEquals("提现记录", txt(records, R.id.title_center_txt));
        ListView l = rows(list(records));
        assertEquals("123.00", txt(l.getAdapter().getView(1, null, l), R.id.recharge_withdraw_amount_txt));
    }

    @Test
    public void withdrawWithoutAccountOpensAccountThenBindsCardFirst() throws Exception {
        // User 3 has no account, so opening withdrawal itself leads to the account-opening
        // gateway.
        Activity main = main("3");
        click(wealth(main), R.id.withdraw_deposit_btn);
        Activity wd = next(main);
        gateway(wd, 102); // code -2 on the card list
        assertEquals("开户成功", ShadowToast.getTextOfLatestToast());
        ((EditText) wd.findViewById(R.id.withdraw_amount_edt)).setText("50");
        click(wd, R.id.withdraw_btn);
        gateway(wd, 104); // code -3
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        // The bound card is loaded again and shown.
        waitFor(() -> txt(wd, R.id.bank_card_txt).contains("6222"));
        click(wd, R.id.withdraw_btn);
        // With a card bound, the next refusal comes from the server's balance check.
        waitFor(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void investmentsWithBillsBillDetailsAndContract() throws Exception {
        Activity am = assets("1");
        // MyInvestFragment is the asset screen's first page.
        View ptr = page(am, MyInvestFragment.class).findViewById(R.id.asset_management_list);
        ListView l = rows(ptr);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, mode(ptr)); // 2 of a page of 5
        assertEquals(1 + 2, l.getAdapter().getCount());
        assertEquals(1 + 2, recreated(am, MyInvestFragment.class).getAdapter().getCount());
        View row = l.getAdapter().getView(1, null, l);
        assertEquals("HHD006 消费贷", txt(row, R.id.title_txt));
        ListView bills = row.findViewById(R.id.bill_list);
        // A row's bills stay hidden and unloaded until it is expanded.
        assertEquals(View.GONE, bills.getVisibility());
        row.findViewById(R.id.expand_the_bill_layout).performClick();
        assertEquals(View.VISIBLE, bills.getVisibility());
        waitFor(() -> bills.getAdapter() != null);
        // Keeps the first bill's number to compare with the details screen.
        String no = txt(bills.getAdapter().getView(0, null, bills), R.id.number_txt);
        l.getAdapter().getView(2, row, l); // the row view recycled for an investment whose bills aren't loaded
        // A null adapter shows that the recycled row dropped the first investment's bills instead
        // of showing them for the second.
        assertNull(bills.getAdapter());
        // Binds the row back to the first investment before its first bill is clicked.
        l.getAdapter().getView(1, row, l);
        bills.performItemClick(null, 0, 0);
        Activity details = next(am);
        assertTrue(details instanceof InvestBillDetailsActivity);
        // The details screen loads the clicked bill, shown by its matching number.
        waitFor(() -> txt(details, R.id.bill_invest_no_txt).equals(no));
        assertEquals("1/1", txt(details, R.id.periods_txt));
        row.findViewById(R.id.contract_txt).performClick();
        Activity contract = next(am);
        assertTrue(contract instanceof WebView2Activity);
        assertEquals("合同", txt(contract, R.id.title_center_txt));
        WebView web = contract.findViewById(R.id.webview);
        // The contract page loads its HTML through loadDataWithBaseURL, so the test waits for that
        // call.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("借款协议 HHD006"));
    }

    @Test
    public void loansWithBillsBillDetailsAndRepayment() throws Exception {
        Activity am = assets("2");
        click(am, R.id.my_borrow_rbtn);
        // The borrow radio button switches the asset pager to page 1.
        assertEquals(1, ((ViewPager) am.findViewById(R.id.assert_manage_viewpager)).getCurrentItem());
        View ptr = page(am, MyLoanFragment.class).findViewById(R.id.asset_management_list);
        ListView l = rows(ptr);
        assertEquals(1 + 5, l.getAdapter().getCount());
        assertEquals(PullToRefreshBase.Mode.BOTH, mode(ptr)); // a full page of 5 of 8
        l = recreated(am, MyLoanFragment.class);
        assertEquals(1 + 5, l.getAdapter().getCount());
        // Position 5 is the last of the five rows on the first page.
        View row = l.getAdapter().getView(5, null, l);
        assertEquals("HHD005 企业经营贷", txt(row, R.id.title_txt));
        row.findViewById(R.id.expand_the_bill_layout).performClick();
        ListView bills = row.findViewById(R.id.bill_list);
        waitFor(() -> bills.getAdapter() != null);
        // This loan is repaid in 12 bills.
        assertEquals(12, bills.getAdapter().getCount());
        // The first bill is already paid, so its repay button is disabled.
        bills.performItemClick(null, 0, 0);
        Activity paid = next(am);
        waitFor(() -> txt(paid, R.id.status_txt).equals("已还"));
        assertFalse(paid.findViewById(R.id.repayment_btn).isEnabled());
        // The last bill, position 11, is still unpaid.
        bills.performItemClick(null, 11, 11);
        Activity details = next(am);
        assertTrue(details instanceof LoanBillDetailsActivity);
        waitFor(() -> txt(details, R.id.number_periods_txt).equals("12/12"));
        assertEquals("未还", txt(details, R.id.status_txt));
        click(details, R.id.repayment_btn);
        // Repayment goes through the gateway page, started by a server reply.
        Activity web = nextAfterReply(details, WebViewActivity.class);
        assertTrue(web instanceof WebViewActivity);
        String html = web.getIntent().getStringExtra("html");
        assertTrue(html.contains("还款"));
        confirmGateway(web, html);
        assertTrue(web.isFinishing());
        // Reopening the same bill after confirming shows it paid.
        bills.performItemClick(null, 11, 11);
        Activity repaid = next(am);
        waitFor(() -> txt(repaid, R.id.status_txt).equals("已还"));
        // The row view recycled for loans whose bills aren't loaded shows none, also when a reply comes late.
        l.getAdapter().getView(4, row, l).findViewById(R.id.expand_the_bill_layout).performClick();
        assertNull(bills.getAdapter());
        l.getAdapter().getView(3, row, l);
        // Lets pending replies arrive, so a late bill reply for another loan cannot fill this row.
        settle();
        assertNull(bills.getAdapter());
    }

    @Test
    public void paymentPlanRowOpensBillDetails() throws Exception {
        Activity main = main("1");
        ((ListView) wealth(main).findViewById(R.id.wealth_info_list)).performItemClick(null, 0, 0);
        Activity plan = next(main);
        ListView l = rows(list(plan));
        // Ten rows are a full page, hence BOTH below.
        assertEquals(1 + 10, l.getAdapter().getCount());
        assertEquals(PullToRefreshBase.Mode.BOTH, mode(list(plan)));
        String no = txt(l.getAdapter().getView(2, null, l), R.id.number_txt);
        l.performItemClick(null, 2, 2);
        Activity details = next(plan);
        // The bill is passed serialized in the investDetails extra, so the number can be read
        // without waiting for a reply.
        assertTrue(details.getIntent().getSerializableExtra("investDetails") != null);
        assertEquals(no, txt(details, R.id.bill_invest_no_txt));
    }

    @Test
    public void transactionRecordsAndMemberInfo() throws Exception {
        Activity main = main("1");
        ListView nav = (ListView) wealth(main).findViewById(R.id.wealth_info_list);
        nav.performItemClick(null, 2, 2);
        Activity tx = next(main);
        ListView l = rows(list(tx));
        // The first record of page 1, fetched straight from the server, is the expected first row.
        JSONObject tx0 = api("OPT=213&userId=1&currPage=1&pageSize=10").getJSONArray("records").getJSONObject(0);
        View first = l.getAdapter().getView(1, null, l);
        assertEquals(tx0.getString("orderNo"), txt(first, R.id.transaction_number_txt));
        assertEquals(tx0.getString("dealType"), txt(first, R.id.transaction_type_txt));
        // Position 3 of the same list opens the member's info.
        nav.performItemClick(null, 3, 3);
        Activity info = next(main);
        waitFor(() -> txt(info, R.id.member_name_txt).equals("李明"));
        assertEquals("13800138000", txt(info, R.id.member_mobile_txt));
    }

    @Test
    public void securityCenterBankCardsAndEmail() throws Exception {
        Activity main = main("1");
        ((ListView) wealth(main).findViewById(R.id.wealth_info_list)).performItemClick(null, 4, 4);
        Activity sc = next(main);
        click(sc, R.id.bank_card_layout);
        Activity cards = next(sc);
        ListView l = cards.findViewById(R.id.bank_card_listview);
        waitFor(() -> l.getAdapter() != null);
        assertEquals(1 + 1, l.getAdapter().getCount()); // one card and the footer
        // Position 1 is the footer, which starts card binding through the gateway with request
        // code 104.
        l.getAdapter().getView(1, null, l).performClick();
        gateway(cards, 104);
        waitFor(() -> l.getAdapter().getCount() == 2 + 1);
        View second = l.getAdapter().getView(1, null, l);
        // The new card is listed second with the normal status.
        assertEquals("正常", txt(second, R.id.bank_status_txt));
        second.findViewById(R.id.setting_default_txt).performClick();
        waitFor(() -> txt(l.getAdapter().getView(1, null, l), R.id.bank_status_txt).equals("默认"));
        // Setting the new card as default turns the former default back to normal and shows its
        // set-default link again.
        assertEquals("正常", txt(l.getAdapter().getView(0, null, l), R.id.bank_status_txt));
        assertEquals(View.VISIBLE, l.getAdapter().getView(0, null, l).findViewById(R.id.setting_default_txt).getVisibility());

        click(sc, R.id.binding_email_layout);
        Activity email = next(sc);
        ((EditText) email.findViewById(R.id.modify_content_edt)).setText("li@example.com");
        click(email, R.id.title_right_layout);
        // A valid address leads to the result screen, and the email screen closes.
        assertEquals("验证邮件已发送到你的邮箱，请登录邮箱验证。", txt(nextAfterReply(email, ResultDetailsActivity.class), R.id.result_info));
        assertTrue(email.isFinishing());
    }

    @Test
    public void emptyListsShowTheBlankView() throws Exception {
        // User 3 has neither investments nor loans.
        Activity am = assets("3");
        for (Class<?> c : new Class<?>[]{MyInvestFragment.class, MyLoanFragment.class}) {
            View blank = page(am, c).findViewById(R.id.blank_layout);
            waitFor(() -> blank.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page(am, c).findViewById(R.id.asset_management_list).getVisibility());
        }
        // The records screen needs its type extra to know which records to load.
        Intent rc = new Intent().putExtra("type", "recharge");
        // These are started directly and still run as user 3, set by assets().
        for (Activity a : new Activity[]{start(PaymentPlanActivity.class, null), start(MessageActivity.class, null),
                start(TransactionRecordsActivity.class, null), start(RechargeWithDrawRecordsActivity.class, rc)}) {
            waitFor(() -> a.findViewById(R.id.blank_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, list(a).getVisibility());
        }
    }

    @Test
    public void refusedInputsShowWhyAndGoNoFurther() throws Exception {
        app().setUserId("1");
        Activity rc = start(RechargeActivity.class, null);
        ((EditText) rc.findViewById(R.id.recharge_amount_edt)).setText("50");
        click(rc, R.id.confim_btn);
        waitFor(() -> "最低充值金额100元".equals(ShadowToast.getTextOfLatestToast()));
        Activity wd = start(WithDrawDespoitActivity.class, null);
        click(wd, R.id.withdraw_btn);
        // An empty amount is refused at once, without waiting for any reply.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        Activity email = start(BindingEmailActivity.class, null);
        ((EditText) email.findViewById(R.id.modify_content_edt)).setText("li@");
        click(email, R.id.title_right_layout);
        waitFor(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // Gives any request time to answer, so the checks below cannot pass just because a reply
        // was still pending.
        settle();
        assertFalse(email.isFinishing());
        assertNull(shadowOf(rc).getNextStartedActivity());
    }

    @Test
    public void loanPagesSwitchFromRadioButtons() throws Exception {
        // A plain FragmentActivity hosts LoanFragment, so its pager is tested on its own.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LoanFragment()).commitNow();
        settle();
        ViewPager pager = host.findViewById(R.id.financial_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        int[] radios = {R.id.enterprise_loan_rbn, R.id.school_loan_rbn, R.id.car_loan_rbn};
        String[] kinds = {"企业贷", "助学贷", "车贷"};
        for (int i = 0; i < 3; i++) {
            click(host, radios[i]);
            settle();
            // Radio i selects page (i + 1) % 3, for example i = 2, the third radio, selects page
            // 0, and that page must show the matching loan kind.
            assertEquals((i + 1) % 3, pager.getCurrentItem());
            // The adapter's fragment for the current page supplies the view to read.
            View page = ((FragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            assertEquals(kinds[i], txt(page, R.id.loan_kind_txt));
        }
    }
}
