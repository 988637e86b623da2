/*
 * Sets up the shared input layout for a password of at most 20 characters, with a checkbox that
 * switches between masked and plain display.
 */
package com.elnono.hhd.widget;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elnono.hhd.R;

/**
 * 密码输入框，可选显示密码的开关。
 */
public class PwdEditText extends InputLayout {

    public interface EdtListener extends InputLayout.EdtListener {
    }

    private final CheckBox mShowCb;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setMaxLength(20);
        mShowCb = findViewById(R.id.widget_show_pwd_cb);
        mShowCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Swapping the transformation keeps the text, but it can move the cursor, so the
                // cursor is put back at the end.
                mEdt.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                mEdt.setSelection(mEdt.length());
            }
        });
    }

    /**
     * Only makes the checkbox visible. Its starting visibility comes from the inflated layout.
     */
    public void setCheckBoxVisibily() {
        mShowCb.setVisibility(VISIBLE);
    }
}
