/*
 * Reformats phone input into digit groups of 3, 4 and 4, separated by spaces, up to 11 digits.
 * beforeTextChanged notes when the user deletes a single space. afterTextChanged then rebuilds the
 * text from its digits, removing the digit before that space, and places the cursor by counting
 * the digits before it. mFormatting keeps the watcher from reacting to its own replacement.
 */
package com.elnono.hhd.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 手机号输入框，输入时按 3-4-4 加空格，如 138 0013 8000。
 */
public class PhoneEditText extends EditText {

    private boolean mFormatting;
    /**
     * Index of a space the user just deleted, or -1 when there is none.
     */
    private int mDeletedSpace = -1;

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records only a user's one-character deletion of a space. Without this, the
                // rebuild would put the space back and backspace could not move past it.
                mDeletedSpace = !mFormatting && count == 1 && after == 0 && s.charAt(start) == ' ' ? start : -1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mFormatting) format(s);
            }
        });
    }

    private void format(Editable s) {
        String raw = s.toString();
        int sel = getSelectionEnd();
        if (sel < 0 || sel > raw.length()) sel = raw.length();
        // Index 0 is skipped because no character comes before it. Deleting the space at index 3
        // of "138 0" leaves "1380"; this step removes index 2 to give "130" and moves the cursor
        // to 2.
        if (mDeletedSpace > 0 && mDeletedSpace <= raw.length()) {
            raw = raw.substring(0, mDeletedSpace - 1) + raw.substring(mDeletedSpace);
            sel = mDeletedSpace - 1;
        }
        mDeletedSpace = -1;
        String digits = raw.replaceAll("\\D", "");
        // Digits beyond the eleventh are dropped, including pasted ones.
        if (digits.length() > 11) digits = digits.substring(0, 11);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) b.append(' ');
            b.append(digits.charAt(i));
        }
        // Returns early when the text is already formatted, leaving the cursor where it is.
        if (b.toString().equals(s.toString())) return;
        // Counts the digits left of the cursor, then adds one space after three digits and two
        // after seven. With 8 digits before the cursor, it lands at 10.
        int before = Math.min(raw.substring(0, sel).replaceAll("\\D", "").length(), digits.length());
        // The flag makes the watcher ignore the change that this replace fires.
        mFormatting = true;
        s.replace(0, s.length(), b);
        mFormatting = false;
        setSelection(Math.min(before + (before > 7 ? 2 : before > 3 ? 1 : 0), s.length()));
    }
}
