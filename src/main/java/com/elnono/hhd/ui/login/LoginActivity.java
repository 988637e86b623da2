/*
 * Login screen. The account and password fields each call loginRead, which enables the login
 * button only for a valid phone number and a password of 6 to 20 characters. Logging in clears any
 * saved gesture pattern, then sends the phone and the 3DES-encrypted password through
 * LoginManager. A layout listener on the root, added in onResume, compares the old and new bottom
 * against a third of the screen height to detect the soft keyboard. When it detects the keyboard,
 * it swaps the logo and divider for a forgot-password link.
 */
package com.elnono.hhd.ui.login;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shove.security.Encrypt;
import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.ui.MainActivity;
import com.elnono.hhd.utils.ScreenUtil;
import com.elnono.hhd.utils.SpUtils;
import com.elnono.hhd.widget.AccountEditText;
import com.elnono.hhd.widget.PwdEditText;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoginActivity extends BaseActivity implements View.OnLayoutChangeListener,
        View.OnClickListener {

    private Button mLoginBtn;

    private TextView mForgetPwdTxt;

    private AccountEditText mAccountEdt;
    private PwdEditText mPwdEdt;

    private RelativeLayout mViewLayout;

    private RelativeLayout mLogoLayout;
    /**
     * Height change, in pixels, treated as the keyboard opening or closing; setupView sets it to
     * one third of the screen height.
     */
    private int keyHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isSetStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupView();
        // 记住上次输入的手机号
        String account = (String) SpUtils.get(this, "account", "");
        // Falls back to an empty string when no account was saved, which leaves the field blank.
        mAccountEdt.setText(account);
    }

    private void setupView() {
        // 关闭activity
        View close = find(R.id.close);
        close.setVisibility(View.VISIBLE);
        int screenHeight = ScreenUtil.getScreenHeight(this);
        keyHeight = screenHeight / 3;
        // logo标志
        mLogoLayout = find(R.id.include_layout);
        // 中间分割线
        mViewLayout = find(R.id.view_layout);
        // 忘记密码
        mForgetPwdTxt = find(R.id.forget_pwd_text);
        mForgetPwdTxt.setOnClickListener(this);
        // 登入按钮
        mLoginBtn = find(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        // 注册
        find(R.id.register_txt).setOnClickListener(this);
        // 账号
        mAccountEdt = find(R.id.account_layout);
        mAccountEdt.setHint(rs.getString(R.string.login_account_hint));
        // 密码
        mPwdEdt = find(R.id.pwd_layout);
        mPwdEdt.setHint(rs.getString(R.string.login_pwd_hint));
        // 监听账号的输入
        mAccountEdt.addEdtTextChangeListener(new AccountEditText.EdtListener() {
            @Override
            public void onTxtChangeListener(String s) {
                loginRead();
            }
        });
        // 监听密码的输入
        mPwdEdt.addEdtTextChangeListener(new PwdEditText.EdtListener() {
            @Override
            public void onTxtChangeListener(String s) {
                loginRead();
            }
        });
    }

    /**
     *
     * 登录按钮是否可用
     *
     */
    private void loginRead() {
        boolean isPhone = LoginManager.isMobiPhoneNum(mAccountEdt.getText());
        // Bounds are inclusive: passwords of 6 and 20 characters pass, while 5 and 21 do not.
        boolean isPwd = ((mPwdEdt.getText().length() >= 6) && (mPwdEdt.getText().length() <= 20));
        mLoginBtn.setEnabled(isPhone == true && isPwd == true);
    }

    /**
     *
     * 登录
     *
     */
    private void login() {
        String phone = mAccountEdt.getText();
        // 对密码进行加密
        String pwd = Encrypt.encrypt3DES(mPwdEdt.getText(), "YOUR_3DES_KEY");
        // The phone is sent as typed; only the password is encrypted.
        LoginManager.login(this, phone, pwd, null, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Any gesture lock saved earlier is cleared before the new login starts.
                if (app.getLockPatternUtils().savedPatternExists()) {
                    app.getLockPatternUtils().clearLock();
                }
                login();
                break;
            case R.id.forget_pwd_text:
                UiManager.switcher(this, ForgetPwdActivity.class);
                break;
            case R.id.register_txt:
                UiManager.switcher(this, RegisterActivity.class);
                break;
            case R.id.close:
                // Closing returns to the main screen on the financial tab, then finishes the login
                // screen.
                MainActivity.startMainWithTab(this, MainActivity.TAB_FINANCIAL, false);
                finish();
                break;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Zero bottoms are skipped, as happens on the first layout pass. With a 1920-pixel screen,
        // keyHeight is 640, so a bottom falling from 1800 to 1000 (a change of 800) counts as the
        // keyboard opening, and the reverse counts as it closing. Smaller changes leave the views
        // as they are.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            mLogoLayout.setVisibility(View.GONE);
            mForgetPwdTxt.setVisibility(View.VISIBLE);
            mForgetPwdTxt.setText(rs.getString(R.string.miss_pwd));
            mViewLayout.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            mForgetPwdTxt.setVisibility(View.GONE);
            mViewLayout.setVisibility(View.VISIBLE);
            mLogoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        find(R.id.root_layout).addOnLayoutChangeListener(this);
    }

}
