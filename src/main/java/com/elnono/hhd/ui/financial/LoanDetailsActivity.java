/*
 * Shows the borrower profile and the supervisor entries for the bid named by the bidIdSign extra.
 * loadingData sends one request at creation. Its callBack parses the whole response into a
 * LoanDetailsInfo, and updateView copies the nested BidInfo fields into text views and fills the
 * supervisor list. Without the extra, a toast is shown and nothing is requested.
 */
package com.elnono.hhd.ui.financial;

import android.os.Bundle;
import android.widget.ScrollView;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.bidItemSupervisorAdaper;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.BidInfo;
import com.elnono.hhd.entites.BidItemSupervisorInfo;
import com.elnono.hhd.entites.LoanDetailsInfo;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.T;
import com.elnono.hhd.widget.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 借款详情
 */
public class LoanDetailsActivity extends BaseActivity {

    /**
     * Set by callBack from the response; updateView runs only when parsing gave a non-null value.
     */
    private LoanDetailsInfo loanDetailsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_loan_details);

        setupView();
        loadingData();
    }

    private void setupView() {
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setTitleTxt(R.string.loan_the_details);

        ScrollView scrollView = find(R.id.loan_details_layout);
        // Puts the scroll view at its top when the screen opens.
        scrollView.smoothScrollTo(0, 0);
    }

    private void loadingData() {
        LoginManager.isLogin(this);
        // Same bidIdSign extra that the bid screen puts in its click map.
        String sign = getIntent().getStringExtra("bidIdSign");
        if (StringUtils.isEmpty(sign)) {
            T.showToast(this, "请求参数错误，无法获取数据");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("OPT", "322");
            map.put("bidIdSign", sign);
            NetWorkUtil.volleyHttpGet(this, map, callBack, null);
        }
    }

    private NetWorkUtil.ResponseCallBack callBack = new NetWorkUtil.ResponseCallBack() {
        @Override
        public void response(JSONObject obj) {
            // The whole response object is parsed, rather than one of its fields.
            loanDetailsInfo = FastJsonUtils.getBean(obj.toString(), LoanDetailsInfo.class);
            if (loanDetailsInfo != null)
                updateView();
        }
    };

    private void updateView() {
        // Each borrower field comes from the nested BidInfo and goes into its own text view.
        BidInfo bidInfo = loanDetailsInfo.getBidInfo();
        setText(R.id.reality_name_txt, bidInfo.getRealityName());
        setText(R.id.credit_level_txt, bidInfo.getCreditLevelId());
        setText(R.id.sex_txt, bidInfo.getSex());
        setText(R.id.age_txt, bidInfo.getAge());
        setText(R.id.education_txt, bidInfo.getEducation());
        setText(R.id.marital_txt, bidInfo.getMarital());
        setText(R.id.work_experience_txt, bidInfo.getWorkExperience());
        setText(R.id.housing_situation_txt, bidInfo.getHouse());
        setText(R.id.car_situation_txt, bidInfo.getCar());
        setText(R.id.annual_income_txt, bidInfo.getAnnualIncome());
        setText(R.id.net_assets_txt, bidInfo.getNetAsset());
        setText(R.id.description_txt, bidInfo.getDescription());
        setText(R.id.preaudit_suggest_txt, bidInfo.getPreauditSuggest());
        List<BidItemSupervisorInfo> bidItemSupervisorInfo = loanDetailsInfo.getBidItemSupervisor();
        // The supervisor list is filled only when the response included one; otherwise the list
        // view stays empty.
        if (bidItemSupervisorInfo != null) {
            MyListView bid_item_supervisor = find(R.id.bid_item_supervisor);
            bid_item_supervisor.setAdapter(new bidItemSupervisorAdaper(this, bidItemSupervisorInfo));
        }
    }
}
