/*
 * Builds the "more" tab, which shows the app version and wires the about, hotline and logout rows
 * to one click handler. It also asks the server for the company hotline. When hotLine() gets a
 * reply that parses, it keeps the CompanyInfo on the instance and sets isloadingData, so a later
 * onCreateView on the same fragment shows the number again without a new request. About opens the
 * returned HTML in WebViewActivity, and a tap on a non-empty hotline opens the dialer.
 */
package com.elnono.hhd.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.BaseApplication;
import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseFragment;
import com.elnono.hhd.entites.CompanyInfo;
import com.elnono.hhd.manager.DialogManager;
import com.elnono.hhd.manager.TitleManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.utils.AppUtils;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
    private TextView mCompanyTelTxt;
    private CompanyInfo companyInfo;
    private View view;
    /**
     * onClick dispatches taps on these views by id, so each id listed here needs a matching case
     * there.
     */
    private static final int[] rIds = new int[]{R.id.about_us_layout, R.id.customer_service_hotline_txt, R.id
            .log_out_layout,};
    /**
     * This flag is set only together with a non-null companyInfo, which is why the cached branch
     * in onCreateView can call companyInfo without a null check.
     */
    private boolean isloadingData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_main_more, container, false);
        // This must run before either branch below, because it assigns mCompanyTelTxt, which both
        // branches write to.
        setupView();
        if (!isloadingData) {
            hotLine();
        } else {
            mCompanyTelTxt.setText(companyInfo.getCompanyTel());
        }
        return view;
    }

    private void setupView() {
        ((TextView) find(R.id.version_txt, view)).setText("V" + AppUtils.getVersionName(getActivity()));
        new TitleManager(view).setTitleTxt(R.string.main_tab_my_more);
        for (int rId : rIds) {
            find(rId, view).setOnClickListener(this);
        }
        mCompanyTelTxt = find(R.id.customer_service_hotline_txt, view);
        mCompanyTelTxt.setOnClickListener(this);
    }

    /**
     * This reads the inflated view, so call it only after onCreateView. The logout row is hidden
     * while no login user id is stored, so an empty or null id counts as logged out.
     */
    public void viewChange() {
        if (StringUtils.isEmpty(BaseApplication.getInstance().getLoginUserId())) {
            find(R.id.log_out_layout, view).setVisibility(View.GONE);
        } else {
            find(R.id.log_out_layout, view).setVisibility(View.VISIBLE);
        }
    }

    private void aboutUs() {
        Map<String, String> map = new HashMap<>();
        // The OPT value picks the server operation, and the reply is read for an "html" field.
        map.put("OPT", "411");
        NetWorkUtil.volleyHttpGet(getActivity(), map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                Map<String, Object> map = new HashMap<>();
                // optString gives an empty string when the reply has no "html" key, so the web
                // page opens blank rather than failing.
                map.put("html", obj.optString("html"));
                map.put("title", R.string.about_us);
                UiManager.switcher(getActivity(), map, WebViewActivity.class);
            }
        }, null);
    }

    private void hotLine() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "421");
        NetWorkUtil.volleyHttpGet(getActivity(), map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // A null result here leaves isloadingData false, so the next onCreateView requests
                // the hotline again.
                companyInfo = FastJsonUtils.getBean(obj.toString(), CompanyInfo.class);
                // A reply that can't be read leaves the hotline empty and is asked again next time.
                if (companyInfo != null) {
                    mCompanyTelTxt.setText(companyInfo.getCompanyTel());
                    isloadingData = true;
                }
            }
        }, null);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. The
     * resolveActivity check skips startActivity on devices with no app to handle it, which would
     * otherwise throw.
     */
    public void dialPhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us_layout:
                aboutUs();
                break;
            case R.id.customer_service_hotline_txt:
                // The text stays empty until hotLine() succeeds, so taps before then do nothing.
                if (!StringUtils.isEmpty(mCompanyTelTxt.getText().toString())) {
                    dialPhoneNumber(mCompanyTelTxt.getText().toString());
                }
                break;
            case R.id.log_out_layout:
                DialogManager.logoutDialog(getActivity());
                break;
        }
    }
}
