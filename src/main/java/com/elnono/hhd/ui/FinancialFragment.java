/*
 * Shows FinancialInfo records from an OPT 311 request in a pull-to-refresh list, five records per
 * page. Pulling down empties the list and reloads page 1, while pulling up asks for the next page.
 * updateView builds the list and adapter from the first non-empty reply and hands later pages to
 * adapter.addData. A null financialInfoList means nothing has loaded yet. A result code of 1 also
 * reloads from page 1, and tapping a row opens BidInfoActivity with that record's bidIdSign.
 */
package com.elnono.hhd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.FinancialAdapter;
import com.elnono.hhd.base.BaseFragment;
import com.elnono.hhd.entites.FinancialInfo;
import com.elnono.hhd.manager.TitleManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.ui.financial.BidInfoActivity;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshBase;
import com.elnono.hhd.widget.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinancialFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Rows asked for per page. A reply with at least this many rows counts as full and turns on
     * pull-up loading.
     */
    private int pageSize = 5;
    /**
     * Last page requested. Pull-up raises it before the request, so it moves on even when the next
     * page comes back empty.
     */
    private int currPage = 1;
    public List<FinancialInfo> financialInfoList;
    private FinancialAdapter adapter;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.activity_main_financial, container, false);

        setupView();
        // Only a fragment with no list yet requests data. When the view is rebuilt while a list is
        // held, setupView passes that list to a new adapter instead.
        if (financialInfoList == null) {
            loadingData(1);
        }
        return view;
    }


    private void setupView() {
        new TitleManager(view).setTitleTxt(R.string.main_tab_financial);
        pullToRefreshListView = find(R.id.finacial_PullToRefreshListView, view);

        // On first creation the list is still null here. updateView sets a new adapter once a
        // non-empty first page has been parsed.
        pullToRefreshListView.setAdapter(new FinancialAdapter(ac, financialInfoList));

        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if(financialInfoList != null){
                            financialInfoList.clear();//清除list中数据，重新从第一页加载
                        }
                        // The list is emptied but kept non-null, so the page 1 reply takes
                        // updateView's append branch and no new adapter is built.
                        currPage = 1;
                        loadingData(currPage);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        currPage++;
                        loadingData(currPage);
                    }
                });
    }

    public void loadingData(int currentPage) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "311");
        map.put("currPage", "" + currentPage);
        map.put("pageSize", "" + pageSize);
        NetWorkUtil.volleyHttpGet(getActivity(), map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // The refresh indicator is stopped before the data is applied, for both pull
                // directions.
                pullToRefreshListView.onRefreshComplete();
                updateView(obj);
            }
        }, null);
    }



    private void updateView(JSONObject obj) {
        // optJSONArray returns null when records is missing or not an array, and that is handled
        // like an empty page. With pageSize 5, a five-row reply allows pulling both ways, while a
        // three-row reply allows only pull-down.
        JSONArray recordsArray = obj.optJSONArray("records");

        // 只有满页时才允许上拉加载更多
        pullToRefreshListView.setMode((recordsArray != null && recordsArray.length() >= pageSize)
                ? PullToRefreshBase.Mode.BOTH
                : PullToRefreshBase.Mode.PULL_FROM_START);


        RelativeLayout blankRl= find(R.id.blank_layout, view);

        if (recordsArray != null && recordsArray.length() != 0) {
            blankRl.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            // The first non-empty reply creates the list. If parsing yields null, the list stays
            // null and the next reply tries again.
            if (financialInfoList == null) {
                financialInfoList =
                        FastJsonUtils.getBeans(recordsArray.toString(), FinancialInfo.class);
                if (financialInfoList != null) {
                    adapter = new FinancialAdapter(getActivity(), financialInfoList);
                    pullToRefreshListView.setAdapter(adapter);
                }
            } else {
                List<FinancialInfo> dataList = FastJsonUtils.getBeans(recordsArray.toString(),
                        FinancialInfo.class);
                if (dataList != null) {
                    // Later pages, and page 1 after a clear, are appended through the adapter.
                    adapter.addData(dataList);
                }
            }
        } else if (financialInfoList == null || financialInfoList.isEmpty()) {
            // An empty page after loaded ones keeps the list shown.
            blankRl.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //重新刷新列表
        if (resultCode == 1 && financialInfoList != null) {
            financialInfoList.clear();//清除list中数据，重新从第一页加载
            // As with pull-down, the list is kept, so the reload is appended. Nothing reloads if
            // no list was ever loaded.
            currPage = 1;
            loadingData(1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> map = new HashMap<>();
        // Positions are shifted by one, so position 1 maps to index 0 of financialInfoList.
        if(financialInfoList.get(position-1) != null) {
            map.put("bidIdSign", financialInfoList.get(position - 1).getBidIdSign() );
            UiManager.switcher(ac, map, BidInfoActivity.class, 0);
        }
    }
}
