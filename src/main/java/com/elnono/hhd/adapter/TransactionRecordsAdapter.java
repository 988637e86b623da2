/*
 * Lists account transactions. Each row shows the deal type, the date, the order number and the
 * amount. It is a single getView that casts the element at the row position to TransactionInfo and
 * fills four TextViews on a new or recycled view.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.TransactionInfo;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.TimeUtils;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.List;

public class TransactionRecordsAdapter extends BaseP2pAdapter{
    public TransactionRecordsAdapter(Context ct, List<TransactionInfo> list){
        super(ct, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionInfo transactionInfo = (TransactionInfo) list.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_transaction_info, null);
        }
        TextView transactionTypeTxt = ViewHolderUtil.get(convertView, R.id.transaction_type_txt);
        TextView transactionTimeTxt = ViewHolderUtil.get(convertView, R.id.transaction_time_txt);
        TextView transactionNumberTxt = ViewHolderUtil.get(convertView, R.id.transaction_number_txt);
        TextView transactionAmountTxt = ViewHolderUtil.get(convertView, R.id.transaction_amount_txt);

        transactionTypeTxt.setText(transactionInfo.getDealType());
        // The time is formatted with TimeUtils.DATE_FORMAT_DATE, so only the date is shown, and a
        // value of 0 is passed through to the formatter as-is.
        transactionTimeTxt.setText(TimeUtils.getTime(transactionInfo.getTime(), TimeUtils.DATE_FORMAT_DATE));
        transactionNumberTxt.setText(transactionInfo.getOrderNo());
        // The amount is shown through StringUtils.setAmount, the same formatter used for money in
        // the other list adapters here.
        transactionAmountTxt.setText(StringUtils.setAmount(transactionInfo.getAmount()));

        return convertView;
    }
}
