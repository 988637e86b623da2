package com.elnono.hhd.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnono.hhd.R;

/**
 * 手机号输入框。
 */
public class AccountEditText extends LinearLayout {

    public interface EdtListener {
        void onTxtChangeListener(String s);
    }

    private final EditText mEdt;

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_edt, this, true);
        mEdt = (EditText) findViewById(R.id.widget_input_edt);
        mEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        mEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    public String getText() {
        return mEdt.getText().toString();
    }

    public void setText(String text) {
        mEdt.setText(text);
        mEdt.setSelection(mEdt.length());
    }

    public void setHint(String hint) {
        mEdt.setHint(hint);
    }

    public void addEdtTextChangeListener(final EdtListener listener) {
        mEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onTxtChangeListener(s.toString());
            }
        });
    }
}
