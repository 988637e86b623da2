/*
 * Shows the logged-in user's investment records as a paged pull-to-refresh list. onCreateView
 * inflates the layout and then either requests page 1 or reattaches the adapter it already has.
 * The refresh listener set up in setupView drives later requests through loadingData, and each
 * reply goes to updateView. The first reply with records builds myInvestInfoList and the adapter,
 * and every later reply is appended through adapter.addData. The page counter and the parsed list
 * are fields of the fragment, so they outlive the view.
 */
package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.MyInvestAdapter;
import com.elnono.hhd.base.BaseFragment;
import com.elnono.hhd.entites.MyInvestInfo;
import com.elnono.hhd.manager.LoginManager;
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

public class MyInvestFragment extends BaseFragment {
    private View view;
    /**
     * Page asked for by the last pull; it starts at 1, pull-up raises it and only pull-down resets
     * it.
     */
    private int currPage = 1;
    /**
     * Records per request; a reply holding at least this many turns pull-up paging on.
     */
    private int pageSize = 5;
    private PullToRefreshListView myInvestListView;
    private MyInvestAdapter adapter;
    /**
     * Stays null until the first reply with records is parsed; whether it is null decides between
     * building a new adapter and appending to the current one.
     */
    private List<MyInvestInfo> myInvestInfoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.list_assert_management, container, false);
        setupView();
        // The first request goes out only while no list has been parsed yet, so a view recreated
        // after data arrived does not fetch page 1 again and shows the list it has.
        if (myInvestInfoList == null)
            loadingData(1);
        else
            myInvestListView.setAdapter(adapter);
        return view;
    }

    private void setupView() {
        myInvestListView = find(R.id.asset_management_list, view);
        myInvestListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1, also after a first load that failed. Clearing the list
                // keeps it non-null, so the page-1 reply goes through the addData branch of
                // updateView and no new adapter is built.
                if (myInvestInfoList != null) {
                    myInvestInfoList.clear();
                }
                currPage = 1;
                loadingData(currPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page, for example page 2 after page 1 with pageSize 5.
                currPage++;
                loadingData(currPage);
            }
        });
    }

    private void loadingData(int currtPage) {
        LoginManager.isLogin(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("userId", app.getLoginUserId());
        map.put("OPT", "231");
        map.put("currPage", "" + currtPage);
        map.put("pageSize", "" + pageSize);
        NetWorkUtil.volleyHttpGet(getActivity(), map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // The refresh indicator is stopped before parsing, so it ends even when updateView
                // throws.
                myInvestListView.onRefreshComplete();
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
        // A full page means more may follow: with pageSize 5, a reply of 5 records enables both
        // pulls, while 3 records or no array leaves only pull-down, so no further page can be
        // requested.
        myInvestListView.setMode(array != null && array.length() >= pageSize ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        RelativeLayout blankLayout = find(R.id.blank_layout, view);
        // The blank layout appears only when the reply has no records and no list was parsed
        // before; once the list exists, an empty reply keeps the list view showing.
        if ((array != null && array.length() != 0) || myInvestInfoList != null) {
            blankLayout.setVisibility(View.GONE);
            myInvestListView.setVisibility(View.VISIBLE);
            if (myInvestInfoList == null) {
                // Only a non-empty array gets here, because a null list with a null or empty array
                // takes the blank branch.
                myInvestInfoList = FastJsonUtils.getBeans(array.toString(), MyInvestInfo.class);
                // If parsing yields null, no adapter is set and the next reply takes this
                // first-load path again.
                if (myInvestInfoList != null) {
                    adapter = new MyInvestAdapter(getActivity(), myInvestInfoList);
                    myInvestListView.setAdapter(adapter);
                }
            } else if (array != null) {
                List<MyInvestInfo> moreData = FastJsonUtils.getBeans(array.toString(), MyInvestInfo.class);
                if (moreData != null) {
                    adapter.addData(moreData);
                }
            }
        } else {
            blankLayout.setVisibility(View.VISIBLE);
            myInvestListView.setVisibility(View.GONE);
        }
    }
}
