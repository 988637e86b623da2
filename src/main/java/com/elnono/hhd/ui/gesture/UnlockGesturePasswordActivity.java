/*
 * Checks a drawn gesture against the saved one; on a match it makes the stored user id the
 * logged-in one again, announces this with a BusUser event, and closes.
 */
package com.elnono.hhd.ui.gesture;

import android.os.Bundle;
import android.widget.TextView;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.bus.BusUser;
import com.elnono.hhd.widget.LockPatternView;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 手势解锁：图案正确则恢复上次的登录
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener {
    private TextView mTipTxt;
    private LockPatternView mPatternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password);
        titleManager.setTitleTxt(R.string.gesture_unlock_title);
        mTipTxt = find(R.id.gesture_tip_txt);
        mTipTxt.setText("请绘制手势密码解锁");
        mPatternView = find(R.id.gesture_pattern_view);
        mPatternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(List<Integer> pattern) {
        if (app.getLockPatternUtils().checkPattern(pattern)) {
            // The id is restored before the event is posted, so subscribers that read it see the
            // returning user.
            app.setUserId(app.getStoredUserId());
            EventBus.getDefault().post(new BusUser());
            finish();
        } else {
            mTipTxt.setText("密码错误，请重新绘制");
            // On failure the drawing is cleared so the next attempt starts from an empty grid.
            mPatternView.clearPattern();
        }
    }
}
