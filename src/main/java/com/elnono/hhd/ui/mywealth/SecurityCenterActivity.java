/*
 * Security center menu whose two rows open the bank card and email binding screens; the activity
 * is itself the click listener and dispatches on the clicked view's id.
 */
package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;
import android.view.View;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.manager.UiManager;

/**
 * 安全中心：银行卡与绑定邮箱入口
 */
public class SecurityCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wealth_security_center);
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setTitleTxt(R.string.security_center);
        find(R.id.bank_card_layout).setOnClickListener(this);
        find(R.id.binding_email_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two rows registered in onCreate call this, so no other id needs a case.
        switch (v.getId()) {
            case R.id.bank_card_layout:
                UiManager.switcher(this, BankCardActivity.class);
                break;
            case R.id.binding_email_layout:
                UiManager.switcher(this, BindingEmailActivity.class);
                break;
        }
    }
}
