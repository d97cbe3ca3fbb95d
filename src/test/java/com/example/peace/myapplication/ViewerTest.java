/*
 * Robolectric tests that open Viewer or Viewer2 on a lesson and check its rows, colours, menus,
 * marks, video link, presence requests and the switch between the two versions. Each test runs
 * after home(). The lesson is always set in the static Viewer.lesson before the activity is built,
 * because the activity takes its lesson from that field when set up.
 */
package com.example.peace.myapplication;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a lesson in Viewer, and Viewer2. */
public class ViewerTest extends AppTest {
    @Before
    public void started() {
        home();
    }

    /**
     * Viewer.lesson is static and inherited by Viewer2, so it must be assigned before
     * buildActivity. A value left here carries into any later build that does not set it. setup()
     * runs create, start and resume, so the returned activity already shows the lesson.
     */
    static <T extends Viewer> T open(Class<T> viewer, String lesson) {
        Viewer.lesson = lesson;
        return Robolectric.buildActivity(viewer).setup().get();
    }

    /**
     * Asks the adapter for a fresh row with no recycled view. The result therefore reflects the
     * adapter's data at call time, for example right after a mark changes, and not what the
     * ListView last drew.
     */
    static TextView row(Viewer v, int i) {
        ListView list = v.findViewById(R.id.listView);
        return list.getAdapter().getView(i, null, list).findViewById(R.id.textitem);
    }

