/*
 * Shows two AlertDialogs: an update prompt whose cancellability depends on promotionType, and a
 * logout confirmation that clears the login state and returns to the main screen.
 */
package com.elnono.hhd.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elnono.hhd.BaseApplication;
import com.elnono.hhd.ui.MainActivity;

/**
 * 版本更新与退出登录对话框
 */
public class DialogManager {

    /**
     * promotionType 为 true 时强制更新：不可取消
     */
    public static void updateDialog(Activity activity, boolean promotionType) {
        // With promotionType true, the back key and outside touches cannot close the dialog and
        // only the update button is added; with false, a cancel button is added too.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("发现新版本，请更新后使用")
                .setPositiveButton("更新", null)
                .setCancelable(!promotionType);
        if (!promotionType) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    public static void logoutDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout clears the stored user id first, then the gesture lock, and only
                        // then opens the financial tab, so the new screen already sees the
                        // logged-out state.
                        BaseApplication app = BaseApplication.getInstance();
                        app.logout();
                        app.getLockPatternUtils().clearLock();
                        MainActivity.startMainWithTab(activity, MainActivity.TAB_FINANCIAL, false);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
