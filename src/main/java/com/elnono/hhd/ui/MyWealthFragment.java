/*
 * Builds the "my wealth" tab, which shows the member's name, avatar, income, assets, balance and
 * unread-message marker above a list of navigation rows. loadingData() sends the login user id
 * with OPT 251 and parses the reply into memberInfo, then updateView() fills the header from it.
 * memberInfo lives on the fragment, so a recreated view is filled from it without a new request. A
 * reload happens on a BusUser event while logged in, and on an activity result code of 1. Tapping
 * the avatar opens a photo picker whose choices go to UploadManager.
 */
package com.elnono.hhd.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnono.hhd.BaseApplication;
import com.elnono.hhd.R;
import com.elnono.hhd.adapter.MyWeathInfoAdapter;
import com.elnono.hhd.base.BaseFragment;
import com.elnono.hhd.bus.BusUser;
import com.elnono.hhd.common.Constant;
import com.elnono.hhd.common.ServiceConfig;
import com.elnono.hhd.entites.MemberInfo;
import com.elnono.hhd.entites.MyWeathInfo;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.LogoManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.manager.UploadManager;
import com.elnono.hhd.ui.mywealth.AssertManagementActivity;
import com.elnono.hhd.ui.mywealth.MemberInfoActivity;
import com.elnono.hhd.ui.mywealth.MessageActivity;
import com.elnono.hhd.ui.mywealth.PaymentPlanActivity;
import com.elnono.hhd.ui.mywealth.RechargeActivity;
import com.elnono.hhd.ui.mywealth.SecurityCenterActivity;
import com.elnono.hhd.ui.mywealth.TransactionRecordsActivity;
import com.elnono.hhd.ui.mywealth.WithDrawDespoitActivity;
import com.elnono.hhd.utils.FastJsonUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.widget.SelectPhotoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyWealthFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    /**
     * memberInfo stays null until a reply parses, and updateView dereferences it without a check,
     * so callers must make sure it is set first.
     */
    public MemberInfo memberInfo;
    private ImageView mHeaderImg;
    private TextView mUserNameTxt;
    private ListView listView;
    private List<MyWeathInfo> myWeathInfoList;
    private SelectPhotoDialog menuWindow;
    /**
     * List position i opens CLASSES[i], so this order must match the rows built from
     * mywealt_navigation_txt. The list must not show more rows than there are classes here.
     */
    private static final Class[] CLASSES = new Class[]{PaymentPlanActivity.class, AssertManagementActivity.class,
            TransactionRecordsActivity.class, MemberInfoActivity.class, SecurityCenterActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_main_my_wealth, container, false);
        setupView();
        // This comes after setupView because it sets the adapter on listView, which setupView
        // assigns.
        initData();
        // With no cached member and no login user id, no request is made and the header keeps the
        // layout's defaults.
        if (memberInfo == null) {
            if (!StringUtils.isEmpty(app.getLoginUserId())) {
                loadingData();
            }
        } else {
            updateView();
        }
        return view;
    }

    private void setupView() {
        mHeaderImg = find(R.id.persion_img, view);
        mUserNameTxt = find(R.id.name_txt, view);
        find(R.id.withdraw_deposit_btn, view).setOnClickListener(this);
        find(R.id.recharge_btn, view).setOnClickListener(this);
        find(R.id.message_linearlayout, view).setOnClickListener(this);
        mHeaderImg.setOnClickListener(this);
        listView = find(R.id.wealth_info_list, view);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        myWeathInfoList = new ArrayList<MyWeathInfo>();
        // Each text entry is paired with the icon at the same index. An icon entry that is not a
        // resource gives 0.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.mywealt_navigation_icons);
        String[] txt = getActivity().getResources().getStringArray(R.array.mywealt_navigation_txt);
        for (int i = 0; i < txt.length; i++) {
            MyWeathInfo info = new MyWeathInfo(typedArray.getResourceId(i, 0), txt[i]);
            myWeathInfoList.add(info);
        }
        // The TypedArray is released here, after its last getResourceId call, and is not used
        // again.
        typedArray.recycle();
        listView.setAdapter(new MyWeathInfoAdapter(getActivity(), myWeathInfoList));
    }

    public void loadingData() {
        LoginManager.isLogin(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("userId", app.getLoginUserId());
        map.put("OPT", "251");
        NetWorkUtil.volleyHttpGet(getActivity(), map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // A reply that fails to parse sets memberInfo back to null. The screen keeps its
                // old values, and the next onCreateView will request again.
                memberInfo = FastJsonUtils.getBean(obj.toString(), MemberInfo.class);
                if (memberInfo != null) {
                    updateView();
                }
            }
        }, null);
    }

    /**
     * The handler runs for each BusUser event once the event bus is turned on by enableEventBus
     * below. It reloads only while the application reports a logged-in user.
     */
    public void onEventMainThread(BusUser busUser) {
        if (BaseApplication.getInstance().isUserLogin()) {
            loadingData();
        }
    }

    @Override
    protected boolean enableEventBus() {
        return true;
    }

    private void updateView() {
        mUserNameTxt.setText(memberInfo.getName());
        setText(R.id.accumulated_income_txt, StringUtils.setAmount(memberInfo.getTotalIncome()), view);
        setText(R.id.net_asset_txt, StringUtils.setAmount(memberInfo.getTotalAssets()), view);
        setText(R.id.available_balance_txt, StringUtils.setAmount(memberInfo.getBalance()), view);
        // The photo field is appended straight to the root URL, so it is expected to be a path
        // relative to that root.
        String imgUrl = ServiceConfig.getRootUrl() + memberInfo.getPhoto();
        LogoManager.setImageViewBitmap(getActivity(), imgUrl, mHeaderImg, Constant.HEAD_URL, R.drawable.default_head);
        find(R.id.un_read_message_img, view).setVisibility(memberInfo.isHasUserUnreadMsg() ? View.VISIBLE : View.GONE);
    }

    private void selectHeadImg() {
        menuWindow = new SelectPhotoDialog(getActivity());
        // The picker sits at the bottom, centred horizontally, in the window that holds
        // root_layout.
        menuWindow.showAtLocation((View) view.findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any button closes the picker first, including ones that match no case below.
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.camera_btn:
                        UploadManager.getPhotoFromCamera(getActivity());
                        break;
                    case R.id.photo_btn:
                        UploadManager.getPhotoFromAlbum(getActivity());
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 reloads the member data. Every other code, including RESULT_OK (-1)
        // and RESULT_CANCELED (0), goes to UploadManager to handle a camera or album result.
        if (resultCode == 1) {
            loadingData();
        } else {
            UploadManager.onActivityResult(getActivity(), requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_deposit_btn:
                UiManager.switcher(ac, WithDrawDespoitActivity.class, 0);
                break;
            case R.id.recharge_btn:
                UiManager.switcher(ac, RechargeActivity.class, 0);
                break;
            case R.id.message_linearlayout:
                UiManager.switcher(ac, MessageActivity.class, 0);
                break;
            case R.id.persion_img:
                selectHeadImg();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, position 0 opens PaymentPlanActivity and position 4 opens
        // SecurityCenterActivity.
        UiManager.switcher(ac, CLASSES[position]);
    }
}
