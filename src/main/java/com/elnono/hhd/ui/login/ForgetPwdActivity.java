/*
 * Password-recovery entry screen where the user types a phone number. The activity watches the
 * field itself, showing a clear icon once there is text and enabling the request button only for a
 * valid number. A successful code request opens FileInVerificationCodeActivity with that number.
 */
package com.elnono.hhd.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.widget.PhoneEditText;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 忘记密码页面
 *
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private PhoneEditText mPhoneNumEdt;
    private Button mGetVerificationCodeBtn;
    private ImageView mDeletePhoneNumImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_forget_password);
        setupView();
    }

    private void setupView() {
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setTitleTxt(R.string.forget_pwd);
        mPhoneNumEdt = find(R.id.phone_edt);
        mDeletePhoneNumImg = find(R.id.phone_delete_img);
        mGetVerificationCodeBtn = find(R.id.get_verification_code_btn);
        mPhoneNumEdt.addTextChangedListener(this);
        mGetVerificationCodeBtn.setOnClickListener(this);
        mDeletePhoneNumImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch and declared final, so the callback below forwards the same
        // space-free number that was requested.
        final String phoneNum = mPhoneNumEdt.getText().toString().replace(" ", "");
        switch (v.getId()) {
            case R.id.phone_delete_img:
                if(mPhoneNumEdt != null){
                    // Clearing the text fires afterTextChanged, which hides this icon and disables
                    // the request button.
                    mPhoneNumEdt.setText("");
                }
                break;
            case R.id.get_verification_code_btn:
                LoginManager.getVerficationCode(this, phoneNum, "forgetPwd", new LoginManager.GetVerficationCodeListener() {
                    @Override
                    public void callBack() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("mobile", phoneNum);
                        // The key "mobile" matches the extra that FileInVerificationCodeActivity
                        // reads in initData.
                        UiManager.switcher(ForgetPwdActivity.this, map, FileInVerificationCodeActivity.class);
                    }
                });
                break;
        }
    }

    private boolean isPhone() {
        String phoneContent = mPhoneNumEdt.getText().toString().replace(" ", "");
        // Spaces are stripped first, so a number displayed with spaces is tested without them.
        return LoginManager.isMobiPhoneNum(phoneContent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString().replace(" ", "");
        // INVISIBLE rather than GONE, so the layout keeps the icon's space when it hides.
        mDeletePhoneNumImg.setVisibility(TextUtils.isEmpty(content) ? View.INVISIBLE : View.VISIBLE);
        mGetVerificationCodeBtn.setEnabled(isPhone());
    }
}
