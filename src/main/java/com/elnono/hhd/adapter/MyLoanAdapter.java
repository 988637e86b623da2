/*
 * Renders one loan per row, each with a bid title, amount, rate, period, repayment type, release
 * time and status, plus a contract link and a collapsible list of that loan's bills. Two maps
 * keyed by row position hold the shared state: openMap records whether a row's bill list is
 * expanded, and billMap caches bills already fetched. Tapping a row's expand bar flips its openMap
 * entry and, on the first open, fetches the bills with loadingLoanBill. That fetch caches the
 * reply and binds it only if the list view still shows that row. Tapping a bill opens its detail
 * screen with the bill's billIdSign and bidId.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnono.hhd.BaseApplication;
import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.LoanBillInfo;
import com.elnono.hhd.entites.MyLoanInfo;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.ui.WebView2Activity;
import com.elnono.hhd.ui.mywealth.LoanBillDetailsActivity;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.TimeUtils;
import com.elnono.hhd.utils.ViewHolderUtil;
import com.elnono.hhd.widget.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：我的借款
 */
public class MyLoanAdapter extends BaseP2pAdapter {
    //保存收缩账单展开状态
    private Map<Integer, Boolean> openMap = new HashMap<Integer, Boolean>();

    //保存已经加载账单
    private Map<Integer, List<LoanBillInfo>> billMap = new HashMap<>();

