package com.elnono.hhd.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnono.hhd.R;

/**
 * 密码输入框，可选显示密码的开关。
 */
public class PwdEditText extends LinearLayout {

    public interface EdtListener {
        void onTxtChangeListener(String s);
    }

    private final EditText mEdt;
    private final CheckBox mShowCb;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_edt, this, true);
        mEdt = (EditText) findViewById(R.id.widget_input_edt);
        mEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mShowCb = (CheckBox) findViewById(R.id.widget_show_pwd_cb);
        mShowCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEdt.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                mEdt.setSelection(mEdt.length());
            }
        });
    }

    public String getText() {
        return mEdt.getText().toString();
    }

    public void setHint(String hint) {
        mEdt.setHint(hint);
    }

    public void setCheckBoxVisibily() {
        mShowCb.setVisibility(VISIBLE);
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
