/*
 * Builds a full-width popup from an inflated layout with camera, album and cancel buttons. Cancel
 * dismisses the popup. Callers pass one click listener for the other two buttons and tell them
 * apart by the clicked view.
 */
package com.elnono.hhd.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnono.hhd.R;

/**
 * 选择头像来源的底部弹窗：拍照、从相册选择、取消。
 */
public class SelectPhotoDialog extends PopupWindow {

    private final View mCameraBtn;
    private final View mPhotoBtn;

    public SelectPhotoDialog(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_photo, null);
        mCameraBtn = view.findViewById(R.id.camera_btn);
        mPhotoBtn = view.findViewById(R.id.photo_btn);
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with a transparent background drawable, let
        // the back key and taps outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Both buttons share the listener, which can check the clicked view's id. These clicks do not
     * dismiss the popup.
     */
    public void setBtnOnClickListener(View.OnClickListener listener) {
        mCameraBtn.setOnClickListener(listener);
        mPhotoBtn.setOnClickListener(listener);
    }
}
