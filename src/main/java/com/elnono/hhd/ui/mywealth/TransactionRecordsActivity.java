package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.TransactionRecordsAdapter;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.TransactionInfo;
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
 * 交易记录：分页读取资金流水
 */
public class TransactionRecordsActivity extends BaseActivity {
    private static final int PAGE_SIZE = 10;
    private PullToRefreshListView mListView;
    private final List<TransactionInfo> transactionInfos = new ArrayList<TransactionInfo>();
    private TransactionRecordsAdapter adapter;
    private int currPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pulltorefreshlistview);
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setTitleTxt(R.string.transaction_records);
        mListView = find(R.id.app_pulltorefreshlistView);
        adapter = new TransactionRecordsAdapter(this, transactionInfos);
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

    private void loadData(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "213");
        map.put("userId", app.getUserId_2());
        map.put("currPage", "" + page);
        map.put("pageSize", "" + PAGE_SIZE);
        NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                mListView.onRefreshComplete();
                JSONArray array = obj.optJSONArray("records");
                List<TransactionInfo> data = array == null ? null : FastJsonUtils.getBeans(array.toString(), TransactionInfo.class);
                if (page == 1) {
                    transactionInfos.clear();
                }
                if (data != null) {
                    currPage = page;
                    adapter.addData(data);
                } else {
                    adapter.notifyDataSetChanged();
                }
                mListView.setMode(data != null && data.size() >= PAGE_SIZE
                        ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                boolean empty = transactionInfos.isEmpty();
                find(R.id.blank_layout).setVisibility(empty ? View.VISIBLE : View.GONE);
                mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        }, null);
    }
}
