/*
 * Lets the user recharge an account: onCreate builds the screen and fetches the minimum recharge
 * amount to show. The confirm button hands the typed amount to WebDataManager.recharge, and
 * onActivityResult reacts to screens that return with result code 1. A success there opens
 * ResultDetailsActivity with type recharge and closes this screen, and the title's right button
 * opens the recharge records.
 */
package com.elnono.hhd.ui.mywealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.manager.TitleManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.manager.WebDataManager;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private EditText mRechargeAmountEdt;
    private TextView mRechargeLowest;
    private Button mRechargeBtn;
    /**
     * Minimum amount from the server, set only by rechargeRead; it is displayed here and not
     * compared with the typed amount.
     */
    private int rechargeLowest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wealth_recharge);
        setupView();
        rechargeRead();
    }

    private void setupView() {
        mRechargeAmountEdt = find(R.id.recharge_amount_edt);
        mRechargeLowest = find(R.id.recharge_lowest_txt);
        mRechargeBtn = find(R.id.confim_btn);
        mRechargeBtn.setOnClickListener(this);
        titleManager.setLeftLayout(R.string.main_tab_my_wealth, R.drawable.back);
        titleManager.setTitleTxt(R.string.recharge);
        titleManager.setRightLayout(R.string.recharge_records, 0, new TitleManager.RightLayoutListener() {
            @Override
            public void rightOnListener() {
                Map<String, Object> map = new HashMap<>();
                // The type extra makes the records screen show recharge records instead of
                // withdrawals.
                map.put("type", "recharge");
                UiManager.switcher(RechargeActivity.this, map, RechargeWithDrawRecordsActivity.class);
            }
        });
    }

    private void rechargeRead() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "216");
        map.put("userId", app.getLoginUserId());
        NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // optInt gives 0 when the field is missing, so the label then reads a minimum of
                // 0; a value of 100 reads as 最低充值金额100元.
                rechargeLowest = obj.optInt("rechargeLowest");
                mRechargeLowest.setText("最低充值金额" + rechargeLowest + "元");
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data, or with any result code other than 1, are ignored.
        if (data != null) {
            if (resultCode == 1) {
                switch (requestCode) {
                    case 102:
                        T.showToast(context, "开户成功");
                        break;
                    case 104:
                        T.showToast(context, "绑卡成功");
                        // After a card is bound the minimum is fetched again so the label matches
                        // the server's current value.
                        rechargeRead();
                        break;
                    default:
                        // Any other request code counts as a finished recharge: the result screen
                        // opens with type recharge.
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "recharge");
                        UiManager.switcher(this, map, ResultDetailsActivity.class);
                        // Result code 1 tells this screen's caller the recharge succeeded, the
                        // same code this method checks.
                        setResult(1);
                        context.finish();
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confim_btn:
                // The typed text is passed on as it is, even if it is empty.
                WebDataManager.recharge(this, mRechargeAmountEdt.getText().toString());
                break;
        }
    }
}
