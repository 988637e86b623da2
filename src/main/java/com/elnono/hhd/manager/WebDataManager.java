/*
 * Builds GET requests that NetWorkUtil.volleyHttpGet sends, each with its own OPT value, and turns
 * the JSON replies into web pages. registerAgreement and contract hand the reply's title and HTML
 * back through WebViewListener. The other methods put the HTML and a string resource id for the
 * title into a map and open WebViewActivity through UiManager.switcher with a fixed number. Every
 * reply is handled in the callback, so each method returns before its page opens.
 */
package com.elnono.hhd.manager;

import android.app.Activity;
import android.content.Context;

import com.shove.security.Encrypt;
import com.elnono.hhd.BaseApplication;
import com.elnono.hhd.R;
import com.elnono.hhd.ui.WebViewActivity;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.SpUtils;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 资金托管web view manager 逻辑
 */
public abstract class WebDataManager {

    /**
     * Receives the title and HTML from registerAgreement and contract, and is called only when the
     * reply's code is 1.
     */
    public interface WebViewListener {
        public void callBack(String htmlTitle, String html);
    }
    public interface webViewErrorListener {
        public void errorCallBack();
    }

    /**
     * 资金托管web 页
     */
    public static void registerAgreement(final Context context, final WebViewListener webViewListener) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "112");
        NetWorkUtil.volleyHttpGet(context, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // optInt gives 0 when code is missing or not a number. Such a reply never reaches
                // the listener, and nothing else tells the caller.
                int code = obj.optInt("code");
                if (code == 1) {
                    String htmlTitle = (String) obj.opt("htmlTitle");
                    String html = (String) obj.opt("html");
                    webViewListener.callBack(htmlTitle, html);
                }
            }
        }, null);
    }

    /**
     * 电子合同
     */
    public static void contract(final Context context, String bidId, final WebViewListener webViewListener) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "236");
        map.put("bidId", bidId);
        NetWorkUtil.volleyHttpGet(context, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // For any code other than 1, the server's msg is shown as a toast and the listener
                // is not called.
                if (obj.optInt("code") == 1) {
                    webViewListener.callBack((String) obj.opt("htmlTitle"), (String) obj.opt("html"));
                    return;
                }
                T.showToast(context, (String) obj.opt("msg"));
            }
        }, null);
    }

    /**
     * 资金托管web开户页
     */
    public static void openPaymentAccount(final Activity context) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "114");
        // The user id is read when the request is built, not when the reply arrives.
        map.put("userId", BaseApplication.getInstance().getLoginUserId());
        map.put("deviceType", "2");
        NetWorkUtil.volleyHttpGet(context, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                int code = obj.optInt("code");
                if (code == 1) {
                    String html = obj.optString("html");
                    // optString yields an empty string for a missing html field, so the page opens
                    // only when code is 1 and html has content.
                    if (!StringUtils.isEmpty(html)) {
                        Map<String, Object> map = new HashMap<>();
                        // The title is stored as a string resource id (an int), not as text.
                        map.put("title", R.string.open_account);
                        map.put("html", html);
                        UiManager.switcher(context, map, WebViewActivity.class, 102);
                    }
                }
            }
        }, null);
    }

    /**
     * 绑定银行卡页
     */
    public static void bidBankCard(final Activity context) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "222");
        map.put("userId", BaseApplication.getInstance().getLoginUserId());
        map.put("deviceType", "2");
        NetWorkUtil.volleyHttpGet(context, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                int code = obj.optInt("code");
                if (code == 1) {
                    String html = obj.optString("html");
                    if (!StringUtils.isEmpty(html)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("title", R.string.bank_card);
                        map.put("html", html);
                        UiManager.switcher(context, map, WebViewActivity.class, 104);
                    }
                }
            }
        }, null);
    }

    /**
     * 充值页面
     */
    public static void recharge(final Activity context, String amount) {
        LoginManager.isLogin(context);
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "211");
        map.put("amount", amount);
        map.put("deviceType", "2");
        map.put("userId", BaseApplication.getInstance().getLoginUserId());
        NetWorkUtil.volleyHttpGet(context, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // No code or emptiness check is made here, so a reply without html still opens
                // WebViewActivity, with an empty string as its html.
                Map<String, Object> htmlMap = new HashMap<>();
                htmlMap.put("html", obj.optString("html"));
                htmlMap.put("title", R.string.recharge);
                UiManager.switcher(context, htmlMap, WebViewActivity.class, 211);
            }
        }, null);
    }

    /**
     * 提现
     */
    public static void withDrawDespoit(final Activity context, String amount, String bankAccount) {
        LoginManager.isLogin(context);
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "214");
        map.put("userId", BaseApplication.getInstance().getLoginUserId());
        map.put("bankAccount", bankAccount);
        map.put("amount", amount);
        map.put("deviceType", "2");
        NetWorkUtil.volleyHttpGet(context, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", R.string.withdraw_deposit);
                // The title is put in first, but the page opens only when html is non-empty; the
                // code field is not read.
                if (!StringUtils.isEmpty(obj.optString("html"))) {
                    map.put("html", obj.optString("html"));
                    UiManager.switcher(context, map, WebViewActivity.class, 214);
                }
            }
        }, null);
    }

    /**
     * 注册
     */
    public static void register(final Activity mContext, String account, String pwd, String verificationCode, String invitationCode) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "113");
        map.put("mobile", account);
        // Only the password is encrypted with 3DES before sending; the mobile number and both
        // codes are sent as given.
        map.put("password", Encrypt.encrypt3DES(pwd,
                "YOUR_3DES_KEY"));
        map.put("verificationCode", verificationCode);
        map.put("invitationCode", invitationCode);
        map.put("deviceType", "2");
        NetWorkUtil.volleyHttpGet(mContext, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // The reply's userId becomes the application's current user. The entered account
                // is saved under the key account, which MainActivity reads at start to choose a
                // gesture-password screen.
                String htmlStr = obj.optString("html");
                BaseApplication.getInstance().setUserId(obj.optString("userId"));
                SpUtils.put(mContext, "account", account);

                Map<String, Object> htmlMap = new HashMap<>();
                htmlMap.put("html", htmlStr);
                htmlMap.put("title", R.string.fund_custod);
                UiManager.switcher(mContext, htmlMap, WebViewActivity.class, 111);
            }
        }, null);
    }
}
