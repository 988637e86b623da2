/*
 * Keeps a lock pattern in the preferences store as the lowercase hex SHA-1 of its cell numbers. An
 * empty stored string means no pattern is set. A check hashes the candidate the same way and
 * compares it with the stored text.
 */
package com.elnono.hhd.widget;

import android.content.Context;

import com.elnono.hhd.utils.SpUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码的保存、校验和清除，保存的是格子序号的 SHA-1。
 */
public class LockPatternUtils {

    private static final String KEY = "lock_pattern";
    private final Context mContext;

    public LockPatternUtils(Context context) {
        mContext = context;
    }

    public boolean savedPatternExists() {
        // The empty-string default routes the read to getString.
        Object saved = SpUtils.get(mContext, KEY, "");
        return saved != null && !"".equals(saved);
    }

    public void clearLock() {
        // Clearing writes an empty string instead of removing the key, and savedPatternExists
        // treats that string as absent.
        SpUtils.put(mContext, KEY, "");
    }

    public void saveLockPattern(List<Integer> pattern) {
        SpUtils.put(mContext, KEY, hash(pattern));
    }

    public boolean checkPattern(List<Integer> pattern) {
        return savedPatternExists() && hash(pattern).equals(SpUtils.get(mContext, KEY, ""));
    }

    private static String hash(List<Integer> pattern) {
        // Each cell index is narrowed to one byte, so [0, 4, 8] hashes the three bytes 00 04 08.
        // The order of the cells changes the hash.
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = pattern.get(i).byteValue();
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(cells)) {
                // Masking gives values from 0 to 255, so each byte prints as exactly two hex
                // digits, 40 characters in total.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrows the checked exception as an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
