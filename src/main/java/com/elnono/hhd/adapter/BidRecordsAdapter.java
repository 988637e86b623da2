/*
 * Binds bid records to list rows, one row per record, showing bidder name, time, amount and
 * client, with the time and amount passed through formatting helpers.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.BidRecordsInfo;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.TimeUtils;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.Date;
import java.util.List;

/**
 * 投标记录适配器
 */
public class BidRecordsAdapter extends BaseP2pAdapter<BidRecordsInfo> {

    public BidRecordsAdapter(Context ct, List<BidRecordsInfo> bidRecordsInfos) {
        super(ct, bidRecordsInfos);
    }

    /**
     * The adapter is typed with BidRecordsInfo, so items need no cast. A reused row view keeps its
     * old text until each field is set again, which is why all four are written on every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        BidRecordsInfo bidRecordsInfo = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bid_records, null);
        }
        TextView nameTxt = ViewHolderUtil.get(convertView, R.id.name_txt);
        TextView timeTxt = ViewHolderUtil.get(convertView, R.id.time_txt);
        TextView amountTxt = ViewHolderUtil.get(convertView, R.id.purchase_amount_txt);
        TextView clientTxt = ViewHolderUtil.get(convertView, R.id.client_txt);
        nameTxt.setText(bidRecordsInfo.getName());
        // The record time is read as milliseconds since the epoch when building the Date.
        timeTxt.setText(TimeUtils.getTimeLine(new Date(bidRecordsInfo.getTime())));
        amountTxt.setText(StringUtils.setAmount(bidRecordsInfo.getAmount()));
        clientTxt.setText(bidRecordsInfo.getClient());
        return convertView;
    }
}
