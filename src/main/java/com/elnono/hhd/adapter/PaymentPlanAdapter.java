/*
 * Lists an investment's repayment bills. Each row shows the bill number, the total to be received
 * and the receive time. Every list element is cast to InvestBillInfo when its row is bound.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.InvestBillInfo;
import com.elnono.hhd.entites.InvestDetailsInfo;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.TimeUtils;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.List;

public class PaymentPlanAdapter extends BaseP2pAdapter{
    public PaymentPlanAdapter(Context ct, List<InvestDetailsInfo> paymentPlanInfos){
        super(ct, paymentPlanInfos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bound element must be an InvestBillInfo, or this cast throws ClassCastException.
        InvestBillInfo paymentPlanInfo = (InvestBillInfo) list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invest_info, null);
        }
        TextView numberTxt = ViewHolderUtil.get(convertView, R.id.number_txt);
        TextView amountTxt = ViewHolderUtil.get(convertView, R.id.amount_txt);
        TextView timetxt = ViewHolderUtil.get(convertView, R.id.time_txt);

        numberTxt.setText(paymentPlanInfo.getBillInvestNo());
        // Principal and interest are added before formatting, so a bill of 1000 principal and 12.5
        // interest passes 1012.5 to setAmount.
        String amount = StringUtils.setAmount(paymentPlanInfo.getReceiveCorpus() + paymentPlanInfo.getReceiveInterest());
        amountTxt.setText(amount);
        // The receive time goes through TimeUtils.getTime with no check for zero.
        timetxt.setText(TimeUtils.getTime(paymentPlanInfo.getReceiveTime()));
        return convertView;
    }
}
