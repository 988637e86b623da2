/*
 * Lists a loan's repayment plan. Each row shows its period as a fraction of the total, the
 * combined principal and interest, and the repayment date. Recycled views are reused with all
 * three texts set again.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.PaymentPlayInfo;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.TimeUtils;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.List;

public class PaymentPlanRrecordsAdapter extends BaseP2pAdapter{
    public PaymentPlanRrecordsAdapter(Context ct, List<PaymentPlayInfo> paymentPlanInfos){
        super(ct, paymentPlanInfos);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentPlayInfo paymentPlanInfo = (PaymentPlayInfo) list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_payment_plan_info, null);
        }
        TextView numberTxt = ViewHolderUtil.get(convertView, R.id.number_txt);
        TextView amountTxt = ViewHolderUtil.get(convertView, R.id.amount_txt);
        TextView timetxt = ViewHolderUtil.get(convertView, R.id.time_txt);

        // Builds the period label from two values, so period 3 of 12 total displays as "3/12".
        numberTxt.setText(paymentPlanInfo.getPeriod() + "/" + paymentPlanInfo.getTotalPeriod());
        // A single amount value from the entity, formatted by StringUtils.setAmount.
        amountTxt.setText(StringUtils.setAmount(paymentPlanInfo.getPrincipalInterest()));
        // The repayment time is formatted with no zero check.
        timetxt.setText(TimeUtils.getTime(paymentPlanInfo.getRepaymentTime()));
        return convertView;
    }
}
