/*
 * Holds the process-wide login state and the gesture-lock helper, reached through the static
 * instance that onCreate sets. setUserId keeps the id in memory and persists it through SpUtils
 * under "userId". isUserLogin reads only the in-memory id, while getStoredUserId reads the
 * persisted copy, so after a restart the stored id can be set while isUserLogin is false.
 */
package com.elnono.hhd;

import android.app.Application;

import com.elnono.hhd.utils.SpUtils;
import com.elnono.hhd.widget.LockPatternUtils;

/**
 * 应用入口：保存登录用户与手势密码工具
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private String userId = "";
    private LockPatternUtils lockPatternUtils;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        lockPatternUtils = new LockPatternUtils(this);
    }

    /**
     * 当前登录用户，未登录时为空串
     */
    public String getLoginUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Null becomes an empty string, so isUserLogin never throws and a null id counts as logged
        // out.
        this.userId = userId == null ? "" : userId;
        SpUtils.put(this, "userId", this.userId);
    }

    /**
     * 上次登录保存的用户，手势解锁后恢复登录
     */
    public String getStoredUserId() {
        return (String) SpUtils.get(this, "userId", "");
    }

    public boolean isUserLogin() {
        return userId.length() > 0;
    }

    public void logout() {
        setUserId("");
    }

    public LockPatternUtils getLockPatternUtils() {
        return lockPatternUtils;
    }
}
