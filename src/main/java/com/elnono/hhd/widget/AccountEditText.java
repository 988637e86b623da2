/*
 * Sets up the shared input layout for phone-number entry, with the length capped at 11 characters.
 */
package com.elnono.hhd.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 手机号输入框。
 */
public class AccountEditText extends InputLayout {

    public interface EdtListener extends InputLayout.EdtListener {
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        setMaxLength(11);
    }

    public void setText(String text) {
        mEdt.setText(text);
        // Moves the cursor to the end of the new text so that typing continues after it.
        mEdt.setSelection(mEdt.length());
    }
}
