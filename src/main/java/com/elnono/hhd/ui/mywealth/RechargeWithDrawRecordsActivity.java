/*
 * Shows the user's recharge or withdrawal records in a paged pull-to-refresh list, chosen by the
 * type extra the caller passes. onCreate reads type, builds the view and requests page 1 only when
 * type is non-empty. Each pull sends a request with the current page and the same type, and
 * updateView builds the list and adapter from the first reply with records, then appends later
 * pages with addData.
 */
package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.RechargeWithDrawRecordsAdapter;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.RechargeWithDrawInfo;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshBase;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeWithDrawRecordsActivity extends BaseActivity {
    private PullToRefreshListView mRechargeListView;
    private int currPage = 1;
    /**
     * A reply with at least ten records enables pull-up for another page.
     */
    private int pageSize = 10;
    /**
     * The value recharge selects recharge records; any other value selects withdrawal records, for
     * the title and for the request alike.
     */
    private String type;
    private RechargeWithDrawRecordsAdapter adapter;
    /**
     * Null until a reply with records has been parsed; updateView decides from that whether to
     * build the adapter or append.
     */
    private List<RechargeWithDrawInfo> rechargeWithDrawInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pulltorefreshlistview);
        type = getIntent().getStringExtra("type");
        setupView();
        if (!StringUtils.isEmpty(type))
            rechargeWithDrawRecords(1, type);
    }

    private void setupView() {
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        // setupView reads type here, so the extra has to be present before this call.
        titleManager.setTitleTxt(type.equals("recharge") ? R.string.recharge_records : R.string.withdraw_deposit_records);
        mRechargeListView = find(R.id.app_pulltorefreshlistView);
        mRechargeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1, also after a first load that failed. Clearing keeps the
                // list non-null, so page 1 is appended through addData.
                if (rechargeWithDrawInfos != null) {
                    rechargeWithDrawInfos.clear();
                }
                currPage = 1;
                rechargeWithDrawRecords(currPage, type);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up requests the next page, for example page 3 after page 2.
                currPage++;
                rechargeWithDrawRecords(currPage, type);
            }
        });
    }

    /**
     * The currPage parameter shadows the field, so the page sent is whichever value the caller
     * passes in.
     */
    private void rechargeWithDrawRecords(int currPage, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("currPage", "" + currPage);
        map.put("pageSize", "" + pageSize);
        // Type recharge sends OPT 212; any other type, including a withdrawal type, sends 215.
        map.put("OPT", type.equals("recharge") ? "212" : "215");
        map.put("userId", app.getLoginUserId());
        NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // The refresh ends before parsing, so it stops even if updateView throws.
                mRechargeListView.onRefreshComplete();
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
        // A full page of 10 records enables both pull directions; 6 records or no array leaves
        // only pull-down, so paging stops.
        mRechargeListView.setMode(array != null && array.length() >= pageSize ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        RelativeLayout blankLayout = find(R.id.blank_layout);
        // The blank layout appears only when nothing has been parsed yet and the reply has no
        // records; after that, empty replies leave the list showing.
        if ((array != null && array.length() != 0) || rechargeWithDrawInfos != null) {
            blankLayout.setVisibility(View.GONE);
            mRechargeListView.setVisibility(View.VISIBLE);
            if (rechargeWithDrawInfos == null) {
                rechargeWithDrawInfos = FastJsonUtils.getBeans(array.toString(), RechargeWithDrawInfo.class);
                // If the records cannot be parsed, the adapter stays unset and the next reply
                // tries this branch again.
                if (rechargeWithDrawInfos != null) {
                    adapter = new RechargeWithDrawRecordsAdapter(context, rechargeWithDrawInfos);
                    mRechargeListView.setAdapter(adapter);
                }
            } else if (array != null) {
                List<RechargeWithDrawInfo> moreData = FastJsonUtils.getBeans(array.toString(), RechargeWithDrawInfo.class);
                if (moreData != null) {
                    adapter.addData(moreData);
                }
            }
        } else {
            blankLayout.setVisibility(View.VISIBLE);
            mRechargeListView.setVisibility(View.GONE);
        }
    }
}
