/*
 * Lists the logged-in user's loan records in a paged pull-to-refresh list, with the same flow as
 * the invest list. onCreateView requests the first page or reattaches the adapter it kept. The
 * pull listener calls loadingData with a page number. updateView either builds the list and
 * adapter from the first reply with records or appends later replies with addData. The list field,
 * the loading method and the adapter link these steps, and the list field and the loading method
 * are public, so code outside the fragment can read the list or start a load.
 */
package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.MyLoanAdapter;
import com.elnono.hhd.base.BaseFragment;
import com.elnono.hhd.entites.MyLoanInfo;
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

public class MyLoanFragment extends BaseFragment {
    private View view;
    private int currPage = 1;
    /**
     * A reply of at least this many records enables pull-up; a shorter one ends paging.
     */
    private int pageSize = 5;
    private PullToRefreshListView myLoanListVIew;
    private MyLoanAdapter adapter;
    /**
     * Public and null until a reply with records is parsed; updateView uses its null-ness to
     * choose between the first load and appending.
     */
    public List<MyLoanInfo> myLoanInfoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.list_assert_management, container, false);
        setupView();
        // As in the invest list, a view recreated after data arrived shows the list it has.
        if (myLoanInfoList == null)
            loadingData(currPage);
        else
            myLoanListVIew.setAdapter(adapter);
        return view;
    }

    private void setupView() {
        myLoanListVIew = find(R.id.asset_management_list, view);
        myLoanListVIew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1, also after a first load that failed. Clearing keeps the
                // list non-null, so the page-1 reply is appended through addData rather than
                // building a new adapter.
                if (myLoanInfoList != null) {
                    myLoanInfoList.clear();
                }
                currPage = 1;
                loadingData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up moves one page on, so after page 1 the next request asks for page
                // 2.
                currPage++;
                loadingData(currPage);
            }
        });
    }

    /**
     * The parameter shadows the currPage field, so the page sent is the argument, not the field.
     */
    public void loadingData(int currPage) {
        LoginManager.isLogin(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("userId", app.getLoginUserId());
        map.put("OPT", "233");
        map.put("currPage", "" + currPage);
        map.put("pageSize", "" + pageSize);
        NetWorkUtil.volleyHttpGet(getActivity(), map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // Ending the refresh animation first means it stops whatever parsing does.
                myLoanListVIew.onRefreshComplete();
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
        // With pageSize 5, a reply of 5 or more records allows pull-up; 4 or fewer, or no records
        // array, allows only pull-down.
        myLoanListVIew.setMode(array != null && array.length() >= pageSize ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        RelativeLayout blankLayout = find(R.id.blank_layout, view);
        // Once the list exists, even an empty reply keeps the list visible and skips the blank
        // layout.
        if ((array != null && array.length() != 0) || myLoanInfoList != null) {
            blankLayout.setVisibility(View.GONE);
            myLoanListVIew.setVisibility(View.VISIBLE);
            if (myLoanInfoList == null) {
                // Reached only when the reply holds at least one record, since the outer test
                // needs records when the list is null.
                myLoanInfoList = FastJsonUtils.getBeans(array.toString(), MyLoanInfo.class);
                // A null parse result leaves the adapter unset, and the next reply retries this
                // branch.
                if (myLoanInfoList != null) {
                    adapter = new MyLoanAdapter(getActivity(), myLoanInfoList);
                    myLoanListVIew.setAdapter(adapter);
                }
            } else if (array != null) {
                List<MyLoanInfo> moreData = FastJsonUtils.getBeans(array.toString(), MyLoanInfo.class);
                if (moreData != null) {
                    adapter.addData(moreData);
                }
            }
        } else {
            blankLayout.setVisibility(View.VISIBLE);
            myLoanListVIew.setVisibility(View.GONE);
        }
    }
}
