/*
 * Lists the supervisors of a bid item, one name per row, from a list of BidItemSupervisorInfo. A
 * recycled view is reused and its single text is replaced.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.BidItemSupervisorInfo;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.List;

public class bidItemSupervisorAdaper extends BaseP2pAdapter {
    public bidItemSupervisorAdaper(Context ct, List<BidItemSupervisorInfo> list){
        super(ct, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BidItemSupervisorInfo bidItemSupervisorInfo = (BidItemSupervisorInfo) list.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bid_item_supervisor, null);
        }
        // The name view is the only field bound, so a recycled row keeps no stale data beyond this
        // text.
        TextView nameTxt = ViewHolderUtil.get(convertView, R.id.name_txt);

        nameTxt.setText(bidItemSupervisorInfo.getName());

        return convertView;
    }
}
