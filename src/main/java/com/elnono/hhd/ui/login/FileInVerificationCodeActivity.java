/*
 * Screen where the user types the six-digit code sent to their phone while recovering a password.
 * A single EditText takes the input, and a watcher copies each character into six display boxes.
 * The watcher enables the next button only at exactly six characters, and tapping any box or their
 * layout toggles the soft keyboard. A countdown that uses the base class's time and timer fields
 * locks the resend link until it runs out. Confirming sends the code with the phone number and, on
 * response, moves on to setting a new password.
 */
package com.elnono.hhd.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 填写验证码页面
 *
 */
public class FileInVerificationCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Display-only boxes; the real input is mPayPwd, and updateUi keeps box i showing character i
     * of it.
     */
    private TextView mPayBox1, mPayBox2, mPayBox3, mPayBox4, mPayBox5, mPayBox6;
    private Button mNxtBtn;
    private EditText mPayPwd;
    private TextView getVerificationTxt;
    private TextView mPhoneNumEdt;
    private LinearLayout mPayBoxLayout;

    /**
     * Phone number received under the "mobile" extra; it is shown on screen, sent with the confirm
     * request and handed on to the next screen.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_file_verification_code);
        setupView();
        initData();
        // The previous screen has just sent a code, so the resend lock starts at once from 120
        // ticks.
        time = 120;
        Countdown();
    }

    private void setupView() {
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setTitleTxt(R.string.file_verificaiton_code);

        mPhoneNumEdt = find(R.id.phone_txt);

        mPayBox1 = find(R.id.pay_box1);
        mPayBox2 = find(R.id.pay_box2);
        mPayBox3 = find(R.id.pay_box3);
        mPayBox4 = find(R.id.pay_box4);
        mPayBox5 = find(R.id.pay_box5);
        mPayBox6 = find(R.id.pay_box6);

        mPayPwd = find(R.id.pay_pwd);
        mNxtBtn = find(R.id.next_btn);
        getVerificationTxt = find(R.id.get_verification_code_again);
        mPayBoxLayout = find(R.id.pay_box_layout);
        mPayBox1.setOnClickListener(this);
        mPayBox2.setOnClickListener(this);
        mPayBox3.setOnClickListener(this);
        mPayBox4.setOnClickListener(this);
        mPayBox5.setOnClickListener(this);
        mPayBox6.setOnClickListener(this);
        getVerificationTxt.setOnClickListener(this);
        mNxtBtn.setOnClickListener(this);
        mPayBoxLayout.setOnClickListener(this);

        mPayPwd.addTextChangedListener(new PayPwdTxtChangeListener());
    }

    private void initData() {
        // The value is null when the extra is missing; the emptiness check then leaves the phone
        // label with the text it already has.
        phone = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(phone)) {
            mPhoneNumEdt.setText(phone);
        }
    }

    private void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so a
        // second tap on a box closes it again.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 倒计时
     */
    private void Countdown() {
        // Each time timerManager fires the listener, time drops by one and the link text is
        // rebuilt on the UI thread, for example showing 119 after the first firing. At zero the
        // link is re-enabled in orange, the timer is cancelled and set to null, and time is reset
        // to 120. A later Countdown call therefore runs a full period, and onClick's timer == null
        // check depends on that nulling.
        timerManager(new TimerListener() {
            @Override
            public void listener() {
                time--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getVerificationTxt.setEnabled(false);
                        getVerificationTxt.setTextColor(rs.getColor(R.color.text_color_light_gray));
                        getVerificationTxt.setText(rs.getString(R.string.retry_get_verification) + "(" + time + rs.getString(R.string.s) + ")");
                        if (time <= 0) {
                            if (getVerificationTxt != null) {
                                getVerificationTxt.setEnabled(true);
                                getVerificationTxt.setTextColor(rs.getColor(R.color.orange));
                                getVerificationTxt.setText(rs.getString(R.string.get_verification_code_btn));
                            }
                            timer.cancel();
                            timer = null;
                            time = 120;
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the after-change callback does work; the other two are empty.
     */
    class PayPwdTxtChangeListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = editable.toString();
            // The next button is usable only at exactly six characters; five or seven keep it
            // disabled.
            mNxtBtn.setEnabled(content.length() == 6);
            updateUi(content);
        }
    }

    /**
     * Fills the boxes left to right from content and blanks the rest; for example "123" puts 1, 2
     * and 3 in the first three boxes and clears boxes four to six. A length above six matches no
     * case, so the boxes keep their previous text.
     */
    private void updateUi(String content) {

        switch (content.length()) {
            case 0:
                mPayBox1.setText("");
                mPayBox2.setText("");
                mPayBox3.setText("");
                mPayBox4.setText("");
                mPayBox5.setText("");
                mPayBox6.setText("");
                break;
            case 1:
                mPayBox1.setText(content.charAt(0) + "");
                mPayBox2.setText("");
                mPayBox3.setText("");
                mPayBox4.setText("");
                mPayBox5.setText("");
                mPayBox6.setText("");
                break;
            case 2:
                mPayBox1.setText(content.charAt(0) + "");
                mPayBox2.setText(content.charAt(1) + "");
                mPayBox3.setText("");
                mPayBox4.setText("");
                mPayBox5.setText("");
                mPayBox6.setText("");
                break;
            case 3:
                mPayBox1.setText(content.charAt(0) + "");
                mPayBox2.setText(content.charAt(1) + "");
                mPayBox3.setText(content.charAt(2) + "");
                mPayBox4.setText("");
                mPayBox5.setText("");
                mPayBox6.setText("");
                break;
            case 4:
                mPayBox1.setText(content.charAt(0) + "");
                mPayBox2.setText(content.charAt(1) + "");
                mPayBox3.setText(content.charAt(2) + "");
                mPayBox4.setText(content.charAt(3) + "");
                mPayBox5.setText("");
                mPayBox6.setText("");
                break;
            case 5:
                mPayBox1.setText(content.charAt(0) + "");
                mPayBox2.setText(content.charAt(1) + "");
                mPayBox3.setText(content.charAt(2) + "");
                mPayBox4.setText(content.charAt(3) + "");
                mPayBox5.setText(content.charAt(4) + "");
                mPayBox6.setText("");
                break;
            case 6:
                mPayBox1.setText(content.charAt(0) + "");
                mPayBox2.setText(content.charAt(1) + "");
                mPayBox3.setText(content.charAt(2) + "");
                mPayBox4.setText(content.charAt(3) + "");
                mPayBox5.setText(content.charAt(4) + "");
                mPayBox6.setText(content.charAt(5) + "");
                break;
        }
    }

    /**
     * 确认输入的验证码
     */
    private void cofirmVerificationCode() {
        // Query for OPT 121 in the forgetPwd scene, carrying the stored phone and the typed code
        // exactly as entered.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("verificationCode", mPayPwd.getText().toString());
        map.put("OPT", "121");
        map.put("scene", "forgetPwd");
        NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // Passes the phone on under "mobile" to the new-password screen and finishes this
                // one, so back does not return here.
                Map<String, Object> mp = new HashMap<>();
                mp.put("mobile", phone);
                UiManager.switcher(context, mp, SettingNewPwdActivity.class);
                finish();
            }
        }, null);
    }

    /**
     * 重新获取验证码
     */
    private void getVerificationCode() {
        // Spaces are stripped from the shown number before the request. The callback restarts the
        // countdown, which starts from 120 because the last firing reset time.
        LoginManager.getVerficationCode(this, mPhoneNumEdt.getText().toString().replace(" ", ""), "forgetPwd", new LoginManager.GetVerficationCodeListener() {
            @Override
            public void callBack() {
                Countdown();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_box_layout:
                showSoftKeyBoard();
                break;
            case R.id.pay_box1:
                showSoftKeyBoard();
                break;
            case R.id.pay_box2:
                showSoftKeyBoard();
                break;
            case R.id.pay_box3:
                showSoftKeyBoard();
                break;
            case R.id.pay_box4:
                showSoftKeyBoard();
                break;
            case R.id.pay_box5:
                showSoftKeyBoard();
                break;
            case R.id.pay_box6:
                showSoftKeyBoard();
                break;
            case R.id.next_btn:
                cofirmVerificationCode();
                break;
            case R.id.get_verification_code_again:
                // A resend happens only after the countdown has ended and cleared timer; while it
                // runs, the tap does nothing.
                if (timer == null) {
                    getVerificationCode();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
