/*
 * Records a new gesture lock. The first valid drawing is kept in mFirstPattern; a second drawing
 * that matches it is saved through the app's LockPatternUtils, and then the financial tab of
 * MainActivity opens.
 */
package com.elnono.hhd.ui.gesture;

import android.os.Bundle;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.ui.MainActivity;
import com.elnono.hhd.widget.LockPatternView;

import java.util.List;

/**
 * 设置手势密码：绘制两次一致后保存并进入首页
 */
public class CreateGesturePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener {
    private TextView mTipTxt;
    private LockPatternView mPatternView;
    /**
     * Null until a first valid drawing; reset to null on a mismatch so the user starts over.
     */
    private List<Integer> mFirstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password);
        titleManager.setTitleTxt(R.string.gesture_create_title);
        mTipTxt = find(R.id.gesture_tip_txt);
        mTipTxt.setText("请绘制手势密码");
        mPatternView = find(R.id.gesture_pattern_view);
        mPatternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(List<Integer> pattern) {
        mPatternView.clearPattern();
        // A drawing with fewer than 4 points is rejected without touching mFirstPattern, so a
        // short second attempt still compares against the first one that was kept.
        if (pattern.size() < 4) {
            mTipTxt.setText("至少连接4个点");
        } else if (mFirstPattern == null) {
            mFirstPattern = pattern;
            mTipTxt.setText("请再次绘制手势密码");
        } else if (mFirstPattern.equals(pattern)) {
            app.getLockPatternUtils().saveLockPattern(pattern);
            MainActivity.startMainWithTab(this, MainActivity.TAB_FINANCIAL, false);
            finish();
        } else {
            mFirstPattern = null;
            mTipTxt.setText("两次绘制不一致，请重新绘制");
        }
    }
}
