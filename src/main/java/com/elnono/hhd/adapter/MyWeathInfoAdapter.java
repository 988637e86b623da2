/*
 * Shows one menu entry per row, an icon and a label, taken from a list of MyWeathInfo items.
 * Recycled views are reused and both fields are set again on each call.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.MyWeathInfo;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.List;

/**
 * Description：我的理财
 */
public class MyWeathInfoAdapter extends BaseP2pAdapter {
    public MyWeathInfoAdapter(Context ct, List<MyWeathInfo> list){
        super(ct, list);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MyWeathInfo info = (MyWeathInfo) list.get(position);

        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_mywealth, null);
        }
        ImageView iconImg = ViewHolderUtil.get(convertView, R.id.my_wealth_icon);
        TextView txt = ViewHolderUtil.get(convertView, R.id.my_wealth_txt);

        // The icon value is used as a drawable resource id and set as the background, not as the
        // image source.
        iconImg.setBackgroundResource(info.getIcon());
        txt.setText(info.getTxt());

        return convertView;
    }
}
