/*
 * Shows the bills of one investment, one row per bill with its number, amount due and due time;
 * MyInvestAdapter uses it for the nested list under an expanded row.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.InvestBillInfo;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.TimeUtils;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.List;

public class InvestBillAdapter extends BaseP2pAdapter {

    public InvestBillAdapter(Context ct, List<InvestBillInfo> paymentPlanInfos) {
        super(ct, paymentPlanInfos);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Items must be InvestBillInfo or the cast throws ClassCastException.
        InvestBillInfo paymentPlanInfo = (InvestBillInfo) list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invest_info, null);
        }
        TextView numberTxt = ViewHolderUtil.get(convertView, R.id.number_txt);
        TextView amountTxt = ViewHolderUtil.get(convertView, R.id.amount_txt);
        TextView timetxt = ViewHolderUtil.get(convertView, R.id.time_txt);
        numberTxt.setText(paymentPlanInfo.getBillInvestNo());
        // The amount shown is principal plus interest to be received, for example 1000 + 12.5
        // gives 1012.5 before formatting.
        String amount = StringUtils.setAmount(paymentPlanInfo.getReceiveCorpus()+paymentPlanInfo.getReceiveInterest());
        amountTxt.setText(amount);
        timetxt.setText(TimeUtils.getTime(paymentPlanInfo.getReceiveTime()));
        return convertView;
    }
}
