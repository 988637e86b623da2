/*
 * Login helpers built on NetWorkUtil.volleyHttpGet. isLogin gates screens and opens the login page
 * when needed. login sends OPT 111; on its reply it stores the user id and account, posts BusUser
 * and routes to gesture setup. getVerficationCode sends OPT 120 and calls the listener back from
 * its reply.
 */
package com.elnono.hhd.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnono.hhd.BaseApplication;
import com.elnono.hhd.bus.BusUser;
import com.elnono.hhd.ui.gesture.CreateGesturePasswordActivity;
import com.elnono.hhd.ui.login.LoginActivity;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 登录状态、登录与短信验证码
 */
public class LoginManager {

    public interface GetVerficationCodeListener {
        void callBack();
    }

    /**
     * 未登录时打开登录页并返回 false
     */
    public static boolean isLogin(Context context) {
        if (BaseApplication.getInstance().isUserLogin()) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    public static boolean isMobiPhoneNum(String phone) {
        // Eleven digits, a 1 followed by 3-9: "13900000000" passes, while "12900000000" and any
        // 10-digit string fail, and null gives false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 登录（密码已加密），成功后未设手势密码则去设置
     */
    public static void login(final Activity activity, final String phone, String pwd, Object a, Object b) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "111");
        map.put("mobile", phone);
        map.put("password", pwd);
        NetWorkUtil.volleyHttpGet(activity, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                BaseApplication app = BaseApplication.getInstance();
                // optString returns an empty string when userId is missing, so the user then stays
                // logged out.
                app.setUserId(obj.optString("userId"));
                SpUtils.put(activity, "account", phone);
                // Fragments that enable EventBus receive this event and can reload user data.
                EventBus.getDefault().post(new BusUser());
                // Without a saved pattern, gesture setup opens before this page closes; in either
                // case the login page finishes.
                if (!app.getLockPatternUtils().savedPatternExists()) {
                    UiManager.switcher(activity, CreateGesturePasswordActivity.class);
                }
                activity.finish();
            }
        }, null);
    }

    public static void getVerficationCode(Activity activity, String phone, String scene,
                                          final GetVerficationCodeListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "120");
        map.put("mobile", phone);
        map.put("scene", scene);
        NetWorkUtil.volleyHttpGet(activity, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                listener.callBack();
            }
        }, null);
    }
}
