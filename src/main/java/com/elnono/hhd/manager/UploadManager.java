/*
 * Gets a JPEG for the user's avatar from the camera or the gallery and posts it to the server.
 * Callers start one of the two pickers, then forward their onActivityResult here. The bytes are
 * read on the calling thread and uploaded on a new background thread. The outcome comes back
 * either as a BusUser event on EventBus or as a toast posted to the main looper.
 */
package com.elnono.hhd.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.elnono.hhd.BaseApplication;
import com.elnono.hhd.bus.BusUser;
import com.elnono.hhd.common.ServiceConfig;
import com.elnono.hhd.utils.T;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 头像：拍照或相册选图后上传（OPT 253）
 */
public class UploadManager {

    /**
     * Callers must pass these request codes through unchanged to onActivityResult so that the
     * matching branch reads the picture.
     */
    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_ALBUM = 1002;

    public static void getPhotoFromCamera(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public static void getPhotoFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        byte[] body = null;
        try {
            // Without EXTRA_OUTPUT the camera returns only a small Bitmap thumbnail under "data",
            // which is compressed here to JPEG at quality 90.
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                body = out.toByteArray();
            } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
                // A gallery pick returns a content Uri, so the file bytes are read straight from
                // the ContentResolver without recompressing.
                body = read(activity.getContentResolver().openInputStream(data.getData()));
            }
        } catch (IOException e) {
            T.showToast(activity, "读取图片失败");
            return;
        }
        // An unknown request code, a missing image or a zero-length file leaves nothing to send,
        // so no request is made.
        if (body != null && body.length > 0) {
            // The background thread keeps the application context rather than the activity,
            // because the toast may fire after the activity has closed.
            upload(activity.getApplicationContext(), body);
        }
    }

    private static void upload(final Context context, final byte[] body) {
        // userId is the logged-in id read at call time; the raw image bytes form the POST body.
        final String url = ServiceConfig.getRootUrl() + "?OPT=253&userId="
                + BaseApplication.getInstance().getLoginUserId();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "image/jpeg");
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    JSONObject obj = new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
                    conn.disconnect();
                    // Success is code 1; it is reported only through the BusUser event, with no
                    // toast, and returns before the message step.
                    if (obj.optInt("code") == 1) {
                        EventBus.getDefault().post(new BusUser());
                        return;
                    }
                    msg = obj.optString("msg");
                } catch (Exception e) {
                    // Any network, IO or JSON failure collapses into this one generic message.
                    msg = "头像上传失败";
                }
                final String toast = msg;
                // Toasts must be shown on the main thread, so the message is handed to a Handler
                // on the main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T.showToast(context, toast);
                    }
                });
            }
        }).start();
    }

    private static byte[] read(InputStream in) throws IOException {
        // openInputStream can return null; that case becomes an IOException so callers take the
        // same toast path as a read failure.
        if (in == null) {
            throw new IOException("no stream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // InputStream.read returns -1 at end of stream; until then each chunk of up to 8192 bytes
        // is appended.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
