package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.MessageAdapter;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.MessageInfo;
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
 * 消息中心：分页读取站内信，读取后未读标记由服务器清除
 */
public class MessageActivity extends BaseActivity {
    private static final int PAGE_SIZE = 10;
    private PullToRefreshListView mListView;
    private final List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
    private MessageAdapter adapter;
    private int currPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pulltorefreshlistview);
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setTitleTxt(R.string.message_center);
        mListView = find(R.id.app_pulltorefreshlistView);
        adapter = new MessageAdapter(this, messageInfos);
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
        map.put("OPT", "252");
        map.put("userId", app.getUserId_2());
        map.put("currPage", "" + page);
        map.put("pageSize", "" + PAGE_SIZE);
        NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                mListView.onRefreshComplete();
                setResult(1);
                JSONArray array = obj.optJSONArray("records");
                List<MessageInfo> data = array == null ? null : FastJsonUtils.getBeans(array.toString(), MessageInfo.class);
                if (page == 1) {
                    messageInfos.clear();
                }
                if (data != null) {
                    currPage = page;
                    adapter.addData(data);
                } else {
                    adapter.notifyDataSetChanged();
                }
                mListView.setMode(data != null && data.size() >= PAGE_SIZE
                        ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                boolean empty = messageInfos.isEmpty();
                find(R.id.blank_layout).setVisibility(empty ? View.VISIBLE : View.GONE);
                mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        }, null);
    }
}
