/*
 * Base for every screen: onCreate caches the application, activity, resources and inflater for
 * subclasses. setContentView builds a TitleManager over the window's decor view when the layout
 * contains the title text. It also runs an optional one-second repeating timer, which onDestroy
 * cancels.
 */
package com.elnono.hhd.base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnono.hhd.BaseApplication;
import com.elnono.hhd.R;
import com.elnono.hhd.manager.TitleManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

    protected BaseApplication app;
    protected Activity context;
    protected Resources rs;
    protected LayoutInflater inflater;
    protected TitleManager titleManager;
    protected boolean isSetStatusBar = true;
    protected int time;
    protected Timer timer;

    public interface TimerListener {
        void listener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = BaseApplication.getInstance();
        context = this;
        rs = getResources();
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Without this view titleManager stays null, so subclasses whose layout has no title bar
        // must not use it.
        if (findViewById(R.id.title_center_txt) != null) {
            titleManager = new TitleManager(getWindow().getDecorView());
        }
    }

    public <T extends View> T find(int id) {
        return findViewById(id);
    }

    public void setText(int viewId, String text) {
        ((TextView) find(viewId)).setText(text);
    }

    /**
     * 每秒回调一次（在计时线程中）
     */
    public void timerManager(final TimerListener timerListener) {
        // Cancelling first keeps a single timer per activity, so calling timerManager again
        // restarts the one-second count.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first call comes after 1000 ms and then every 1000 ms on the Timer's own thread, so
        // the listener must post any view changes to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerListener.listener();
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops timer callbacks reaching a destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
