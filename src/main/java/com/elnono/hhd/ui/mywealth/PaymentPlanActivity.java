/*
 * Shows the logged-in user's payment plan as a paged pull-to-refresh list and opens the bill
 * details for a tapped entry. onCreate builds the title and list, then requests page 1. Pulls call
 * loadingData, and each reply is passed to updateView, which creates the list and adapter on the
 * first reply with records and appends later pages. paymentPlanLit is shared with onItemClick,
 * which reads the tapped entry from it, so taps only make sense once a page has been parsed.
 */
package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.PaymentPlanAdapter;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.InvestDetailsInfo;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshBase;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPlanActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private int currPage = 1;
    /**
     * Ten rows per page; a reply with at least ten records allows asking for another page.
     */
    private int pageSize = 10;
    private PullToRefreshListView paymentPlayListView;
    private PaymentPlanAdapter adapter;
    /**
     * Holds every parsed entry in page order; null until the first reply with records arrives, and
     * it is the list onItemClick indexes into.
     */
    private List<InvestDetailsInfo> paymentPlanLit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pulltorefreshlistview);
        setupView();
        loadingData(1);
    }

    private void setupView() {
        titleManager.setLeftLayout(R.string.main_tab_my_wealth, R.drawable.back);
        titleManager.setTitleTxt(R.string.payment_plan);
        paymentPlayListView = find(R.id.app_pulltorefreshlistView);
        // The activity handles row taps itself, through onItemClick.
        paymentPlayListView.setOnItemClickListener(this);
        paymentPlayListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // As in the other lists, pull-down reloads page 1 also when no list exists yet, so it
                // can retry after an empty first load.
                if (paymentPlanLit != null) {
                    paymentPlanLit.clear();
                }
                currPage = 1;
                loadingData(currPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After page 1 a pull-up asks for page 2, then page 3, and so on; nothing lowers
                // the counter except pull-down.
                currPage++;
                loadingData(currPage);
            }
        });
    }

    private void loadingData(int currentPage) {
        LoginManager.isLogin(this);
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "242");
        map.put("userId", app.getLoginUserId());
        map.put("currPage", "" + currentPage);
        map.put("pageSize", "" + pageSize);
        NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // The refresh indicator is ended before parsing, so a parse error does not leave
                // it spinning.
                paymentPlayListView.onRefreshComplete();
                try {
                    updateView(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    private void updateView(JSONObject obj) throws JSONException {
        JSONArray array = obj.optJSONArray("records");
        // For example, a reply of 10 records enables both pull directions, while 7 records or a
        // missing array leaves only pull-down, ending paging.
        paymentPlayListView.setMode(array != null && array.length() >= pageSize ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        RelativeLayout blankLayout = find(R.id.blank_layout);
        // The blank layout shows only when the reply has no records and no list has been parsed
        // yet.
        if ((array != null && array.length() != 0) || paymentPlanLit != null) {
            blankLayout.setVisibility(View.GONE);
            paymentPlayListView.setVisibility(View.VISIBLE);
            if (paymentPlanLit == null) {
                // Only a reply with at least one record reaches this line, because a null list
                // otherwise takes the blank branch.
                paymentPlanLit = FastJsonUtils.getBeans(array.toString(), InvestDetailsInfo.class);
                // A null parse result leaves no adapter, so the next reply runs this first-load
                // path again.
                if (paymentPlanLit != null) {
                    adapter = new PaymentPlanAdapter(this, paymentPlanLit);
                    paymentPlayListView.setAdapter(adapter);
                }
            } else if (array != null) {
                List<InvestDetailsInfo> moreData = FastJsonUtils.getBeans(array.toString(), InvestDetailsInfo.class);
                if (moreData != null) {
                    adapter.addData(moreData);
                }
            }
        } else {
            blankLayout.setVisibility(View.VISIBLE);
            paymentPlayListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> map = new HashMap<>();
        // Click positions are one above list indices: a tap at position 1 sends paymentPlanLit
        // entry 0 under the key investDetails.
        map.put("investDetails", paymentPlanLit.get(position - 1));
        UiManager.switcher(context, map, InvestBillDetailsActivity.class);
    }
}