    public MyLoanAdapter(Context ct, List<?> assertList) {
        super(ct, assertList);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Every element of the list must be a MyLoanInfo, or this cast throws ClassCastException.
        final MyLoanInfo myLoanInfo = (MyLoanInfo) list.get(position);
        if (convertView == null) {
            // A recycled view keeps the previous row's text, listeners and visibility, so every
            // field below is set again on each call.
            convertView = inflater.inflate(R.layout.item_assert_management, null);
        }
        TextView amountType = ViewHolderUtil.get(convertView, R.id.amount_type_txt);
        amountType.setText(ct.getResources().getString(R.string.loan_amount));
        TextView titleTxt = ViewHolderUtil.get(convertView, R.id.title_txt);
        TextView amountTxt = ViewHolderUtil.get(convertView, R.id.amount_txt);
        TextView aprTxt = ViewHolderUtil.get(convertView, R.id.apr_txt);
        TextView periodTxt = ViewHolderUtil.get(convertView, R.id.period_txt);
        TextView repaymentTypeTxt = ViewHolderUtil.get(convertView, R.id.repayment_type_txt);
        TextView timeTxt = ViewHolderUtil.get(convertView, R.id.time_txt);
        TextView statusTxt = ViewHolderUtil.get(convertView, R.id.status_txt);
        final TextView contractTxt = ViewHolderUtil.get(convertView, R.id.contract_txt);
        //账单列表
        MyListView expandList = ViewHolderUtil.get(convertView, R.id.bill_list);
        LinearLayout openBillLayout = ViewHolderUtil.get(convertView, R.id.expand_the_bill_layout);
        ImageView isOpenBillImg = ViewHolderUtil.get(convertView, R.id.open_bill_img);

        titleTxt.setText(myLoanInfo.getBidNo() + " " + myLoanInfo.getTitle());
        amountTxt.setText(StringUtils.setAmount(myLoanInfo.getAmount()));
        aprTxt.setText(StringUtils.formatDouble2(myLoanInfo.getApr()) + "%");
        periodTxt.setText(myLoanInfo.getPeriod() + myLoanInfo.getPeriodUnit());
        repaymentTypeTxt.setText(myLoanInfo.getRepaymentType());
        // A release time of 0 means no release yet, so dashes are shown instead of a formatted
        // epoch time.
        timeTxt.setText(myLoanInfo.getReleaseTime() == 0 ? "- - - -" : TimeUtils.getTime(myLoanInfo.getReleaseTime()));
        statusTxt.setText(myLoanInfo.getStatusStr());
        //状态为4或5时可查看电子合同
        contractTxt.setEnabled(myLoanInfo.getStatus() == 4 || myLoanInfo.getStatus() == 5 ? true : false);

        if (!openMap.containsKey(position)) {
            openMap.put(position, false);
        }

        // A recycled row needs its bill list rebound from the cache, or emptied while nothing is
        // cached, or it would keep the previous row's bills. The tag tells a late reply whose row
        // this view shows now.
        expandList.setTag(position);
        if (billMap.containsKey(position)) {
            LoanBillAdapter adapter = new LoanBillAdapter(ct, billMap.get(position));
            expandList.setAdapter(adapter);
        } else {
            expandList.setAdapter(null);
        }

        // Visibility and arrow come from the stored state, so a recycled view shows this row's
        // open or closed state, not the last row's.
        expandList.setVisibility(openMap.get(position) ? View.VISIBLE : View.GONE);
        isOpenBillImg.setBackgroundResource(!openMap.get(position) ? R.drawable.down_arrow : R.drawable.up_arrow);
        // A new listener is made on each bind so that it carries this row's position and the
        // widgets of the view now showing it.
        openBillLayout.setOnClickListener(new LayoutOnClickListener(position, isOpenBillImg, expandList));
        contractTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", BaseApplication.getInstance().getResources().getString(R.string.contract));
                map.put("bidId", myLoanInfo.getBidId());
                // Opens WebView2Activity with a contract title and this loan's bidId as extras.
                UiManager.switcher(ct,map, WebView2Activity.class);
            }
        });
        expandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int suPosition, long l) {
                // The bill list only has items once an adapter is built from billMap for this
                // position, so a clicked item always has a cached list here.
                LoanBillInfo loanBillInfo = billMap.get(position).get(suPosition);
                if(loanBillInfo != null){
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("billIdSign", loanBillInfo.getBillIdSign());
                    map.put("bidId", loanBillInfo.getBidId());
                    UiManager.switcher(ct, map, LoanBillDetailsActivity.class);
                }
            }
        });
        return convertView;
    }

    class LayoutOnClickListener implements View.OnClickListener {
        int id;
        ImageView myImageView;
        MyListView myListView;

        private LayoutOnClickListener(int id, ImageView myImageView, MyListView myListView) {
            this.myListView = myListView;
            this.myImageView = myImageView;
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            myListView.setVisibility(openMap.get(id) ? View.GONE : View.VISIBLE);
            myImageView.setBackgroundResource(openMap.get(id) ? R.drawable.down_arrow : R.drawable.up_arrow);
            openMap.put(id, !openMap.get(id));
            // Bills are fetched once per position. A row whose fetch gave no usable records has no
            // cache entry and fetches again on its next tap, whether it opens or closes.
            if (!billMap.containsKey(id)) {
                loadingLoanBill(id, myListView);
            }
        }
    }

    /**
     * The row's bills are fetched with its bidId and the current user id. The reply is written
     * into the list view captured at click time while that view still shows this row.
     */
    private void loadingLoanBill(final int id, final MyListView expandList) {
        MyLoanInfo myLoanInfo = (MyLoanInfo) list.get(id);
        LoginManager.isLogin(ct);
        Map<String, String> map = new HashMap<>();
        // The request parameters are fixed: OPT, the loan's bidId and the logged-in user's id.
        map.put("OPT", "234");
        map.put("bidId", myLoanInfo.getBidId());
        map.put("userId", BaseApplication.getInstance().getLoginUserId());
        NetWorkUtil.volleyHttpGet(ct, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // optJSONArray returns null when "records" is missing or not an array, and then
                // nothing is cached.
                JSONArray array = obj.optJSONArray("records");
                if (array != null) {
                    List<LoanBillInfo> assertBillList = FastJsonUtils.getBeans(array.toString(), LoanBillInfo.class);
                    if (assertBillList != null) {
                        // Caching happens whether or not the view still shows this row, so a later
                        // bind of this position shows the bills without a new fetch.
                        billMap.put(id, assertBillList);
                        // The tag was set at bind time to the row position. If the view has since
                        // been recycled for another row, the bills are only cached and not shown.
                        if (Integer.valueOf(id).equals(expandList.getTag())) {
                            LoanBillAdapter adapter = new LoanBillAdapter(ct, billMap.get(id));
                            expandList.setAdapter(adapter);
                        }
                    }
                }
            }
        }, null);
    }

}
