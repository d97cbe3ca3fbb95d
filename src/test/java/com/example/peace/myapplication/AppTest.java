package com.example.peace.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    static void mark(String folder, String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "워크북/" + folder + "/" + name);
        f.getParentFile().mkdirs();
        f.createNewFile();
    }

    /** The launcher, started as the user starts it. */
    static Workbook2K home() {
        return Robolectric.buildActivity(Workbook2K.class).setup().get();
    }

    static String text(ListView list, int row, int id) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the view that shows the text, as a user would. */
    static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static void prefs(String name, String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Presses a dialog's button; the dialog hands the press on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stub answers to a GET, as another reader's app would see it. */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\uFEFF", "");
        }
    }

    /**
     * On a picture screen (Today, Image): the loaded picture turns full screen and back, 화면저장
     * then 사진저장 from the save menu each save one JPEG, the first once the reader has allowed
     * storage, and the close button finishes.
     */
    void pictureTurnsSavesAndCloses(Activity a) throws Exception {
        ImageView picture = a.findViewById(R.id.imageView);
        waitFor(() -> picture.getDrawable() != null);
        picture.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.horizon).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.verti).getVisibility());
        a.findViewById(R.id.imageView2).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.verti).getVisibility());

        File saved = new File(sdcard, "기적수업");
        for (int item = 0; item < 2; item++) {
            delete(saved);
            int toasts = ShadowToast.shownToastCount();
            a.findViewById(R.id.option).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
            if (item == 0) {
                assertFalse(saved.exists());
                String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
                shadowOf(a.getApplication()).grantPermissions(asked);
                a.onRequestPermissionsResult(1000, asked, new int[asked.length]);
            }
            assertTrue(saved.list()[0].endsWith(".jpg"));
            assertEquals(1, saved.list().length);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("저장되었습니다", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.option).getVisibility());
        a.findViewById(R.id.imageButton6).performClick();
        assertTrue(a.isFinishing());
    }
}
