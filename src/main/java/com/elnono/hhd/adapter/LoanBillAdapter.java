/*
 * Shows loan repayment bills in the same row layout as the investment bills, one row per bill with
 * its number, total repayment and repayment time.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.LoanBillInfo;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.TimeUtils;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.List;

public class LoanBillAdapter extends BaseP2pAdapter {

    /**
     * Accepts a list of any type, but getView casts every item to LoanBillInfo, so any other
     * element type throws ClassCastException when its row is drawn.
     */
    public LoanBillAdapter(Context ct, List<?> list) {
        super(ct, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        LoanBillInfo loanBillInfo = (LoanBillInfo) list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invest_info, null);
        }
        TextView numberTxt = ViewHolderUtil.get(convertView, R.id.number_txt);
        TextView amountTxt = ViewHolderUtil.get(convertView, R.id.amount_txt);
        TextView timetxt = ViewHolderUtil.get(convertView, R.id.time_txt);
        numberTxt.setText(loanBillInfo.getBillNo());
        // Total is repayment principal plus repayment interest, for example 5000 + 50 gives 5050
        // before formatting.
        amountTxt.setText(StringUtils.setAmount(loanBillInfo.getRepaymentCorpus()+loanBillInfo.getRepaymentInterest()));
        timetxt.setText(TimeUtils.getTime(loanBillInfo.getRepaymentTime()));
        return convertView;
    }
}
