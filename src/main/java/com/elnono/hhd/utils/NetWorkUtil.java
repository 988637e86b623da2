/*
 * Sends GET requests to the server root through one shared Volley queue and routes each JSON reply
 * by its "code" field. Code 1 reaches the caller's callback. The account and bank card codes open
 * the matching WebDataManager flow when the context is an Activity. Anything else shows the
 * server's "msg". Replies that are not JSON, and network errors, end in toasts unless an error
 * listener is given.
 */
package com.elnono.hhd.utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elnono.hhd.common.ServiceConfig;
import com.elnono.hhd.manager.WebDataManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：GET 服务器根地址，返回 code 为 1 时回调
 */
public class NetWorkUtil {

    /** 未开通资金托管账户 */
    public static final int CODE_NO_ACCOUNT = -2;
    /** 未绑定银行卡 */
    public static final int CODE_NO_BANK_CARD = -3;

    /**
     * Created lazily on first use and then shared by every request.
     */
    private static RequestQueue queue;

    public interface ResponseCallBack {
        void response(JSONObject obj);
    }

    public static RequestQueue getQueue(Context context) {
        if (queue == null) {
            // The application context keeps the queue from holding on to the first caller's
            // activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public static void volleyHttpGet(final Context context, Map<String, String> params,
                                     final ResponseCallBack callBack, final Response.ErrorListener errorListener) {
        StringBuilder url = new StringBuilder(ServiceConfig.getRootUrl()).append('?');
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each value is URL-encoded, and a null value becomes empty. For OPT=251 and
                // userId=7 the URL is root?OPT=251&userId=7&, with the order following the map and
                // a trailing & left in place.
                url.append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this cannot happen in practice.
            throw new IllegalStateException(e);
        }
        StringRequest request = new StringRequest(Request.Method.GET, url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject obj;
                try {
                    obj = new JSONObject(s);
                } catch (JSONException e) {
                    T.showToast(context, "数据解析失败");
                    return;
                }
                handle(context, obj, callBack);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                } else {
                    T.showToast(context, "网络连接失败");
                }
            }
        });
        // Caching is off so each call fetches fresh data.
        request.setShouldCache(false);
        getQueue(context).add(request);
    }

    static void handle(Context context, JSONObject obj, ResponseCallBack callBack) {
        // A missing code reads as 0 and falls through to the msg toast.
        int code = obj.optInt("code");
        if (code == 1) {
            callBack.response(obj);
        } else if (code == CODE_NO_ACCOUNT && context instanceof Activity) {
            WebDataManager.openPaymentAccount((Activity) context);
        } else if (code == CODE_NO_BANK_CARD && context instanceof Activity) {
            WebDataManager.bidBankCard((Activity) context);
        } else {
            T.showToast(context, obj.optString("msg"));
        }
    }
}
