/*
 * Message center built on RecordsActivity with OPT 252 and MessageAdapter; each returned page sets
 * result 1 so the opener can tell that messages were loaded.
 */
package com.elnono.hhd.ui.mywealth;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.MessageAdapter;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.MessageInfo;

import java.util.List;

/**
 * 消息中心：分页读取站内信，读取后未读标记由服务器清除，返回时我的财富重新加载
 */
public class MessageActivity extends RecordsActivity<MessageInfo> {

    public MessageActivity() {
        super(R.string.message_center, "252", MessageInfo.class);
    }

    @Override
    protected BaseP2pAdapter<MessageInfo> createAdapter(List<MessageInfo> list) {
        return new MessageAdapter(this, list);
    }

    @Override
    protected void onPageLoaded() {
        // Runs after every page, even an empty one.
        setResult(1);
    }
}
