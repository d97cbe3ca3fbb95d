package com.example.peace.myapplication;

import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test starts from: the device's ANDROID_ID, an empty external storage, and the stub
 * of stubs/ serving the app's hosts (the JVM reaches it through http.proxyHost/http.proxyPort).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Web.class)
public abstract class AppTest {
    static final String DEVICE = "d3adbeef01234567";

    /** Records the URL that each WebView is given; under Robolectric a WebView loads nothing. */
    @Implements(WebView.class)
    public static class Web extends ShadowWebView {
        static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    File sdcard = new File("target/sdcard").getAbsoluteFile();

    @Before
    public void device() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
        stub.StubServer.start(Integer.getInteger("http.proxyPort"));
        delete(sdcard);
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        Web.urls.clear();
    }

    static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File c : files) delete(c);
        f.delete();
    }

    /** Runs the main looper until the condition holds, as the app's threads post their results. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static File mark(String folder, String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "워크북/" + folder + "/" + name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }
}
