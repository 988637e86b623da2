/*
 * Base for fragments. onCreateView fills app, ac and rs, and registers the fragment with the
 * default EventBus when a subclass overrides enableEventBus to return true; onDestroy unregisters
 * it. Subclasses must call super.onCreateView before using those fields.
 */
package com.elnono.hhd.base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.hhd.BaseApplication;

import de.greenrobot.event.EventBus;

/**
 * 所有 fragment 的基类
 */
public class BaseFragment extends Fragment {

    protected BaseApplication app;
    protected Activity ac;
    protected Resources rs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = BaseApplication.getInstance();
        ac = getActivity();
        rs = getResources();
        // The isRegistered check stops a second registration when the view is created again while
        // the same fragment instance lives on.
        if (enableEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy rather than onDestroyView keeps events arriving across view
        // recreation.
        if (enableEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 是否接收 EventBus 事件
     */
    protected boolean enableEventBus() {
        return false;
    }

    public <T extends View> T find(int id, View root) {
        return root.findViewById(id);
    }

    public void setText(int id, String text, View root) {
        ((TextView) find(id, root)).setText(text);
    }
}
