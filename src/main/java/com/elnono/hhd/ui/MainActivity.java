/*
 * Main screen: a ViewPager of three tab fragments (my wealth, financial, more) kept in step with a
 * radio group. Buttons map to pages by child index. When no one is logged in, selecting the
 * my-wealth tab by button or swipe is undone by re-checking mCurrentTab's button. At start the app
 * checks for an update and may open a gesture-password screen, based on the saved account and
 * login state. Result code 1 is forwarded to FinancialFragment so it reloads its list.
 */
package com.elnono.hhd.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.FragmentAdapter;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.manager.DialogManager;
import com.elnono.hhd.manager.LoginManager;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.ui.gesture.CreateGesturePasswordActivity;
import com.elnono.hhd.ui.gesture.UnlockGesturePasswordActivity;
import com.elnono.hhd.ui.login.LoginActivity;
import com.elnono.hhd.utils.AppUtils;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.SpUtils;
import com.elnono.hhd.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    private List<Fragment> mFrags;
    private MyWealthFragment mMyWealthFragment;
    private FinancialFragment mFinancialFragment;
    private LoanFragment mLoanFragment;
    private MoreFragment mMoreFragment;
    /**
     * Index of the last tab accepted; it starts on the financial page and is what the login guard
     * restores.
     */
    private int mCurrentTab = TAB_FINANCIAL;

    public static final int TAB_MYWEALTH = 0;
    public static final int TAB_FINANCIAL = 1;
    public static final int TAB_MORE = 2;
    private RadioGroup mTabGroup;


    /**
     * CLEAR_TOP clears activities above an existing MainActivity in the task. The login screen is
     * started after it, so it opens on top.
     */
    public static void startMainWithTab(Context context, int tab, boolean isNeedLogin) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("targetTab", tab);
        context.startActivity(intent);
        if (isNeedLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || viewPager == null) return;
        // targetTab is read only here, when an intent reaches a running instance. onCreate does
        // not read it, so a new instance opens on mCurrentTab.
        viewPager.setCurrentItem(intent.getIntExtra("targetTab", MainActivity.TAB_FINANCIAL));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        uiSwitch();

    }

    private void uiSwitch() {
        // setupView must come first, because setupFragment uses the pager it finds.
        setupView();
        setupFragment();
        upgrade();
        String numberAccount = (String) SpUtils.get(this, "account", "");
        // With no saved account nothing extra opens. With one, a logged-out user who has a pattern
        // goes to the unlock screen. A logged-in user without a pattern goes to pattern creation,
        // and this activity finishes.
        if (!TextUtils.isEmpty(numberAccount)) {
            if (TextUtils.isEmpty(app.getLoginUserId())) {
                if (app.getLockPatternUtils().savedPatternExists()) {
                    UiManager.switcher(this, UnlockGesturePasswordActivity.class);
                }
            } else {
                if (!app.getLockPatternUtils().savedPatternExists()) {
                    UiManager.switcher(this, CreateGesturePasswordActivity.class);
                    this.finish();
                }
            }
        }
    }
    private void setupView() {
        viewPager = find(R.id.viewpager);
        viewPager.setOnPageChangeListener(new ViewPageChangeListener());
        mTabGroup = find(R.id.main_tab_group);
        mTabGroup.setOnCheckedChangeListener(this);
    }

    private void setupFragment() {
        mMyWealthFragment = new MyWealthFragment();
        mFinancialFragment = new FinancialFragment();
        mLoanFragment = new LoanFragment();
        mMoreFragment = new MoreFragment();

        mFrags = new ArrayList<Fragment>();
        mFrags.add(mMyWealthFragment);
        mFrags.add(mFinancialFragment);
        // Pages are added in the same order as the tab buttons, because onCheckedChanged uses a
        // button's child index as the page index.
        mFrags.add(mMoreFragment);

        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFrags);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(mCurrentTab);
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.main_tab_my_wealth:
                // 未登录时恢复原选中的标签并直接返回
                if (!LoginManager.isLogin(context)) {
                    // Re-checking the previous button fires onCheckedChanged again with that
                    // button's id, which moves the pager back to it.
                    View childAt = mTabGroup.getChildAt(mCurrentTab);
                    ((RadioButton) childAt).setChecked(true);
                    return;
                }
                break;

            case R.id.main_tab_more:
                mMoreFragment.viewChange();
                break;
        }
        // The checked button's index becomes both mCurrentTab and the pager position.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).isChecked()) {
                mCurrentTab = i;
                viewPager.setCurrentItem(i);
            }
        }
    }


    class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 我的财富
            if (position == TAB_MYWEALTH && !LoginManager.isLogin(context)) {
                View childAt = mTabGroup.getChildAt(mCurrentTab);
                ((RadioButton) childAt).setChecked(true);
            }
        }

        public void onPageSelected(int position) {
            // performClick checks the matching button, which leads to onCheckedChanged and the
            // same login guard.
            mTabGroup.getChildAt(position).performClick();
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 reaches FinancialFragment, which then reloads from page 1.
        // MyWealthFragment receives every result.
        if (resultCode == 1) {
            mFinancialFragment.onActivityResult(requestCode, resultCode, data);
        }
        mMyWealthFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查app版本更新
     */
    private void upgrade() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "423");
        map.put("deviceType", "2");

        NetWorkUtil.volleyHttpGet(this, map, new NetWorkUtil.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                String version = obj.optString("version");//网络版本
                boolean promotionType = obj.optBoolean("promotionType");
                String localVersion = AppUtils.getVersionName(context);//本地版本
                // 发现新版本，提示用户更新
                int versionNetInt = StringUtils.parseInteger(version.replaceAll("\\D", ""));
                int versionLocalInt = StringUtils.parseInteger(localVersion.replaceAll("\\D", ""));
                if (versionNetInt > versionLocalInt) {
                    DialogManager.updateDialog(context, promotionType);
                }

            }
        }, null);
    }

}
