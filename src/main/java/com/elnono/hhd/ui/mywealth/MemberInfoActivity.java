/*
 * Shows the logged-in member's name and mobile number. On create it sends a GET with OPT 251 and
 * the user id, and NetWorkUtil calls back only when the response code is 1.
 */
package com.elnono.hhd.ui.mywealth;

import android.os.Bundle;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.entites.MemberInfo;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员信息（OPT 251）
 */
public class MemberInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wealth_member_info);
        titleManager.setLeftLayout(R.string.back, R.drawable.back);
        titleManager.setTitleTxt(R.string.member_info);
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "251");
        map.put("userId", app.getLoginUserId());
        // With no error listener, a failed request shows NetWorkUtil's own network-failure toast.
        NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // The whole response object is mapped onto MemberInfo; if parsing fails, getBean
                // returns null and the fields keep what the layout set.
                MemberInfo info = FastJsonUtils.getBean(obj.toString(), MemberInfo.class);
                if (info != null) {
                    setText(R.id.member_name_txt, info.getName());
                    setText(R.id.member_mobile_txt, info.getMobile());
                }
            }
        }, null);
    }
}
