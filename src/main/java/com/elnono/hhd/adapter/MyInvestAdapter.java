/*
 * Lists the user's investments, where each row can expand to show that investment's repayment
 * bills in a nested list. Two maps keyed by row position hold shared state: whether a row is open,
 * and the bills already fetched for it. getView draws a row from both maps. Tapping the expand bar
 * flips the open flag and, when no bills are cached, loadingBill requests them and fills the
 * cache. A bill tap opens its detail screen, and the contract link opens a web page for the bid.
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
import com.elnono.hhd.entites.InvestBillInfo;
import com.elnono.hhd.entites.MyInvestInfo;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.ui.WebView2Activity;
import com.elnono.hhd.ui.mywealth.InvestBillDetailsActivity;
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

public class MyInvestAdapter extends BaseP2pAdapter {

    /**
     * Open flag per row position. getView stores false for a new position before any read, and the
     * expand listener relies on this, since unboxing a missing Boolean here would throw
     * NullPointerException.
     */
    private Map<Integer, Boolean> openMap = new HashMap<Integer, Boolean>();//存放标的是否展开
    /**
     * Bills per row position, written only by a successful loadingBill reply; once a position has
     * an entry, expanding it no longer sends a request.
     */
    private Map<Integer, List<InvestBillInfo>> billMap = new HashMap<Integer, List<InvestBillInfo>>();//存放标的账单

    public MyInvestAdapter(Context ct, List<?> assertList) {
        super(ct, assertList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final MyInvestInfo myInvestInfo = (MyInvestInfo) list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_assert_management, null);
        }
        TextView titleTxt = ViewHolderUtil.get(convertView, R.id.title_txt);
        TextView amountTxt = ViewHolderUtil.get(convertView, R.id.amount_txt);
        TextView aprTxt = ViewHolderUtil.get(convertView, R.id.apr_txt);
        TextView periodTxt = ViewHolderUtil.get(convertView, R.id.period_txt);
        TextView repaymentTypeTxt = ViewHolderUtil.get(convertView, R.id.repayment_type_txt);
        TextView timeTxt = ViewHolderUtil.get(convertView, R.id.time_txt);
        TextView statusTxt = ViewHolderUtil.get(convertView, R.id.status_txt);
        TextView contractTxt = ViewHolderUtil.get(convertView, R.id.contract_txt);
        MyListView expandList = ViewHolderUtil.get(convertView, R.id.bill_list);
        LinearLayout openBillLayout = ViewHolderUtil.get(convertView, R.id.expand_the_bill_layout);
        ImageView isOpenBillImg = ViewHolderUtil.get(convertView, R.id.open_bill_img);


        titleTxt.setText(myInvestInfo.getBidNo() + " " + myInvestInfo.getTitle());
        amountTxt.setText(StringUtils.setAmount(myInvestInfo.getAmount()));
        aprTxt.setText(StringUtils.formatDouble2(myInvestInfo.getApr()) + "%");
        periodTxt.setText(myInvestInfo.getPeriod() + myInvestInfo.getPeriodUnit());
        repaymentTypeTxt.setText(myInvestInfo.getRepaymentType());
        // A time of 0 shows a dash placeholder instead of a formatted date.
        timeTxt.setText(myInvestInfo.getTime() == 0 ? "- - - -" : TimeUtils.getTime(myInvestInfo.getTime()));
        statusTxt.setText(myInvestInfo.getStatusStr());
        // The contract link is clickable only when the investment's status is 4 or 5.
        contractTxt.setEnabled(myInvestInfo.getStatus() == 4 || myInvestInfo.getStatus() == 5 ? true : false);
        if (!openMap.containsKey(position)) {
            openMap.put(position, false);
        }
        // A recycled row's nested list may still show another row's bills, so the cached bills are
        // set again here, or the list is emptied while none are cached. The tag tells a late reply
        // whose row this view shows now.
        expandList.setTag(position);
        if (billMap.containsKey(position)) {
            InvestBillAdapter adapter = new InvestBillAdapter(ct, billMap.get(position));
            expandList.setAdapter(adapter);
        } else {
            expandList.setAdapter(null);
        }
        // Open rows show the nested list with an up arrow; closed rows hide it and show a down
        // arrow.
        expandList.setVisibility(openMap.get(position) ? View.VISIBLE : View.GONE);
        isOpenBillImg.setBackgroundResource(!openMap.get(position) ? R.drawable.down_arrow : R.drawable.up_arrow);
        // A fresh listener is set on every bind so it holds this row's position and views, not
        // those of the row the view showed before.
        openBillLayout.setOnClickListener(new LayoutOnClickListener(position, isOpenBillImg, expandList));
        expandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int supPosition, long l) {
                // supPosition indexes the same cached list that the nested adapter shows, so the
                // entry exists whenever the list has rows to tap.
                InvestBillInfo billInfo = billMap.get(position).get(supPosition);
                Map<String, Object> intenMap = new HashMap<String, Object>();
                intenMap.put("billInvestId", billInfo.getBillInvestId());
                intenMap.put("bidId", billInfo.getBidId());
                UiManager.switcher(ct, intenMap, InvestBillDetailsActivity.class);
            }
        });

        contractTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> intenMap = new HashMap<String, Object>();
                // The page title comes from a string resource, and only the bid id identifies the
                // contract.
                intenMap.put("title", BaseApplication.getInstance().getString(R.string.contract));
                intenMap.put("bidId", myInvestInfo.getBidId());
                UiManager.switcher(ct, intenMap, WebView2Activity.class);
            }
        });
        return convertView;
    }

    /**
     * 加载账单
     */
    private void loadingBill(final int id, final MyListView expandList) {
        final MyInvestInfo myInvestInfo = (MyInvestInfo) list.get(id);
        LoginManager.isLogin(ct);
        Map<String, String> map = new HashMap<String, String>();
        map.put("OPT", "232");
        map.put("investId", myInvestInfo.getInvestId());
        map.put("userId", BaseApplication.getInstance().getLoginUserId());
        NetWorkUtil.volleyHttpGet(ct, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                JSONArray array;
                try {
                    // optJSONArray gives null when billList is missing or is not an array. In that
                    // case nothing is cached, and the next expand click asks again.
                    array = obj.optJSONArray("billList");
                    if (array != null) {
                        List<InvestBillInfo> assertBillList = FastJsonUtils.getBeans(array.toString(), InvestBillInfo.class);
                        if (assertBillList != null) {
                            // The bills are cached even if the view now shows another row, so they
                            // appear when this position is drawn again.
                            billMap.put(id, assertBillList);
                            // The tag holds the position the view shows now, and it is compared as
                            // an Integer because getView stored an autoboxed int. For a request
                            // from row 2 whose view has since been reused for row 7, the tag is 7
                            // and the list is left alone.
                            if (Integer.valueOf(id).equals(expandList.getTag())) {
                                InvestBillAdapter adapter = new InvestBillAdapter(ct, billMap.get(id));
                                expandList.setAdapter(adapter);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Expand-bar handler for one row; it keeps that row's position, arrow image and nested list so
     * that a click toggles only them.
     */
    class LayoutOnClickListener implements View.OnClickListener {
        MyListView myListView;
        ImageView myImageView;
        int id;

        private LayoutOnClickListener(int id, ImageView myImageView, MyListView myListView) {
            this.myListView = myListView;
            this.myImageView = myImageView;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // Both view updates read the old flag before it is flipped. A closed row (false)
            // becomes visible with an up arrow, and then the flag is stored as true.
            myListView.setVisibility(openMap.get(id) ? View.GONE : View.VISIBLE);
            myImageView.setBackgroundResource(openMap.get(id) ? R.drawable.down_arrow : R.drawable.up_arrow);
            openMap.put(id, !openMap.get(id));

            // Until a reply has been cached, each click on the bar, whether opening or closing,
            // sends another request.
            if (!billMap.containsKey(id)) {
                loadingBill(id, myListView);
            }
        }
    }

}
