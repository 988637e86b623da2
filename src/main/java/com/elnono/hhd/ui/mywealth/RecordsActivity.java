/*
 * Base class for paged server record lists. Subclasses pass a title, an OPT code and a record
 * class, and supply the adapter. loadData requests one page of PAGE_SIZE records; its callback
 * replaces the list on page 1 and appends otherwise, then turns pull-up on or off depending on
 * whether the page was full.
 */
package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshBase;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页记录列表（消息中心、交易记录）：下拉刷新第一页，上拉加载下一页
 */
public abstract class RecordsActivity<T> extends BaseActivity {
    private static final int PAGE_SIZE = 10;
    private final int titleRes;
    private final String opt;
    private final Class<T> recordClass;
    private final List<T> records = new ArrayList<T>();
    private PullToRefreshListView mListView;
    private BaseP2pAdapter<T> adapter;
    /**
     * The last page whose records parsed; pull-up asks for currPage + 1.
     */
    private int currPage = 1;

    protected RecordsActivity(int titleRes, String opt, Class<T> recordClass) {
        this.titleRes = titleRes;
        this.opt = opt;
        this.recordClass = recordClass;
    }

    protected abstract BaseP2pAdapter<T> createAdapter(List<T> list);

    /**
     * 每页返回后调用
     */
    protected void onPageLoaded() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pulltorefreshlistview);
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setTitleTxt(titleRes);
        mListView = find(R.id.app_pulltorefreshlistView);
        // records is handed to the adapter once; the emptiness check after each load reads this
        // same list.
        adapter = createAdapter(records);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(currPage + 1);
            }
        });
        loadData(1);
    }

    /**
     * Only responses with code 1 reach this callback, so other outcomes leave records and currPage
     * untouched.
     */
    private void loadData(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", opt);
        map.put("userId", app.getLoginUserId());
        map.put("currPage", "" + page);
        map.put("pageSize", "" + PAGE_SIZE);
        NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // Called first so the refresh spinner stops whatever the payload holds.
                mListView.onRefreshComplete();
                onPageLoaded();
                JSONArray array = obj.optJSONArray("records");
                // A missing "records" array or a parse failure gives null. That keeps currPage
                // unchanged, so the next pull-up requests the same page again.
                List<T> data = array == null ? null : FastJsonUtils.getBeans(array.toString(), recordClass);
                // Page 1 means a refresh, so old records are dropped before the new page is added.
                if (page == 1) {
                    records.clear();
                }
                if (data != null) {
                    currPage = page;
                    adapter.addData(data);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // A full page means more may follow. For example, 10 records enable both
                // directions, while 7 or none leave only pull-down, which ends paging.
                mListView.setMode(data != null && data.size() >= PAGE_SIZE
                        ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                // When there are no records, the blank layout replaces the list.
                boolean empty = records.isEmpty();
                find(R.id.blank_layout).setVisibility(empty ? View.VISIBLE : View.GONE);
                mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        }, null);
    }
}
