/*
 * Base class for the composite input fields. It inflates a shared layout into this horizontal row
 * and keeps the layout's EditText. It offers text access, a hint, a length cap and a text-change
 * callback, while subclasses set the input type and extra views.
 */
package com.elnono.hhd.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnono.hhd.R;

/**
 * 组合输入框（手机号、密码、验证码）的公共部分：输入框、长度限制与文字变化回调。
 */
public abstract class InputLayout extends LinearLayout {

    public interface EdtListener {
        void onTxtChangeListener(String s);
    }

    /**
     * The EditText from the inflated layout. Subclass constructors configure it after super()
     * returns.
     */
    protected final EditText mEdt;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // With attachToRoot set to true, the layout's views are added under this view, which lets
        // findViewById below find the edit text.
        LayoutInflater.from(context).inflate(R.layout.widget_edt, this, true);
        mEdt = findViewById(R.id.widget_input_edt);
    }

    public String getText() {
        return mEdt.getText().toString();
    }

    public void setHint(String hint) {
        mEdt.setHint(hint);
    }

    public void setMaxLength(int length) {
        // Replaces all existing input filters with a single length filter, so calling this drops
        // any filter set earlier.
        mEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Each call adds another watcher. The listener receives the whole text after every change,
     * including changes made by setText.
     */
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
