/*
 * Exercises login, registration, password reset and the gesture lock through their screens, with
 * the stub server's replies and SMS codes. Tests fill fields through edt, which finds either a
 * plain EditText or the EditText inside an input widget, and read button states through rule. Taps
 * that reach the server are checked by waiting for toasts or started screens, because the replies
 * arrive asynchronously. The gesture screens are driven by draw, which lays the pattern view out
 * at a fixed size and replays a touch path through given cells. SpUtils holds the remembered
 * account and user id, and app() holds the logged-in id, which tests clear to act as a fresh
 * start.
 */
package com.elnono.hhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.ui.MainActivity;
import com.elnono.hhd.ui.WebView2Activity;
import com.elnono.hhd.ui.WebViewActivity;
import com.elnono.hhd.ui.gesture.CreateGesturePasswordActivity;
import com.elnono.hhd.ui.gesture.UnlockGesturePasswordActivity;
import com.elnono.hhd.ui.login.FileInVerificationCodeActivity;
import com.elnono.hhd.ui.login.ForgetPwdActivity;
import com.elnono.hhd.ui.login.LoginActivity;
import com.elnono.hhd.ui.login.RegisterActivity;
import com.elnono.hhd.ui.login.SettingNewPwdActivity;
import com.elnono.hhd.utils.SpUtils;
import com.elnono.hhd.widget.LockPatternUtils;
import com.elnono.hhd.widget.VerificationEdt;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Login, registration, password reset and the gesture lock, through their screens.
 */
public class LoginTest extends AppTest {

    /**
     * Covers a refused password, then a good login, the remembered account and the gesture set-up
     * that follows.
     */
    @Test
    public void login() throws Exception {
        app().getLockPatternUtils().saveLockPattern(Arrays.asList(0, 1, 2, 5)); // a new login drops the old gesture
        LoginActivity a = start(LoginActivity.class, null);
        View btn = a.findViewById(R.id.login_btn);
        edt(a, R.id.account_layout).setText("13800138000");
        // A valid mobile alone is not enough; the button stays off until the password is also
        // valid.
        assertFalse(btn.isEnabled());
        edt(a, R.id.pwd_layout).setText("654321");
        assertTrue(btn.isEnabled());
        btn.performClick();
        // A wrong password only shows a toast: no user is logged in and the screen stays open.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", app().getLoginUserId());
        assertFalse(a.isFinishing());
        edt(a, R.id.pwd_layout).setText("123456");
        btn.performClick();
        waitFor(a::isFinishing);
        assertEquals("1", app().getLoginUserId());
        // The account is stored under "account" in SpUtils, and the next login screen fills it in
        // from there.
        assertEquals("13800138000", SpUtils.get(a, "account", ""));
        // The gesture saved at the start was dropped, so the login goes on to gesture creation.
        assertTrue(next(a) instanceof CreateGesturePasswordActivity);
        // the next login screen shows the remembered account
        assertEquals("13800138000", edt(start(LoginActivity.class, null), R.id.account_layout).getText().toString());
    }

