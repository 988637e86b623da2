package com.elnono.hhd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.elnono.hhd.common.ServiceConfig;
import com.elnono.hhd.utils.NetWorkUtil;

import java.io.InputStream;
import java.net.URI;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Base of the tests: the stand-in server on the app's port, and waiting for its replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(URI.create(ServiceConfig.getRootUrl()).getPort());
    }

    @After
    public void stopServer() {
        NetWorkUtil.getQueue(app()).cancelAll(request -> true); // none is delivered into the next test
        server.stop();
    }

    protected static BaseApplication app() {
        return BaseApplication.getInstance();
    }

    /** Idles the main looper until cond holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> cond) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets pending replies arrive, for screens that must show no change. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /** The activity that the given one started last, created and resumed. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Confirms a gateway page as a user would: follows its link, then the WebView reaches the return address. */
    protected static void confirmGateway(Activity webViewActivity, String html) throws Exception {
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        if (!m.find()) {
            fail("no confirm link in " + html);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(m.group(1)).openConnection();
        c.setInstanceFollowRedirects(false);
        InputStream in = c.getInputStream();
        in.close();
        String location = c.getHeaderField("Location");
        if (location == null || !location.startsWith(ServiceConfig.getRootUrl() + "gateway/return")) {
            fail("gateway did not return: " + location);
        }
        WebView webView = webViewActivity.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
    }

    /** The view of the activity's page of class cls. */
    protected static View page(Activity a, Class<?> cls) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + cls);
    }
}
