/*
 * Shows a paged list of bid records for the bid named by the bidIdSign extra. loadingData requests
 * one page of pageSize records. The shared callBack passes successful responses to updateView,
 * which builds the list and adapter from the first page with records and appends later pages
 * through the adapter. Pull-down reloads page 1 and pull-up asks for the next page; the list
 * allows pull-up only after a full page has arrived. When no records have ever arrived, a blank
 * layout replaces the list.
 */
package com.elnono.hhd.ui.financial;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.BidRecordsAdapter;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.BidRecordsInfo;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.TitleManager;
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
 * 投标记录
 */
public class BidRecordsActivity extends BaseActivity {
    private PullToRefreshListView mBidRecordsListView;
    /**
     * Null until the first page with records arrives. Whether it is null decides between creating
     * the adapter and appending to it.
     */
    private List<BidRecordsInfo> bidRecordsInfoList;
    private BidRecordsAdapter adapter;
    /**
     * Page requested last. It starts at 1 and grows by one with each pull-up.
     */
    private int currPage = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pulltorefreshlistview);
        setupView();
        loadingData(currPage);
    }

    private void setupView() {
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setTitleTxt(R.string.the_bid_records);
        // The right title area closes this screen.
        titleManager.setRightLayout(0,0,new TitleManager.RightLayoutListener() {
            @Override
            public void rightOnListener() {
                finish();
            }
        });
        mBidRecordsListView = find(R.id.app_pulltorefreshlistView);

        mBidRecordsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads page 1, also after a first load that failed. A list that exists is cleared
                // but stays non-null, so the next response takes the append path.
                if (bidRecordsInfoList != null) {
                    bidRecordsInfoList.clear();
                }
                currPage = 1;
                loadingData(currPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up is offered only after a full page, as set in updateView.
                currPage++;
                loadingData(currPage);
            }
        });
    }

    /**
     * The parameter shadows the field, so the page sent is the one passed in.
     */
    private void loadingData(int currPage) {
        LoginManager.isLogin(this);
        String sign = getIntent().getStringExtra("bidIdSign");
        if (StringUtils.isEmpty(sign)) {
            T.showToast(this, "请求参数错误，无法获取数据");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("OPT", "324");
            map.put("bidIdSign", sign);
            map.put("currPage", "" + currPage);
            map.put("pageSize", "" + pageSize);
            NetWorkUtil.volleyHttpGet(this, map, callBack, null);
        }
    }

    NetWorkUtil.ResponseCallBack callBack = new NetWorkUtil.ResponseCallBack() {
        @Override
        public void response(JSONObject obj) {
            // The refresh indicator stops on every response, before the code check, so a rejected
            // page does not leave it spinning.
            mBidRecordsListView.onRefreshComplete();
            // Only code 1 updates the list; any other response leaves it as it was.
            if (obj.optInt("code") == 1) {
                try {
                    updateView(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void updateView(JSONObject obj) throws JSONException {
        JSONArray array = obj.optJSONArray("records");
        // Example with pageSize 10: a page of 10 records allows both pulls, while a page of 7, or
        // none, allows only pull-down.
        mBidRecordsListView.setMode(array != null && array.length() >= pageSize ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

        RelativeLayout blankLayout = find(R.id.blank_layout);
        // The blank layout shows only when nothing has ever loaded. An empty later page keeps the
        // existing list visible.
        if ((array == null || array.length() == 0) && bidRecordsInfoList == null) {
            blankLayout.setVisibility(View.VISIBLE);
            mBidRecordsListView.setVisibility(View.GONE);
        } else {
            blankLayout.setVisibility(View.GONE);
            mBidRecordsListView.setVisibility(View.VISIBLE);
            // The list can be null here only when the array has records, because the branch above
            // handled the other case.
            if (bidRecordsInfoList == null) {
                bidRecordsInfoList = FastJsonUtils.getBeans(array.toString(), BidRecordsInfo.class);
                if (bidRecordsInfoList != null) {
                    adapter = new BidRecordsAdapter(context, bidRecordsInfoList);
                    mBidRecordsListView.setAdapter(adapter);
                }
            } else if (array != null) {
                List<BidRecordsInfo> moreData = FastJsonUtils.getBeans(array.toString(), BidRecordsInfo.class);
                if (moreData != null) {
                    // Later pages, and page 1 after a pull-down on an existing list, go through
                    // the adapter so that it shows the new rows.
                    adapter.addData(moreData);
                }
            }
        }
    }
}