    @Test
    public void lessonShowsOneNumberedRowPerSentence() throws Exception {
        prefs("c2", "God", "하나님");
        // Stores 2 as the saved scroll place under the lesson's own key, 51p; v.position must hold
        // this value once the lesson opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("a4", Context.MODE_PRIVATE).edit().putInt("51p", 2).commit();
        mark("ACIM", "51p-2");
        ActivityController<Viewer> c = Robolectric.buildActivity(Viewer.class);
        Viewer.lesson = "51p";
        Viewer v = c.setup().get();
        assertEquals("워크북 Rev1", ((TextView) v.findViewById(R.id.tv)).getText().toString());
        ListView list = v.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("1  ", text(list, 0, R.id.textView));
        assertEquals("오늘은 잠시 멈추고 주위를 본다.", row(v, 0).getText().toString().trim());
        assertEquals(0xff111111, row(v, 0).getCurrentTextColor());
        // the marked second sentence is coloured, and the God name is substituted
        assertEquals("하나님은 이 순간에도 나와 함께 있다.", row(v, 1).getText().toString().trim());
        assertEquals(0xff009966, row(v, 1).getCurrentTextColor());
        // a paragraph starts in we11 without its number, the rest in we22
        assertEquals("거룩한 마음은 서두르지 않는다.", row(v, 2).getText().toString().trim());
        assertEquals(0xff111111, row(v, 2).getCurrentTextColor());
        // Rows 0 and 2 open paragraphs and share 0xff111111. Row 3 gets 0xff333333, the same
        // colour an unmarked row shows in bubbleTogglesTheMark.
        assertEquals(0xff333333, row(v, 3).getCurrentTextColor());
        View end = list.getAdapter().getView(4, null, list);
        assertEquals(View.INVISIBLE, end.findViewById(4).getVisibility());
        assertEquals(View.VISIBLE, end.findViewById(R.id.top).getVisibility());
        // the scroll place is read per lesson and written back on stop
        assertEquals(2, v.position);
        v.position = 3;
        c.pause().stop();
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("a4", Context.MODE_PRIVATE).getInt("51p", 0));
    }

    @Test
    public void lessonLostWithTheProcessIsTheLastOpenedRow() {
        // With a null lesson, the viewer falls back on the 51 stored under table17 in b2. It opens
        // the same lesson as 51p, so its title and first row match the first test.
        RuntimeEnvironment.getApplication().getSharedPreferences("b2", Context.MODE_PRIVATE).edit().putInt("table17", 51).commit();
        Viewer v = open(Viewer.class, null);
        assertEquals("워크북 Rev1", ((TextView) v.findViewById(R.id.tv)).getText().toString());
        assertEquals("오늘은 잠시 멈추고 주위를 본다.", row(v, 0).getText().toString().trim());
    }

    @Test
    public void titleTogglesAndToastsAsPlainText() {
        Viewer v = open(Viewer.class, "51p");
        TextView tv = v.findViewById(R.id.tv);
        ListView list = v.findViewById(R.id.listView);
        // Each click flips the title and the list background together and records the state under
        // title in ss. The first click gives the lesson title with 0xffb2c7da; the second returns
        // the book name with 0xffd0e0c0.
        tv.performClick();
        assertEquals("복습과 정리 51", tv.getText().toString());
        assertEquals(0xffb2c7da, ((ColorDrawable) list.getBackground()).getColor());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ss", Context.MODE_PRIVATE).getBoolean("title", false));
        tv.performClick();
        assertEquals("워크북 Rev1", tv.getText().toString());
        assertEquals(0xffd0e0c0, ((ColorDrawable) list.getBackground()).getColor());
        // Even with the book name back in the title bar, the 제목 command toasts the lesson's own
        // title.
        click(v, "제목");
        assertEquals("복습과 정리 51", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameMenuSavesTheChoiceForLaterTexts() {
        Viewer v = open(Viewer.class, "1");
        // Robolectric's shadow hands back the popup's item listener, so items can be chosen
        // without drawing the menu.
        v.findViewById(R.id.option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.God2));
        assertEquals("God : 신", ShadowToast.getTextOfLatestToast());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.Self2));
        assertEquals("신", RuntimeEnvironment.getApplication().getSharedPreferences("c2", Context.MODE_PRIVATE).getString("God", ""));
        assertEquals("참나", RuntimeEnvironment.getApplication().getSharedPreferences("c2", Context.MODE_PRIVATE).getString("Self", ""));
        assertEquals("신께서는 이 순간에도 나와 함께 있다.", row(open(Viewer.class, "1"), 1).getText().toString().trim());
    }

    @Test
    public void bubbleTogglesTheMark() {
        Viewer v = open(Viewer.class, "3");
        ListView list = v.findViewById(R.id.listView);
        // The mark file is named lesson-row, with rows counted from 1. Tapping the bubble (id 1)
        // in row index 1 of lesson 3 therefore toggles 워크북/ACIM/3-2.
        File mark = new File(sdcard, "워크북/ACIM/3-2");
        list.getAdapter().getView(1, null, list).findViewById(1).performClick();
        assertTrue(mark.exists());
        // Each tap also recolours the sentence: 0xff009966 while it is marked, 0xff333333 once the
        // mark is cleared.
        assertEquals(0xff009966, row(v, 1).getCurrentTextColor());
        list.getAdapter().getView(1, null, list).findViewById(1).performClick();
        assertFalse(mark.exists());
        assertEquals(0xff333333, row(v, 1).getCurrentTextColor());
    }

    @Test
    public void playOpensTheLessonsVideoAndItsIconFollowsTheScroll() {
        Viewer v = open(Viewer.class, "1");
        ImageButton play = v.findViewById(R.id.play);
        play.performClick();
        // Lesson 1 maps to the video id wbLesson001, opened by an ACTION_VIEW intent that
        // Robolectric records instead of launching.
        Intent intent = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vnd.youtube:wbLesson001", intent.getDataString());
        ListView list = v.findViewById(R.id.listView);
        // The onScroll arguments are the first visible row, the visible count and the total. Rows
        // 2 to 4 of 5 bring the last row into view and switch the icon to youtube30; going back to
        // row 0 restores youtube10.
        shadowOf(list).getOnScrollListener().onScroll(list, 2, 3, 5);
        assertEquals(R.drawable.youtube30, shadowOf(play.getDrawable()).getCreatedFromResId());
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 3, 5);
        assertEquals(R.drawable.youtube10, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void presenceIsSentAfterStartAndOnStop() throws Exception {
        Viewer.lesson = "1";
        ActivityController<Viewer> c = Robolectric.buildActivity(Viewer.class).setup();
        String login = "http://login.example/e/login.php?id=" + DEVICE + "&login=";
        // Start sends login=3 and is awaited; stop sends login=1 and is checked right after stop.
        // The stub server counts login=3 as online and any other value as offline.
        waitFor(() -> Web.urls.contains(login + "3"));
        c.pause().stop();
        assertTrue(Web.urls.contains(login + "1"));
    }

    @Test
    public void windowSwitchesToTheSecondVersionAndBack() {
        Viewer v = open(Viewer.class, "1");
        click(v, "판본");
        // 판본 finishes this viewer and starts Viewer2. Robolectric does not launch it, so Viewer2
        // is opened by hand next.
        assertTrue(v.isFinishing());
        assertEquals(Viewer2.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        Viewer2 v2 = open(Viewer2.class, "1");
        assertEquals("오늘 나는 멈추어 둘레를 바라본다.", row(v2, 0).getText().toString().trim());
        ListView list = v2.findViewById(R.id.listView);
        // Viewer2 has its own wording and keeps its marks under mode18, apart from Viewer's ACIM
        // folder.
        list.getAdapter().getView(1, null, list).findViewById(1).performClick();
        assertTrue(new File(sdcard, "워크북/mode18/1-2").exists());
        assertFalse(new File(sdcard, "워크북/ACIM/1-2").exists());
        click(v2, "판본");
        assertTrue(v2.isFinishing());
        assertEquals(Viewer.class.getName(), shadowOf(v2).getNextStartedActivity().getComponent().getClassName());
    }
}
