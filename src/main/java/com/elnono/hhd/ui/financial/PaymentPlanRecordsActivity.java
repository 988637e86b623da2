/*
 * Shows the repayment plan of the bid named by the bidIdSign extra as a single list with no
 * paging. loadingData sends one request at creation, and the response goes to updateView.
 * updateView shows a blank layout when no records came back and otherwise builds the list and its
 * adapter once.
 */
package com.elnono.hhd.ui.financial;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.PaymentPlanRrecordsAdapter;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.PaymentPlayInfo;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.T;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshBase;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款计划记录界面
 */

public class PaymentPlanRecordsActivity extends BaseActivity {

    /**
     * Null until records arrive. Once it is set, updateView no longer builds an adapter.
     */
    private List<PaymentPlayInfo> paymentPlayInfoList;
    private PullToRefreshListView pullToRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pulltorefreshlistview);
        setupView();
        loadingData();
    }

    private void setupView() {
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setTitleTxt(R.string.payment_plan);
        pullToRefreshListView = find(R.id.app_pulltorefreshlistView);
        // Only pull-down is offered, because the plan is requested in one call without page
        // parameters.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void loadingData() {
        LoginManager.isLogin(this);
        String sign = getIntent().getStringExtra("bidIdSign");
        if (StringUtils.isEmpty(sign)) {
            T.showToast(this, "请求参数错误，无法获取数据");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("OPT", "323");
            map.put("bidIdSign", sign);
            NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
                @Override
                public void response(JSONObject obj) {
                    // Stops the refresh indicator before parsing, whatever the response holds.
                    pullToRefreshListView.onRefreshComplete();
                    try {
                        updateView(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        }
    }

    private void updateView(JSONObject obj) throws JSONException {
        JSONArray array = obj.optJSONArray("records");
        RelativeLayout blankLayout = find(R.id.blank_layout);
        // The blank layout shows only when no records came back and no list exists yet.
        if ((array == null || array.length() == 0) && paymentPlayInfoList == null) {
            blankLayout.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
        } else {
            blankLayout.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            // The list can be null here only when the array has records, because the blank branch
            // handled the empty case. An existing list is left unchanged and only the visibility
            // is updated.
            if (paymentPlayInfoList == null) {
                paymentPlayInfoList = FastJsonUtils.getBeans(array.toString(), PaymentPlayInfo.class);
                if (paymentPlayInfoList != null) {
                    pullToRefreshListView.setAdapter(new PaymentPlanRrecordsAdapter(context, paymentPlayInfoList));
                }
            }
        }
    }
}
