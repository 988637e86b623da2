/*
 * Withdrawal screen. It loads the user's bank cards with OPT 221 to pick the account, checks that
 * an amount was typed, and hands both to WebDataManager.withDrawDespoit. Results come back through
 * onActivityResult, which acts only on result code 1 with non-null data. Request code 214 then
 * opens the result details and closes this screen with result 1; 102 shows a toast; 104 shows a
 * toast and reloads the card.
 */
package com.elnono.hhd.ui.mywealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.BankCardInfo;
import com.elnono.hhd.manager.TitleManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.manager.WebDataManager;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现：金额与默认银行卡，经资金托管页完成
 */
public class WithDrawDespoitActivity extends BaseActivity {
    private EditText mAmountEdt;
    private TextView mBankCardTxt;
    /**
     * Empty until the card list loads, or when no card is bound; a withdrawal tapped before then
     * sends the empty string.
     */
    private String bankAccount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wealth_withdraw);
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setTitleTxt(R.string.withdraw_deposit);
        // The records button passes type "withDrawDespoit" to the shared
        // RechargeWithDrawRecordsActivity.
        titleManager.setRightLayout(R.string.withdraw_deposit_records, 0, new TitleManager.RightLayoutListener() {
            @Override
            public void rightOnListener() {
                Map<String, Object> map = new HashMap<>();
                map.put("type", "withDrawDespoit");
                UiManager.switcher(context, map, RechargeWithDrawRecordsActivity.class);
            }
        });
        mAmountEdt = find(R.id.withdraw_amount_edt);
        mBankCardTxt = find(R.id.bank_card_txt);
        find(R.id.withdraw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = mAmountEdt.getText().toString().trim();
                // Only emptiness is checked here; the amount goes on as the typed text.
                if (StringUtils.isEmpty(amount)) {
                    T.showToast(context, "请输入提现金额");
                    return;
                }
                WebDataManager.withDrawDespoit(context, amount, bankAccount);
            }
        });
        loadBankCard();
    }

    private void loadBankCard() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "221");
        map.put("userId", app.getLoginUserId());
        NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                JSONArray array = obj.optJSONArray("records");
                List<BankCardInfo> cards = array == null ? null : FastJsonUtils.getBeans(array.toString(), BankCardInfo.class);
                // The first card is the default, and the loop below prefers the first card with
                // status 1. For example, statuses [0, 1, 1] pick the second card, [0, 0] the
                // first, and an empty or missing list picks none.
                BankCardInfo card = cards == null || cards.isEmpty() ? null : cards.get(0);
                for (int i = 0; cards != null && i < cards.size(); i++) {
                    if (cards.get(i).getStatus() == 1) {
                        card = cards.get(i);
                        break;
                    }
                }
                // Both the account and the label come from the same card, so the account shown
                // matches the one sent.
                bankAccount = card == null ? "" : card.getAccount();
                mBankCardTxt.setText(card == null ? "未绑定银行卡" : card.getBankName() + " " + card.getAccount());
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results need code 1 and a data Intent; WebViewActivity supplies an empty Intent for this
        // reason.
        if (data == null || resultCode != 1) {
            return;
        }
        if (requestCode == 214) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "withDrawDespoit");
            UiManager.switcher(context, map, ResultDetailsActivity.class);
            // Result 1 is returned to the caller after the details screen is launched, and then
            // this screen closes.
            setResult(1);
            finish();
        } else if (requestCode == 102) {
            T.showToast(context, "开户成功");
        } else if (requestCode == 104) {
            T.showToast(context, "绑卡成功");
            loadBankCard();
        }
    }
}
