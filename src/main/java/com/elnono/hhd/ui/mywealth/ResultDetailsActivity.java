/*
 * Shows a one-line result message picked by the type extra, with a finish button that closes the
 * screen.
 */
package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.manager.TitleManager;
import com.elnono.hhd.utils.StringUtils;

public class ResultDetailsActivity extends BaseActivity {
    private TextView mResultInfoTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywealth_result_details);
        setupView();
    }

    private void setupView() {
        mResultInfoTxt = find(R.id.result_info);
        titleManager.setTitleTxt(R.string.result_details);
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setRightLayout(R.string.finish, 0, new TitleManager.RightLayoutListener() {
            @Override
            public void rightOnListener() {
                ResultDetailsActivity.this.finish();
            }
        });
        // The known types are recharge, withDrawDespoit, bid and bindingEmail, which report a
        // recharge, a withdrawal, a purchase or a sent verification email; any other or empty type
        // leaves the text from the layout.
        String type = getIntent().getStringExtra("type");
        if (!StringUtils.isEmpty(type)) {
            if (type.equals("recharge")) {
                mResultInfoTxt.setText("充值成功！");
            } else if (type.equals("withDrawDespoit")) {
                mResultInfoTxt.setText("提现成功！");
            } else if (type.equals("bid")) {
                mResultInfoTxt.setText("购买成功！");
            } else if (type.equals("bindingEmail")) {
                mResultInfoTxt.setText("验证邮件已发送到你的邮箱，请登录邮箱验证。");
            }
        }
    }
}
