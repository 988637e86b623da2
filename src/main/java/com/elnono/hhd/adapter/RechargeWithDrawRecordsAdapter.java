/*
 * Lists recharge and withdrawal records. Each row shows the status text, the order number, the
 * date and the formatted amount. A recycled view is reused and all four texts are overwritten on
 * each bind.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.RechargeWithDrawInfo;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.TimeUtils;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.List;

public class RechargeWithDrawRecordsAdapter extends BaseP2pAdapter {
    public RechargeWithDrawRecordsAdapter(Context ct, List<RechargeWithDrawInfo> list){
        super(ct, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        RechargeWithDrawInfo info = (RechargeWithDrawInfo) list.get(position);

        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_recharge_withdraw_records, null);
        }
        TextView statusTxt = ViewHolderUtil.get(convertView, R.id.recharge_withdraw_status_txt);
        TextView numberTxt = ViewHolderUtil.get(convertView, R.id.recharge_withdraw_number_txt);
        TextView timeTxt = ViewHolderUtil.get(convertView, R.id.recharge_withdraw_time_txt);
        TextView amountTxt = ViewHolderUtil.get(convertView, R.id.recharge_withdraw_amount_txt);

        // The status is already display text from the entity, so no mapping from codes happens
        // here.
        statusTxt.setText(info.getStatus());
        numberTxt.setText(info.getOrderNo());
        // A time of 0 shows "----"; any other value is formatted with TimeUtils.DATE_FORMAT_DATE,
        // so only the date part is shown.
        timeTxt.setText(info.getTime() == 0 ? "----" : TimeUtils.getTime(info.getTime(), TimeUtils.DATE_FORMAT_DATE));
        // The amount passes through StringUtils.setAmount in the same way as the other adapters'
        // money fields.
        amountTxt.setText(StringUtils.setAmount(info.getAmount()));

        return convertView;
    }
}
