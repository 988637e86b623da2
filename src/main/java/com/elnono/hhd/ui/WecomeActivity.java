/*
 * Splash screen. While "first_enter" is true (the default when it is unset), it goes to
 * GuideActivity at once; otherwise it opens MainActivity after one second. Either way it finishes
 * itself.
 */
package com.elnono.hhd.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnono.hhd.R;
import com.elnono.hhd.manager.UiManager;
import com.elnono.hhd.utils.SpUtils;

public class WecomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wecome);
        boolean firstFlag = (boolean) SpUtils.get(this, "first_enter", true);
        if (firstFlag) {
            UiManager.switcher(this, GuideActivity.class);
            finish();
        } else {
            // The delay is posted on the decor view, so it runs on the UI thread.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UiManager.switcher(WecomeActivity.this, MainActivity.class);
                    finish();
                }
            }, 1000);
        }
    }
}
