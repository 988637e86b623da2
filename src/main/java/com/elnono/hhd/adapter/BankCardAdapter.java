/*
 * Shows the user's bank cards as list rows and lets the user make one of them the default. Each
 * row shows the card's bank name, account and status label, and hides its set-default link when
 * the card's status is 1. Tapping that link sends a GET request with the card id. When the reply
 * callback runs, the adapter rewrites the status of every card in its list and redraws.
 */
package com.elnono.hhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.BaseApplication;
import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseP2pAdapter;
import com.elnono.hhd.entites.BankCardInfo;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.ViewHolderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BankCardAdapter extends BaseP2pAdapter {

    public BankCardAdapter(Context ct, List<BankCardInfo> list) {
        super(ct, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // The base adapter is used raw here, so items come back as Object and must be BankCardInfo
        // or the cast throws.
        final BankCardInfo bankCardInfo=(BankCardInfo) list.get(position);
        if(convertView==null){
            convertView= inflater.inflate(R.layout.item_my_wealth_bank_card, null);
        }
        TextView bankNameTxt=ViewHolderUtil.get(convertView, R.id.bank_name);
        TextView bankAccountTxt=ViewHolderUtil.get(convertView, R.id.bank_account);
        TextView bankStatusTxt=ViewHolderUtil.get(convertView, R.id.bank_status_txt);
        TextView settingDefaultTxt=ViewHolderUtil.get(convertView, R.id.setting_default_txt);
        if(bankCardInfo!=null){
            bankNameTxt.setText(bankCardInfo.getBankName());
            bankAccountTxt.setText(bankCardInfo.getAccount());
            bankStatusTxt.setText(bankCardInfo.getStatusStr());
            // Status 1 marks the current default card, so its row needs no set-default link.
            settingDefaultTxt.setVisibility(bankCardInfo.getStatus()==1?View.GONE:View.VISIBLE);
        }

        settingDefaultTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map=new HashMap<String, String>();
                map.put("OPT", "223");
                map.put("userId", BaseApplication.getInstance().getLoginUserId());
                map.put("bankCardId", ""+bankCardInfo.getId());
                NetWorkUtil.volleyHttpGet(ct, map, new NetWorkUtil.ResponseCallBack() {
                    @Override
                    public void response(JSONObject obj) {
                        BankCardInfo bcf;
                        // Every card is first reset to status 2 and only then is the tapped one
                        // set to 1; in the other order no card would end as default. For cards A,
                        // B and C with B tapped, A and C end at 2 and B at 1, and after the redraw
                        // only B's link is hidden.
                        for(int i=0;i<list.size();i++){
                            bcf=(BankCardInfo) list.get(i);
                            bcf.setStatusStr("正常");
                            bcf.setStatus(2);
                        }
                        bankCardInfo.setStatusStr("默认");
                        bankCardInfo.setStatus(1);
                        notifyDataSetChanged();
                    }
                }, null);
            }
        });
        return convertView;
    }

}
