/*
 * Shows one bid's terms and lets the user pick an amount and buy it. On every resume, the bid
 * details are fetched using the bidIdSign extra and stored in financialDetailsInfo. updateView
 * then fills the screen and sets castAmount, the amount still available to buy. Typing and the
 * plus and minus buttons change the amount field, and afterTextChanged caps it at castAmount and
 * recomputes the expected income. Buying sends a request whose response opens a WebViewActivity,
 * and onActivityResult then either shows a toast or moves on to the result screen.
 */
package com.elnono.hhd.ui.financial;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.FinancialDetailsInfo;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.ui.WebViewActivity;
import com.elnono.hhd.ui.mywealth.ResultDetailsActivity;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.T;
import com.elnono.hhd.widget.ArcProgressbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 投标界面
 */
public class BidInfoActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Latest bid details from the server. It is null until the first response, and both onClick
     * and calculateIncome check it before use.
     */
    private FinancialDetailsInfo financialDetailsInfo;
    /**
     * Amount that can still be bought: the total amount minus the amount already invested. It is
     * zero until updateView runs, so until then any positive typed value exceeds it.
     */
    private int castAmount;
    private ImageView reduceImg;
    private ImageView addImg;
    private EditText mMoneyEdt;
    private Button bidBtn;
    private TextView income;
    private TextView mCastAmountTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_bid_info);
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Details are fetched on every resume, not only at creation, so the remaining amount and
        // sale status are current again after coming back from the purchase page or a detail
        // screen.
        financialDetails();
    }

    private void setupView() {
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        mCastAmountTxt = find(R.id.cast_amount_txt);
        reduceImg = find(R.id.reduce_img);
        addImg = find(R.id.add_img);
        mMoneyEdt = find(R.id.buy_edt);
        mMoneyEdt.setFocusable(true);
        income = find(R.id.anticipated_income_txt);
        bidBtn = find(R.id.buy_btn);
        bidBtn.setOnClickListener(this);
        // Puts the cursor after any preset text so that typing appends digits.
        mMoneyEdt.setSelection(mMoneyEdt.getText().toString().length());

        // From here on, every edit runs afterTextChanged, including the setText calls in addMoney
        // and reduceMoney and the delayed reset.
        mMoneyEdt.addTextChangedListener(this);

        addImg.setOnClickListener(this);
        reduceImg.setOnClickListener(this);
        find(R.id.loan_the_details_txt).setOnClickListener(this);
        find(R.id.payment_paly_txt).setOnClickListener(this);
        find(R.id.bid_records_txt).setOnClickListener(this);
    }

    private void financialDetails() {
        // Without this extra no request is sent and the screen keeps its layout defaults.
        String bidIdSign = getIntent().getStringExtra("bidIdSign");
        if (!StringUtils.isEmpty(bidIdSign)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("OPT", "312");
            map.put("bidIdSign", bidIdSign);
            NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
                @Override
                public void response(JSONObject obj) {
                    // Only the bidInfo object of the response is parsed. A response without it
                    // leaves the previous details and view as they were.
                    JSONObject bidInfo = obj.optJSONObject("bidInfo");
                    if (bidInfo != null) {
                        financialDetailsInfo = FastJsonUtils.getBean(bidInfo.toString(), FinancialDetailsInfo.class);
                        updateView();
                    }
                }
            }, null);
        }
    }

    /**
     * 更新ui
     */
    private void updateView() {
        if (financialDetailsInfo != null) {
            titleManager.setTitleTxt(financialDetailsInfo.getBidNo() + " " + financialDetailsInfo.getTitle());
            // Example: an amount of 10000 with 2500 already invested gives castAmount 7500. That
            // value is shown with the yuan suffix and used as the input cap.
            castAmount = financialDetailsInfo.getAmount() - financialDetailsInfo.getHasInvestedAmount();
            setText(R.id.apr_txt, financialDetailsInfo.getApr() + "%");
            ArcProgressbar mArcProgressbar = find(R.id.progress_bar);
            mArcProgressbar.setProgress(financialDetailsInfo.getLoanSchedule());
            setText(R.id.term_txt, financialDetailsInfo.getPeriod() + financialDetailsInfo.getPeriodUnit());
            mCastAmountTxt.setText(castAmount + "元");

            setText(R.id.repayment_type_txt, financialDetailsInfo.getRepaymentType());
            // Buy type 1 is bought by money. Any other type also shows the minimum investment,
            // which calculateIncome treats as the value of one unit when the type is 2.
            if (financialDetailsInfo.getBuyType() == 1) {
                setText(R.id.buy_type_txt, rs.getString(R.string.buy_type_money));
            } else {
                setText(R.id.buy_type_txt, rs.getString(R.string.buy_type_fen));
                setText(R.id.min_invest_amount_tx, rs.getString(R.string.lowest_buy) + StringUtils.setAmount(financialDetailsInfo.getMinInvestAmount()));
            }

            // Pre-release takes precedence over status: the input and the button stay disabled
            // whatever the status is.
            if (financialDetailsInfo.isPreRelease()) {
                bidBtn.setText("预发售");
                mMoneyEdt.setEnabled(false);
                bidBtn.setEnabled(false);
            } else {
                // Status 1 is the only state that enables the button. Any other status locks the
                // input and labels the bid sold out.
                if (financialDetailsInfo.getStatus() == 1) {
                    bidBtn.setEnabled(true);
                    bidBtn.setText("立即购买");
                } else {
                    mMoneyEdt.setEnabled(false);
                    bidBtn.setText("已售罄");
                    bidBtn.setEnabled(false);
                }
            }
        }
    }

    /**
     * Steps the typed number down by one, never below zero. An empty field only disables the minus
     * button. Because setText fires afterTextChanged, the button states set here are checked again
     * right after.
     */
    private void reduceMoney() {
        //减钱
        String content = mMoneyEdt.getText().toString();
        if (!StringUtils.isEmpty(content)) {
            int amount = Integer.parseInt(content);
            if (amount > 0) {
                reduceImg.setEnabled(true);
                amount--;
            } else {
                reduceImg.setEnabled(false);
            }
            // The value is written back even when it stays at 0, which runs afterTextChanged
            // again.
            mMoneyEdt.setText("" + amount);
        } else {
            reduceImg.setEnabled(false);
        }
        // setText moves the cursor to the start, so it is put back at the end.
        mMoneyEdt.setSelection(mMoneyEdt.getText().length());
    }

    /**
     * Steps the typed number up by one without passing castAmount, and an empty field becomes 1.
     * Example: with castAmount 7500, a field at 7499 becomes 7500, and a further tap leaves 7500
     * and disables the plus button.
     */
    private void addMoney() {
        //加钱
        String content = mMoneyEdt.getText().toString();
        int amount = 1;
        if (!StringUtils.isEmpty(content)) {
            amount = Integer.parseInt(content);
            if (amount < castAmount) {
                addImg.setEnabled(true);
                amount++;
            } else {
                addImg.setEnabled(false);
            }
        }
        mMoneyEdt.setText("" + amount);
        mMoneyEdt.setSelection(mMoneyEdt.getText().length());
    }

    //回调
    private NetWorkUtil.ResponseCallBack callBack = new NetWorkUtil.ResponseCallBack() {
        @Override
        public void response(JSONObject obj) {
            // Handles the purchase response sent by buy. The response's html field and the buy
            // title are passed to WebViewActivity, opened with request code 0, and its result
            // comes back through onActivityResult.
            Map<String, Object> webMap = new HashMap<String, Object>();
            webMap.put("html",obj.optString("html"));
            webMap.put("title", R.string.buy);
            UiManager.switcher(context, webMap, WebViewActivity.class, 0);

        }
    };

    /**
     * Sends the order only for a logged-in user, using the field's text exactly as typed as the
     * amount. It is called only from onClick, which has already made sure financialDetailsInfo is
     * set.
     */
    private void buy() {
        if (LoginManager.isLogin(this)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("OPT", "321");
            map.put("investAmt", mMoneyEdt.getText().toString());
            map.put("deviceType", "2");
            map.put("userId", app.getLoginUserId());
            map.put("bidIdSign", financialDetailsInfo.getBidIdSign());
            NetWorkUtil.volleyHttpGet(this, map, callBack, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on results that carry data with result code 1. Requests 102 and 104 only show
        // a toast and keep this screen open; any other request code opens the result screen for a
        // bid.
        if (data != null && resultCode == 1) {
            switch (requestCode) {
                case 102:
                    T.showToast(context, "开户成功");
                    break;
                case 104:
                    T.showToast(context, "绑卡成功");
                    break;
                default:
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("type", "bid");
                    UiManager.switcher(context, map, ResultDetailsActivity.class);
                    // Reports result 1 to the caller, then closes this screen.
                    setResult(1);
                    context.finish();
            }
        }
    }

    /**
     * Returns expected income as text, or an empty string for empty input or before the details
     * have arrived. For buy type 2 the input counts shares, each worth minInvestAmount.
     */
    private String calculateIncome(String content) {
        String contents = "";
        // Empty input, or details that have not arrived yet, give an empty string.
        if (StringUtils.isEmpty(content) || financialDetailsInfo == null) {
            contents = "";
        } else {
            int period = financialDetailsInfo.getPeriod();
            int buyNum = Integer.parseInt(content);
            double apr = financialDetailsInfo.getApr();
            int inverstAmount;
            // Example for buy type 2: 3 units with minInvestAmount 500 give 1500 invested.
            if (financialDetailsInfo.getBuyType() == 2) {
                inverstAmount = buyNum * financialDetailsInfo.getMinInvestAmount();
            } else {
                inverstAmount = buyNum;
            }

            // Monthly terms use a monthly rate. Any other period unit falls to the last branch,
            // which counts in days.
            if (financialDetailsInfo.getPeriodUnit().equals("个月")) {
                if (financialDetailsInfo.getRepaymentType().equals("等额本息")) {
                    //总收益
                    double monthApr = apr / 12 / 100;
                    // Annuity payment per month; the income is all payments minus the principal.
                    // Example: 12000 at apr 12 over 12 months gives monthApr 0.01, a payment of
                    // about 1066.19 and an income of about 794.22.
                    double monthSum = ((inverstAmount * monthApr * Math.pow(1 + monthApr, period)) / (Math.pow(1 + monthApr, period) - 1));
                    contents = StringUtils.formatDouble(period * monthSum - inverstAmount);
                } else {
                    // Simple interest by months for the other monthly repayment types. Example:
                    // 12000 at apr 12 for 12 months gives 1440.
                    contents = StringUtils.formatDouble(inverstAmount * (apr / 100) / 12 * period);
                }
            } else {
                // Simple interest on a 360-day year. Example: 12000 at apr 12 for a period of 30
                // gives 120.
                contents = StringUtils.formatDouble(inverstAmount * (apr / 100) / 360 * period);
            }
        }
        return contents;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field gets no income update and only disables the minus button.
        if (!StringUtils.isEmpty(s.toString())) {

            // Above the cap, the error is shown and the field is reset to castAmount 2500 ms
            // later. That reset runs this method again with castAmount, which passes this check
            // and computes the income. Example: with castAmount 7500, an input of 8000 becomes
            // 7500.
            if (StringUtils.parseInteger(s.toString()) > castAmount) {
                mMoneyEdt.setError("土豪，超过" + castAmount + "了");
                mMoneyEdt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMoneyEdt.setText("" + castAmount);
                    }
                }, 2500);
            } else {
                income.setText(StringUtils.setAmount(calculateIncome(s.toString())));
                // Plus is enabled only below the cap and minus only above zero, so both buttons
                // follow typed values as well as button taps.
                addImg.setEnabled(Integer.parseInt(s.toString()) < castAmount);
                reduceImg.setEnabled(Integer.parseInt(s.toString()) > 0);
            }
        } else {
            reduceImg.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the details have arrived do nothing.
        if (financialDetailsInfo == null) {
            return;
        }
        // The map is built for every click, but only the three navigation cases pass it on so the
        // opened screen can read bidIdSign.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bidIdSign", financialDetailsInfo.getBidIdSign());
        switch (v.getId()) {
            case R.id.reduce_img:
                reduceMoney();
                break;
            case R.id.add_img:
                addMoney();
                break;
            case R.id.buy_btn:
                buy();
                break;
            case R.id.loan_the_details_txt:
                // Each detail screen opens only when the user is logged in.
                if (LoginManager.isLogin(this)) {
                    UiManager.switcher(this, map, LoanDetailsActivity.class);
                }
                break;
            case R.id.bid_records_txt:
                if (LoginManager.isLogin(this)) {
                    UiManager.switcher(this, map, BidRecordsActivity.class);
                }
                break;
            case R.id.payment_paly_txt:
                if (LoginManager.isLogin(this)) {
                    UiManager.switcher(this, map, PaymentPlanRecordsActivity.class);
                }
                break;
        }
    }
}
