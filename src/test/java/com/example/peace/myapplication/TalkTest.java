/*
 * Tests the talk board against the stub. Talk loads posts on a background thread into its static
 * listItems and puts a + row at the top that loads older posts. Write posts through the stub and
 * returns RESULT_OK, after which Talk reloads.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The talk board and writing a post. */
public class TalkTest extends AppTest {
    @Before
    public void started() {
        // Launching the home screen first sets Workbook2K.id and userName, which Write puts in its
        // URL.
        home();
        Talk.lang = "ko";
        Talk.top = "한마디";
    }

    static Talk talk() throws Exception {
        // Clearing listItems first means the wait below ends only once this Talk has loaded, not
        // on a list left from before.
        Talk.listItems = null;
        Talk t = Robolectric.buildActivity(Talk.class).setup().get();
        waitFor(() -> Talk.listItems != null);
        return t;
    }

    static String last(ListView list) {
        return text(list, list.getAdapter().getCount() - 1, R.id.white);
    }

    @Test
    public void boardShowsTheNewestThirtyAndLoadsOlderOnes() throws Exception {
        // The nanoTime stamp makes these bodies unique, so these rows can be told apart from posts
        // the stub already holds.
        long mark = System.nanoTime();
        for (int i = 1; i <= 31; i++) {
            // Post 30 is written under this device's id, so it is this device's own post.
            String author = i == 30 ? DEVICE : "other";
            get("http://talk.example/ko/write.php?id=" + author + "&title=t" + i + "&body=" + mark + "-" + i);
        }
        Talk t = talk();
        assertEquals("한마디", ((TextView) t.findViewById(R.id.tv)).getText().toString());
        ListView list = t.findViewById(R.id.listView2);
        // The thirty newest posts plus the + row at position 0 make 31 rows, with the newest last;
        // t1 is the post left out, so row 1 is t2.
        assertEquals(31, list.getAdapter().getCount());
        assertEquals("+", text(list, 0, R.id.white));
        assertTrue(last(list).startsWith("t31 \n" + mark + "-31\n"));
        assertTrue(text(list, 1, R.id.white).startsWith("t2 \n"));

        list.performItemClick(null, 0, 0);
        // Tapping + adds older posts above, after which t1 sits just before t2.
        waitFor(() -> Talk.listItems.length > 31);
        list = t.findViewById(R.id.listView2);
        int n = list.getAdapter().getCount();
        assertTrue(text(list, n - 30, R.id.white).startsWith("t2 \n"));
        assertTrue(text(list, n - 31, R.id.white).startsWith("t1 \n"));

        list.performItemClick(null, n - 1, n - 1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("t31", shadowOf(d).getTitle());
        assertEquals(mark + "-31", shadowOf(d).getMessage());
        // A plain tap opens the post with no negative button; a long press on another author's
        // post offers copy but no delete.
        assertEquals("", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, n - 1, n - 1);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("복사", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("", d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, n - 2, n - 2);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("t30", shadowOf(d).getTitle());
        press(d, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("삭제되었습니다", ShadowToast.getTextOfLatestToast());
        // postNo is indexed one below the row because row 0 is the + row, so row n-2 is post n-3.
        String no = t.postNo[n - 3];
        assertEquals("http://talk.example/ko/delete.php?no=" + no, Web.urls.get(0));
    }

    @Test
    public void writtenPostAppearsOnTheBoard() throws Exception {
        Talk t = talk();
        t.findViewById(R.id.imageButton6).performClick();
        ShadowActivity.IntentForResult started = shadowOf(t).getNextStartedActivityForResult();
        assertEquals(Write.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1004, started.requestCode);

        Write w = Robolectric.buildActivity(Write.class, started.intent).setup().get();
        String message = "반가워요 <" + System.nanoTime() + ">";
        ((EditText) w.findViewById(R.id.editText)).setText(message);
        click(w, "보내기");
        waitFor(w::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        // The test hands Write's result to Talk itself; Talk then reloads, and the new post comes
        // last under the default nickname.
        shadowOf(t).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> last(t.findViewById(R.id.listView2)).contains(message));
        assertTrue(last(t.findViewById(R.id.listView2)).startsWith("User-d3adb \n"));
    }
}
