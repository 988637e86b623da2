/*
 * Input row for a verification code of up to 6 characters, with an icon and a get-code button.
 * Tapping the button only calls the registered listener, which is expected to call
 * getVerification. That method's callback starts a countdown on the main thread that disables the
 * button for 60 seconds and re-enables it at zero. Detaching from the window removes the pending
 * tick.
 */
package com.elnono.hhd.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnono.hhd.R;
import com.elnono.hhd.manager.LoginManager;

/**
 * 验证码输入框，带图标和60秒倒计时的获取验证码按钮。
 */
public class VerificationEdt extends InputLayout {

    public interface EdtListener extends InputLayout.EdtListener {
    }

    public interface BtnOnClickListener {
        void OnClickListener();
    }

    public final Button mGetVerificationBtn;
    private final ImageView mIconImg;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BtnOnClickListener mBtnListener;
    private int mSeconds;
    /**
     * Each run shows the current count, decrements it and reschedules itself one second later.
     * Starting from 60, it shows 60 down to 1 and restores the button on the 61st run, about 60
     * seconds in.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSeconds > 0) {
                mGetVerificationBtn.setEnabled(false);
                mGetVerificationBtn.setText(getContext().getString(R.string.widget_count_down, mSeconds--));
                mHandler.postDelayed(this, 1000);
            } else {
                mGetVerificationBtn.setText(R.string.widget_get_code);
                mGetVerificationBtn.setEnabled(true);
            }
        }
    };

    public VerificationEdt(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdt.setHint(R.string.widget_code_hint);
        mIconImg = findViewById(R.id.widget_icon_img);
        mIconImg.setVisibility(VISIBLE);
        mIconImg.setImageResource(R.drawable.verification_code);
        mGetVerificationBtn = findViewById(R.id.widget_get_code_btn);
        mGetVerificationBtn.setVisibility(VISIBLE);
        mGetVerificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click does nothing, and no countdown starts from the click
                // itself.
                if (mBtnListener != null) mBtnListener.OnClickListener();
            }
        });
        setMaxLength(6);
    }

    public EditText getInputEdt() {
        return mEdt;
    }

    public void setHintText(String hint) {
        mEdt.setHint(hint);
    }

    public void setIcon(int drawableRes) {
        mIconImg.setImageResource(drawableRes);
    }

    /**
     * Hides the get-code button and removes it from layout.
     */
    public void setBtnVisibily() {
        mGetVerificationBtn.setVisibility(GONE);
    }

    public void getCodeClickListener(BtnOnClickListener listener) {
        mBtnListener = listener;
    }

    public void getVerification(Activity activity, String phone) {
        // Requests a code of type "register". The countdown starts only when the LoginManager
        // callback fires.
        LoginManager.getVerficationCode(activity, phone, "register", new LoginManager.GetVerficationCodeListener() {
            @Override
            public void callBack() {
                // Removing any pending tick first keeps a single countdown running when a code is
                // requested again before the previous count ends.
                mHandler.removeCallbacks(mTick);
                mSeconds = 60;
                mTick.run();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick so the handler no longer posts updates for a detached view.
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