    /**
     * Covers the agreement page, the code countdown, the gateway account step and gesture
     * creation, then unlocking as if on a new start.
     */
    @Test
    public void register() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.register_txt).performClick();
        final Activity r = next(login);
        // the agreement link carries its title once OPT 115 has answered
        final Intent[] w = new Intent[1];
        // The link's intent carries a title only once the server has answered, so the test taps
        // again until it does, and each tap uses up one started intent.
        waitFor(() -> {
            r.findViewById(R.id.agreement).performClick();
            w[0] = shadowOf(r).getNextStartedActivity();
            return w[0].hasExtra("title");
        });
        assertEquals("《注册协议》", ((TextView) r.findViewById(R.id.agreement)).getText().toString());
        // The agreement intent is opened by hand to check that the title reaches the web screen
        // and the page text is loaded into it.
        Activity w2 = Robolectric.buildActivity(WebView2Activity.class, w[0]).setup().get();
        assertEquals("《注册协议》", ((TextView) w2.findViewById(R.id.title_center_txt)).getText().toString());
        final WebView wv = w2.findViewById(R.id.webview);
        waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("注册即同意"));

        edt(r, R.id.account_layout).setText("13600136000");
        edt(r, R.id.pwd_layout).setText("abc123");
        final Button code = codeBtn(r);
        code.performClick();
        // The countdown starts only after the server has sent the code, so the button goes off
        // asynchronously.
        waitFor(() -> !code.isEnabled());
        assertEquals("60秒", code.getText().toString());
        // After 59 of its 60 seconds the button is still disabled.
        idle(59);
        assertFalse(code.isEnabled());
        // Two more seconds finish the countdown, which restores the label and enables the button.
        idle(2);
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());

        View btn = r.findViewById(R.id.register_btn);
        // The stub server keeps the last code sent to each mobile, so the right code can be typed
        // in.
        edt(r, R.id.verification_code_layout).setText(server.lastSmsCode("13600136000"));
        assertTrue(btn.isEnabled());
        btn.performClick();
        // A good registration logs the user in before the gateway step, then opens the gateway
        // page for a result with request code 111.
        waitFor(() -> shadowOf(r).peekNextStartedActivityForResult().requestCode == 111);
        IntentForResult f = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), f.intent.getComponent().getClassName());
        assertFalse(app().getLoginUserId().isEmpty());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, f.intent).setup().get();
        confirmGateway(web, f.intent.getStringExtra("html"));
        assertEquals(1, shadowOf(web).getResultCode());
        // Returning code 1 from the gateway finishes registration and goes on to gesture creation.
        shadowOf(r).receiveResult(f.intent, 1, shadowOf(web).getResultIntent());
        Activity c = next(r);
        assertTrue(c instanceof CreateGesturePasswordActivity);
        assertTrue(r.isFinishing());
        // A pattern is saved only when it is drawn twice the same way.
        draw(c, 0, 1, 2, 5);
        draw(c, 0, 1, 2, 5);
        // the next start, in a new process: the gesture unlocks the new user
        String id = app().getLoginUserId();
        // Clearing the id field leaves the stored login in place, so the main screen asks for the
        // gesture instead of logging in.
        ReflectionHelpers.setField(app(), "userId", "");
        Activity u = next(start(MainActivity.class, null));
        assertTrue(u instanceof UnlockGesturePasswordActivity);
        draw(u, 0, 1, 2, 5);
        // The unlock restores the same id that registration gave.
        assertEquals(id, app().getLoginUserId());
    }

    @Test
    public void forgetPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // The reset runs forgot-password, then code entry, then the new password, then a login
        // with it.
        login.findViewById(R.id.forget_pwd_text).performClick();
        final Activity f = next(login);
        assertTrue(f instanceof ForgetPwdActivity);
        ((EditText) f.findViewById(R.id.phone_edt)).setText("13800138000");
        f.findViewById(R.id.get_verification_code_btn).performClick();
        final Activity c = waitNext(f);
        assertTrue(c instanceof FileInVerificationCodeActivity);
        assertEquals("13800138000", c.getIntent().getStringExtra("mobile"));
        String sms = server.lastSmsCode("13800138000");
        EditText pay = c.findViewById(R.id.pay_pwd);
        // The wrong code is picked so it can never equal the real one: 111111 if the SMS code
        // happens to be 000000, otherwise 000000.
        pay.setText(sms.equals("000000") ? "111111" : "000000");
        c.findViewById(R.id.next_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the user on the code screen.
        assertNull(shadowOf(c).getNextStartedActivity());
        pay.setText(sms);
        c.findViewById(R.id.next_btn).performClick();
        final Activity s = waitNext(c);
        assertTrue(s instanceof SettingNewPwdActivity);
        ((EditText) s.findViewById(R.id.new_pwd_edt)).setText("abc12345");
        s.findViewById(R.id.into_main_btn).performClick();
        waitFor(s::isFinishing);
        // Saving the new password closes its screen and starts the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        LoginActivity again = start(LoginActivity.class, null);
        edt(again, R.id.account_layout).setText("13800138000");
        edt(again, R.id.pwd_layout).setText("abc12345");
        // Logging in with the new password works and gives user 1.
        again.findViewById(R.id.login_btn).performClick();
        waitFor(again::isFinishing);
        assertEquals("1", app().getLoginUserId());
    }

    @Test
    public void gestureLock() throws Exception {
        // an earlier login: account and id stored, nobody logged in now
        SpUtils.put(app(), "account", "13800138000");
        // The stored id with an empty login id is the state in which the main screen asks for the
        // gesture.
        SpUtils.put(app(), "userId", "1");
        Activity c = start(CreateGesturePasswordActivity.class, null);
        draw(c, 0, 1, 2, 5);
        draw(c, 0, 1, 2, 4);
        // Two different drawings are refused, and nothing is saved.
        assertEquals("两次绘制不一致，请重新绘制", tip(c));
        assertFalse(app().getLockPatternUtils().savedPatternExists());
        draw(c, 0, 1, 2, 5);
        draw(c, 0, 1, 2, 5);
        // A matching second drawing saves the pattern and opens the main screen, which then opens
        // the unlock screen at once.
        Activity main = next(c);
        assertTrue(main instanceof MainActivity);
        Activity u = next(main);
        assertTrue(u instanceof UnlockGesturePasswordActivity);
        draw(u, 0, 1, 2, 4);
        // A wrong pattern shows a tip, logs nobody in and keeps the screen open.
        assertEquals("密码错误，请重新绘制", tip(u));
        assertEquals("", app().getLoginUserId());
        assertFalse(u.isFinishing());
        draw(u, 0, 1, 2, 5);
        // The right pattern logs in the stored user and closes the unlock screen.
        assertEquals("1", app().getLoginUserId());
        assertTrue(u.isFinishing());
    }

    @Test
    public void patternRules() throws Exception {
        // Covers the four-cell minimum, cells crossed on the way, the need for the same order, and
        // a cleared lock.
        Activity c = start(CreateGesturePasswordActivity.class, null);
        draw(c, 0, 8); // passes over 4: still only 3 dots
        assertEquals("至少连接4个点", tip(c));
        // The first valid drawing only asks for a repeat, and is not yet saved.
        draw(c, 0, 2, 8, 6); // the cells passed over count: 0,1,2,5,8,7,6
        assertEquals("请再次绘制手势密码", tip(c));
        draw(c, 0, 1, 2, 5, 8, 7, 6);
        // The second drawing lists every cell crossed, matching the first drawing, so it is
        // accepted.
        assertTrue(next(c) instanceof MainActivity);
        LockPatternUtils p = app().getLockPatternUtils();
        assertTrue(p.checkPattern(Arrays.asList(0, 1, 2, 5, 8, 7, 6)));
        assertFalse(p.checkPattern(Arrays.asList(6, 7, 8, 5, 2, 1, 0))); // order counts
        // a cleared pattern no longer unlocks
        p.clearLock();
        Activity u = start(UnlockGesturePasswordActivity.class, null);
        draw(u, 0, 1, 2, 5, 8, 7, 6);
        // With no saved pattern, any drawing fails and the unlock screen stays open.
        assertFalse(u.isFinishing());
    }

    @Test
    public void inputRules() throws Exception {
        // Each of these 11-digit numbers starting with 1 is accepted.
        for (String ok : new String[]{"13800138000", "19912345678", "14700000000"}) {
            assertTrue(ok, LoginManager.isMobiPhoneNum(ok));
        }
        // Refused: null, empty, 10 and 12 digits, 128 and 238 prefixes, spaces, a letter and a
        // country prefix.
        for (String bad : new String[]{null, "", "1380013800", "138001380000", "12800138000", "23800138000",
                "138 0013 8000", "1380013800a", "+8613800138000"}) {
            assertFalse(bad, LoginManager.isMobiPhoneNum(bad));
        }
        LoginActivity l = start(LoginActivity.class, null);
        edt(l, R.id.account_layout).setText("13800138000");
        // up to 20, as registration allows
        assertEquals("FTT", rule(l, R.id.pwd_layout, R.id.login_btn, "12345", "123456", "12345678901234567890"));
        // An invalid mobile keeps login off even with a valid password.
        edt(l, R.id.account_layout).setText("12800138000");
        assertEquals("F", rule(l, R.id.pwd_layout, R.id.login_btn, "123456"));

        RegisterActivity r = start(RegisterActivity.class, null);
        // The code button follows the mobile's validity: 10 digits turn it off and a valid 11 turn
        // it on.
        edt(r, R.id.account_layout).setText("1380013800");
        assertFalse(codeBtn(r).isEnabled());
        edt(r, R.id.account_layout).setText("13600136000");
        assertTrue(codeBtn(r).isEnabled());
        edt(r, R.id.verification_code_layout).setText("123456");
        assertEquals("FTT", rule(r, R.id.pwd_layout, R.id.register_btn, "12345", "123456", "12345678901234567890"));
        // The registration code must be 6 characters: 5 is refused and 6 accepted.
        assertEquals("FT", rule(r, R.id.verification_code_layout, R.id.register_btn, "12345", "123456"));

        Intent i = new Intent().putExtra("mobile", "13800138000");
        SettingNewPwdActivity s = Robolectric.buildActivity(SettingNewPwdActivity.class, i).setup().get();
        // The new password screen refuses "  12345 ", which is 8 characters with its spaces, so
        // only 5 of them count; it accepts 6 and 15.
        assertEquals("FTT", rule(s, R.id.new_pwd_edt, R.id.into_main_btn, "  12345 ", "123456", "123456789012345"));
        ActivityController<FileInVerificationCodeActivity> cc = Robolectric.buildActivity(FileInVerificationCodeActivity.class, i);
        FileInVerificationCodeActivity c = cc.setup().get();
        // The code screen turns Next on at 6 characters.
        assertEquals("FT", rule(c, R.id.pay_pwd, R.id.next_btn, "12345", "123456"));
        // The sixth box shows the sixth character of what was typed.
        assertEquals("6", ((TextView) c.findViewById(R.id.pay_box6)).getText().toString());
        cc.destroy(); // stops its countdown timer
    }

    @Test
    public void phoneGrouping() throws Exception {
        // Checks the 3-4-4 grouping of the phone field as digits are typed, the 11-digit limit, a
        // backspace over a space, and the clear button.
        Activity f = start(ForgetPwdActivity.class, null);
        EditText e = f.findViewById(R.id.phone_edt);
        View get = f.findViewById(R.id.get_verification_code_btn);
        StringBuilder seen = new StringBuilder();
        // Appending one digit at a time records what the field shows after each one, separated by
        // bars.
        for (char ch : "138001380001".toCharArray()) {
            e.append(String.valueOf(ch));
            seen.append(e.getText()).append('|');
        }
        assertTrue(seen.toString(), seen.toString().startsWith("1|13|138|138 0|138 00|138 001|138 0013|138 0013 8|"));
        assertEquals("138 0013 8000", e.getText().toString()); // a 12th digit is dropped
        // 11 digits make a valid mobile, which enables the code button.
        assertTrue(get.isEnabled());
        // delete(3, 4) removes the space at index 3 of "138 0013 8000".
        e.getText().delete(3, 4); // backspace on a space removes the digit before it
        assertEquals("130 0138 000", e.getText().toString());
        // 10 digits are left, so the button turns off.
        assertFalse(get.isEnabled());
        f.findViewById(R.id.phone_delete_img).performClick();
        assertEquals("", e.getText().toString());
        // With the field empty, the clear icon hides itself.
        assertEquals(View.INVISIBLE, f.findViewById(R.id.phone_delete_img).getVisibility());
    }

    @Test
    public void refusals() throws Exception {
        // a taken mobile gets no registration code and no countdown
        RegisterActivity r = start(RegisterActivity.class, null);
        // 13800138000 is already registered, so the server refuses to send a code.
        edt(r, R.id.account_layout).setText("13800138000");
        codeBtn(r).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The button stays enabled because the countdown never started.
        assertTrue(codeBtn(r).isEnabled());
        // a wrong registration code opens no gateway page
        edt(r, R.id.account_layout).setText("13600136000");
        edt(r, R.id.pwd_layout).setText("abc123");
        edt(r, R.id.verification_code_layout).setText("000000");
        r.findViewById(R.id.register_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(r).getNextStartedActivityForResult());
        // No user is logged in after a refused code.
        assertEquals("", app().getLoginUserId());
        // an unknown mobile can't reset a password
        Activity f = start(ForgetPwdActivity.class, null);
        ((EditText) f.findViewById(R.id.phone_edt)).setText("13600136000");
        f.findViewById(R.id.get_verification_code_btn).performClick();
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(f).getNextStartedActivity());
    }

    /**
     * Some screens use a plain EditText for the id; others use an input widget with an EditText at
     * widget_input_edt inside.
     */
    private static EditText edt(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof EditText ? (EditText) v : (EditText) v.findViewById(R.id.widget_input_edt);
    }

    /**
     * The verification widget exposes its code button as a field, so the tests can read the
     * countdown from it.
     */
    private static Button codeBtn(Activity r) {
        return ((VerificationEdt) r.findViewById(R.id.verification_code_layout)).mGetVerificationBtn;
    }

    /** T/F for the button's state after each text. */
    private static String rule(Activity a, int edt, int btn, String... texts) {
        // For example, "FTT" means the first text left the button off and the next two turned it
        // on.
        StringBuilder b = new StringBuilder();
        for (String t : texts) {
            edt(a, edt).setText(t);
            b.append(a.findViewById(btn).isEnabled() ? 'T' : 'F');
        }
        return b.toString();
    }

    /**
     * Waits until the screen has started something, because these screens start the next one only
     * after the server replies.
     */
    private static Activity waitNext(final Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /**
     * Moves the main looper's clock forward, which runs the countdown ticks due in that time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Every refusal and prompt in the gesture screens appears in this tip text.
     */
    private static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.gesture_tip_txt)).getText().toString();
    }

    /** Draws through the given cells (row-major 0..8) on a 300x300 pattern view. */
    private static void draw(Activity a, int... cells) {
        // Measuring and laying the view out at 300 by 300 gives the cells known places: a 3 by 3
        // grid of 100 pixel squares.
        View v = a.findViewById(R.id.gesture_pattern_view);
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        // The loop runs one more time than there are cells: DOWN on the first, MOVE on each, then
        // UP at the last cell again.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // A cell sits at column cell % 3 and row cell / 3, 50 pixels into its square; cell 5
            // is at (250, 150).
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, cell % 3 * 100 + 50, cell / 3 * 100 + 50, 0));
        }
    }
}
