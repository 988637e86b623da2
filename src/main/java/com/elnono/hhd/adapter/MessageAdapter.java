/*
 * Lists the user's site messages, one row each with title, content and time. The content passes
 * through StringUtils.ToDBC and the time through a timeline formatter before display.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.MessageInfo;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.TimeUtils;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.Date;
import java.util.List;

/**
 * 站内信
 */
public class MessageAdapter extends BaseP2pAdapter<MessageInfo> {
    public MessageAdapter(Context ct, List<MessageInfo> publicinfos) {
        super(ct, publicinfos);
    }

    /**
     * Every field is written on each call because a reused row view still holds the previous
     * message's text.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageInfo publicInfo = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_info, null);
        }
        TextView titleTxt = ViewHolderUtil.get(convertView, R.id.title_txt);
        TextView contentTxt = ViewHolderUtil.get(convertView, R.id.content_txt);
        TextView timeTxt = ViewHolderUtil.get(convertView, R.id.time_txt);
        titleTxt.setText(publicInfo.getTitle());
        contentTxt.setText(StringUtils.ToDBC(publicInfo.getContent()));
        // The message time is read as epoch milliseconds for the Date.
        timeTxt.setText(TimeUtils.getTimeLine(new Date(publicInfo.getTime())));
        return convertView;
    }

}
