/*
 * Configures a title bar found by id inside the given root: the center text, a left button that
 * closes the hosting Activity, and a right button that calls a listener. Both side buttons go
 * through showLayout. It makes the container visible and sets the text and icon only when given a
 * non-zero resource.
 */
package com.elnono.hhd.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnono.hhd.R;

/**
 * 标题栏：左侧返回，中间标题，右侧按钮
 */
public class TitleManager {

    private final View root;

    public interface RightLayoutListener {
        void rightOnListener();
    }

    public TitleManager(View root) {
        this.root = root;
    }

    public void setTitleTxt(int stringRes) {
        setTitleTxt(root.getResources().getString(stringRes));
    }

    /**
     * Assumes the root holds title_center_txt; BaseActivity only builds this manager when it does.
     */
    public void setTitleTxt(String title) {
        ((TextView) root.findViewById(R.id.title_center_txt)).setText(title);
    }

    /**
     * 左侧按钮，点击关闭当前页面
     */
    public void setLeftLayout(int stringRes, int drawableRes) {
        View layout = showLayout(R.id.title_left_layout, R.id.title_left_txt, R.id.title_left_img, stringRes, drawableRes);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view's context is not an Activity, for example a wrapped context, the
                // click does nothing.
                if (v.getContext() instanceof Activity) {
                    ((Activity) v.getContext()).finish();
                }
            }
        });
    }

    /**
     * 右侧按钮，0 表示不显示文字或图标
     */
    public void setRightLayout(int stringRes, int drawableRes, final RightLayoutListener listener) {
        View layout = showLayout(R.id.title_right_layout, R.id.title_right_txt, R.id.title_right_img, stringRes, drawableRes);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be non-null, because it runs on every click.
                listener.rightOnListener();
            }
        });
    }

    private View showLayout(int layoutId, int txtId, int imgId, int stringRes, int drawableRes) {
        View layout = root.findViewById(layoutId);
        layout.setVisibility(View.VISIBLE);
        TextView txt = root.findViewById(txtId);
        // Zero skips the setter and leaves whatever text or image the layout already holds.
        if (stringRes != 0) {
            txt.setText(stringRes);
        }
        ImageView img = root.findViewById(imgId);
        if (drawableRes != 0) {
            img.setImageResource(drawableRes);
        }
        return layout;
    }
}
