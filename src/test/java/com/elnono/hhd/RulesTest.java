/*
 * Checks the formatting helpers that screens display amounts and times with, then drives
 * NetWorkUtil.volleyHttpGet first against the running server and then with it stopped, to see
 * where each failure ends up. The first two tests are plain calls with literal expectations. The
 * third needs a started activity so toasts can be read, and it stops the shared server. It
 * restarts the server on the same port at the end so later requests still reach it.
 */
package com.elnono.hhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.elnono.hhd.common.ServiceConfig;
import com.elnono.hhd.ui.GuideActivity;
import com.elnono.hhd.utils.NetWorkUtil;
import com.elnono.hhd.utils.StringUtils;
import com.elnono.hhd.utils.TimeUtils;

import java.net.URI;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.VolleyError;

import stubserver.StubServer;

/**
 * The formatting rules the screens rest on, and NetWorkUtil's error paths.
 */
public class RulesTest extends AppTest {

    @Test
    public void amountsAreGroupedAndRoundedToCents() {
        // 12345.6 gains a thousands separator, and its single decimal is padded to cents.
        assertEquals("12,345.60", StringUtils.setAmount(12345.6));
        // formatDouble's result feeds setAmount, and the expected 794.28 shows the third decimal
        // rounds up rather than being cut off.
        assertEquals("794.28", StringUtils.setAmount(StringUtils.formatDouble(794.2750001)));
        // Text is accepted too, and empty text shows as zero rather than failing.
        assertEquals("0.00", StringUtils.setAmount(""));
        // A boxed Integer goes through the same path and is padded to cents.
        assertEquals("1,000.00", StringUtils.setAmount(Integer.valueOf(1000)));
        // Unlike setAmount, formatDouble2 drops the trailing zero, so 12.50 becomes 12.5.
        assertEquals("12.5", StringUtils.formatDouble2(12.50));
        // Unparseable text yields 0 instead of throwing.
        assertEquals(0, StringUtils.parseInteger("12a"));
        // ToDBC maps ASCII letters and digits to their full-width forms and a space to the
        // ideographic space U+3000.
        assertEquals("ａ\u3000１", StringUtils.ToDBC("a 1"));
    }

    @Test
    public void timesAreDatesOrRelative() {
        Calendar c = Calendar.getInstance();
        // Seconds and milliseconds keep the current values, which does not matter because both
        // formats stop at minutes or days.
        c.set(2024, Calendar.MARCH, 5, 9, 7);
        assertEquals("2024-03-05 09:07", TimeUtils.getTime(c.getTimeInMillis()));
        assertEquals("2024-03-05", TimeUtils.getTime(c.getTimeInMillis(), TimeUtils.DATE_FORMAT_DATE));
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.getTimeLine(new Date(now)));
        // The extra second keeps the gap beyond a whole five minutes, so the milliseconds spent
        // before the call cannot turn it into four.
        assertEquals("5分钟前", TimeUtils.getTimeLine(new Date(now - 5 * 60000 - 1000)));
        assertEquals("3小时前", TimeUtils.getTimeLine(new Date(now - 3 * 3600000 - 1000)));
        // A date this far back falls out of the relative range and is shown as a plain date.
        assertEquals("2024-03-05", TimeUtils.getTimeLine(c.getTime()));
    }

    @Test
    public void failedRepliesNeverReachTheCallback() throws Exception {
        Activity activity = start(GuideActivity.class, null);
        final AtomicReference<Object> reached = new AtomicReference<>();
        // Records anything that reaches the success callback; the test ends by requiring that
        // nothing did.
        NetWorkUtil.ResponseCallBack callBack = obj -> reached.set(obj);
        // An unknown OPT: the server's message is shown.
        NetWorkUtil.volleyHttpGet(activity, Collections.singletonMap("OPT", "999"), callBack, null);
        // Waits because the reply arrives asynchronously; the server's message for the unknown OPT
        // becomes the toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未知的OPT", ShadowToast.getTextOfLatestToast());
        // No server: the error listener when one is given, else a toast.
        server.stop();
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        // With the server stopped, a given error listener receives the VolleyError.
        NetWorkUtil.volleyHttpGet(activity, Collections.singletonMap("OPT", "311"), callBack, e -> error.set(e));
        waitFor(() -> error.get() != null);
        NetWorkUtil.volleyHttpGet(activity, Collections.singletonMap("OPT", "311"), callBack, null);
        // Without a listener, the same failure is reported only as this toast.
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reached.get() != null);
        assertNotNull(error.get());
        // Restarts on the port taken from the root URL, so the shared server field is live again
        // for the rest of the run.
        server = StubServer.start(URI.create(ServiceConfig.getRootUrl()).getPort());
    }
}
