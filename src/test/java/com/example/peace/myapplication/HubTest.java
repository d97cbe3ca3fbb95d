/*
 * Tests Fragment2, the hub page, against the stub servers. It checks the five rows the hub fills
 * from those servers, the list being rebuilt when the page is made again, and where each row
 * leads. Row 0 opens Today, row 1 opens a profile dialog with a nickname editor, and rows 2 to 4
 * open Cloud, Map and Talk.
 */
package com.example.peace.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community hub on page 2, today's meditation and the profile. */
public class HubTest extends AppTest {
    Workbook2K home;
    Fragment2 hub;
    ListView rows;

    /**
     * The hub loads its rows on background threads; the member count in contents[2] ending in 명 is
     * the sign that loading has finished.
     */
    @Before
    public void hub() throws Exception {
        home = home();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment2) hub = (Fragment2) f;
        }
        waitFor(() -> hub.contents[2].endsWith("명"));
        rows = hub.root.findViewById(R.id.listView2);
    }

    /**
     * Clicks a row and returns the class name of the activity that the click started.
     */
    String opened(int row) {
        rows.performItemClick(null, row, row);
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void hubShowsWhatTheServersHold() throws Exception {
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("오늘은 서두르지 않기로 한다. 하느님의 평화가 함께 있으니, 나는 한 걸음씩 걷는다.", hub.contents[0]);
        // The first row's time text is wrapped in a red font tag.
        assertTrue(hub.times[0].startsWith("<font color=#ff0000>"));
        assertEquals("User-d3adb", hub.contents[1]);
        assertEquals("5명", hub.contents[2]);
        assertEquals("3개국", hub.contents[3]);
        // Fetches the newest post straight from the stub and splits it on #%%#; fields 2 and 3
        // must appear in row 4 as a grey italic prefix followed by the text.
        String[] newest = get("http://talk.example/ko/view.php?s=1&e=1").split("#%%#");
        assertEquals("<font color=#888888><i>" + newest[2] + " </i></font>" + newest[3], hub.contents[4]);
        assertEquals("http://images.example/w/today.jpg", Today.url);
        hub.root.findViewById(R.id.imageButton6).performClick();
        assertEquals("새로고침", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hubListComesBackWhenItsPageIsMadeAgain() throws Exception {
        ViewPager pager = home.findViewById(R.id.pager);
        // Jumping two pages away without animation lets the pager drop Fragment2's view; coming
        // back builds a new ListView, which must again hold five rows.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1, false);
        waitFor(() -> hub.contents[2].endsWith("명"));
        ListView again = hub.root.findViewById(R.id.listView2);
        assertNotSame(rows, again);
        assertEquals(5, again.getAdapter().getCount());
    }

    @Test
    public void todayShowsTheMessageByClauseWithItsImage() throws Exception {
        assertEquals(Today.class.getName(), opened(0));
        Today t = Robolectric.buildActivity(Today.class).setup().get();
        ListView list = t.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("하느님의 평화가 함께 있으니,", text(list, 1, R.id.white));
        pictureTurnsSavesAndCloses(t);
    }

    @Test
    public void profileChangesTheNicknameOnlyWhenOneIsGiven() {
        rows.performItemClick(null, 1, 1);
        ListView profile = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView2);
        assertEquals("아이디 : " + DEVICE, text(profile, 0, R.id.white));
        assertEquals("별명 : User-d3adb [클릭]", text(profile, 1, R.id.white));
        assertEquals("레슨 : 1", text(profile, 2, R.id.white));
        profile.performItemClick(null, 1, 1);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        // With the editor left empty, OK keeps the old nickname and loads no URL into any WebView.
        press(name, DialogInterface.BUTTON_POSITIVE);
        assertEquals("User-d3adb", hub.contents[1]);
        assertTrue(Web.urls.isEmpty());

        rows.performItemClick(null, 1, 1);
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView2)).performItemClick(null, 1, 1);
        name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.editText)).setText("별 님");
        // A name with a space is saved as typed under nick in prefs e and sent to the naming
        // endpoint twice, in the two encodings written out below.
        press(name, DialogInterface.BUTTON_POSITIVE);
        assertEquals("별 님", hub.contents[1]);
        assertEquals("별 님", RuntimeEnvironment.getApplication().getSharedPreferences("e", Context.MODE_PRIVATE).getString("nick", ""));
        assertEquals("http://server-a.example/e/naming3.php?id=" + DEVICE
                + "&name=%EB%B3%84_%EB%8B%98&name2=@!!@EB@!!@B3@!!@84+@!!@EB@!!@8B@!!@98&named=1", Web.urls.get(0));
    }

    @Test
    public void hubRowsOpenFriendsMapAndTalk() {
        assertEquals(Cloud.class.getName(), opened(2));
        assertEquals(Map.class.getName(), opened(3));
        assertEquals(Talk.class.getName(), opened(4));
        // Opening the talk row also sets Talk's static lang and top.
        assertEquals("ko", Talk.lang);
        assertEquals("한마디", Talk.top);
    }
}
