/*
 * Registration screen. The account, password and verification-code fields each call
 * registerContent, which enables the register button only when all three pass; the invitation code
 * stays optional. The account field also controls the get-code button inside the verification
 * widget. On create the screen fetches the agreement title to label the agreement link.
 * Registering goes through WebDataManager, and a result of 1 that carries data leads on to
 * creating a gesture password.
 */
package com.elnono.hhd.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.manager.WebDataManager;
import com.elnono.hhd.ui.WebView2Activity;
import com.elnono.hhd.ui.gesture.CreateGesturePasswordActivity;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.ScreenUtil;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.widget.AccountEditText;
import com.elnono.hhd.widget.PwdEditText;
import com.elnono.hhd.widget.VerificationEdt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 注册页面
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {

    private AccountEditText mAccountEdt;
    private PwdEditText mPwdEditText;
    private VerificationEdt mVerificationEdt;
    private VerificationEdt mInvitationEdt;
    private Button mRegisterBtn;
    private int keyHeight = 0;
    /**
     * Filled from the OPT 115 response in registerAgreementTitle and null until then; the
     * agreement click passes whatever value it holds at that moment.
     */
    private String title;     // 注册协议标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSetStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setupView();
        registerAgreementTitle();
    }

    private void setupView() {
        int screenHeight = ScreenUtil.getScreenHeight(this);
        // Same keyboard threshold as the login screen: one third of the screen height, in pixels.
        keyHeight = screenHeight / 3;
        mAccountEdt = find(R.id.account_layout);
        mPwdEditText = find(R.id.pwd_layout);
        mPwdEditText.setCheckBoxVisibily();
        mVerificationEdt = find(R.id.verification_code_layout);
        mInvitationEdt = find(R.id.invitation_code_layout);
        // The invitation field reuses the verification widget with its button hidden, its own hint
        // and icon, and a limit of 20 characters.
        mInvitationEdt.setBtnVisibily();
        mInvitationEdt.setHintText(rs.getString(R.string.register_invitation_code_hint));
        mInvitationEdt.setIcon(R.drawable.invitation_code_click);
        mInvitationEdt.setMaxLength(20);
        mRegisterBtn = find(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);
        find(R.id.agreement).setOnClickListener(this);
        find(R.id.login_txt).setOnClickListener(this);

        mAccountEdt.addEdtTextChangeListener(new AccountEditText.EdtListener() {
            @Override
            public void onTxtChangeListener(String s) {
                // The get-code button is usable only while the account is a valid phone number.
                mVerificationEdt.mGetVerificationBtn.setEnabled(LoginManager.isMobiPhoneNum(s));
                registerContent();
            }
        });

        mPwdEditText.addEdtTextChangeListener(new PwdEditText.EdtListener() {
            @Override
            public void onTxtChangeListener(String s) {
                registerContent();
            }
        });

        mVerificationEdt.addEdtTextChangeListener(new VerificationEdt.EdtListener() {
            @Override
            public void onTxtChangeListener(String s) {
                // The highlighted icon shows only while the code input has focus and holds text;
                // otherwise the plain icon shows.
                mVerificationEdt.setIcon(mVerificationEdt.getInputEdt().isFocused() && s.length() > 0 ?
                        R.drawable.verification_code_click : R.drawable.verification_code);
                registerContent();
            }
        });

        // 获取验证码
        mVerificationEdt.getCodeClickListener(new VerificationEdt.BtnOnClickListener() {
            @Override
            public void OnClickListener() {
                // The widget sends the code request itself, using the account exactly as typed.
                mVerificationEdt.getVerification(context, mAccountEdt.getText());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        find(R.id.root_layout).addOnLayoutChangeListener(this);
    }

    /**
     *
     * 获取注册协议标题
     *
     */
    private void registerAgreementTitle() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "115");
        NetWorkUtil.volleyHttpGet(context, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // optString returns an empty string when the key is absent, and the link then
                // keeps its laid-out text.
                title = obj.optString("title");
                if (!StringUtils.isEmpty(title))
                    ((TextView) find(R.id.agreement)).setText(title);
            }
        }, null);
    }

    /**
     *
     * 注册按钮是否可用
     *
     */
    private void registerContent() {
        boolean isPhone = LoginManager.isMobiPhoneNum(mAccountEdt.getText());
        int length = mPwdEditText.getText().length();
        boolean isPwd = (length >= 6 && length <= 20);
        // The password must be 6 to 20 characters inclusive and the code exactly six. The
        // invitation code is not checked, so it may be left empty.
        boolean isVerificationCode = mVerificationEdt.getText().length() == 6;
        mRegisterBtn.setEnabled(isPhone && isPwd && isVerificationCode);
    }

    /**
     *
     * 注册
     *
     */
    private void register() {
        String account = mAccountEdt.getText();
        String pwd = mPwdEditText.getText();
        String verficationCode = mVerificationEdt.getText();
        String invitationCode = mInvitationEdt.getText();
        WebDataManager.register(this, account, pwd, verficationCode, invitationCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than 1, or a result without data, is ignored. Otherwise the user
        // goes on to create a gesture password and this screen finishes.
        if (data == null || resultCode != 1) return;
        UiManager.switcher(context, CreateGesturePasswordActivity.class);
        context.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btn:
                register();
                break;
            case R.id.agreement:
                Map<String, Object> map = new HashMap<>();
                map.put("title", title);
                UiManager.switcher(context, map, WebView2Activity.class);
                break;
            case R.id.login_txt:
                finish();
                break;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Same threshold test as the login screen: the divider hides when the root shrinks by more
        // than keyHeight and returns when it grows by that much. Zero bottoms are skipped.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            find(R.id.view_layout).setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            find(R.id.view_layout).setVisibility(View.VISIBLE);
        }
    }

}
