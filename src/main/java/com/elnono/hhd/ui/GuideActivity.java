/*
 * Shows the first-launch guide; tapping enter stores "first_enter" as false, opens MainActivity
 * and finishes this screen so Back does not return to the guide.
 */
package com.elnono.hhd.ui;

import android.os.Bundle;
import android.view.View;

import com.elnono.hhd.R;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.utils.SpUtils;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        find(R.id.enter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before switching, so the flag is already set by the time MainActivity
                // starts.
                SpUtils.put(context, "first_enter", false);
                UiManager.switcher(context, MainActivity.class);
                finish();
            }
        });
    }
}
