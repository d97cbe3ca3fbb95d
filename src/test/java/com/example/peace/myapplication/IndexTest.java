/*
 * Tests Fragment1, the lesson index on the first page, together with the launcher around it. The
 * b2 prefs key table17 holds the last tapped row. The launcher reads that key at start and the
 * index marks that row. Fragment1.realize maps a row number to a lesson name such as 51p or 221s,
 * which Viewer.lesson then holds.
 */
package com.example.peace.myapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the lesson index, opening a lesson and the reviews. */
public class IndexTest extends AppTest {
    /**
     * This is the prefs file that Workbook2K reads at launch; each test writes it before calling
     * home() so that the start sees the value.
     */
    SharedPreferences b2 = RuntimeEnvironment.getApplication().getSharedPreferences("b2", Context.MODE_PRIVATE);

    @Test
    public void startShowsFourPagesAndRestoresTheLastRow() {
        b2.edit().putInt("table17", 62).commit();
        Workbook2K home = home();
        assertEquals(DEVICE, Workbook2K.id);
        assertEquals("User-d3adb", Workbook2K.userName);
        assertEquals(62, Fragment1.table);
        // Row 62 maps to lesson 61, as the realize table below also lists.
        assertEquals("61", Viewer.lesson);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.pager)).getAdapter();
        assertEquals(4, pages.getCount());
        assertTrue(pages.getItem(0) instanceof Fragment1);
        assertTrue(pages.getItem(1) instanceof Fragment2);
        assertTrue(pages.getItem(2) instanceof Fragment3);
        assertTrue(pages.getItem(3) instanceof Fragment4);
    }

    @Test
    public void indexShowsEachLessonsFirstParagraphWithTheNames() {
        prefs("c2", "God", "신");
        b2.edit().putInt("table17", 3).commit();
        ListView list = home().findViewById(R.id.listView2);
        assertEquals(390, list.getAdapter().getCount());
        assertEquals("1. 신의 평화가 나와 함께 있다.", text(list, 1, R.id.white));
        // a row without a number prefix takes it from its title, "171과" becoming "171."
        assertEquals("171. 신의 평화가 나와 함께 있다.", text(list, 176, R.id.white));
        TextView boundary = list.getAdapter().getView(51, null, list).findViewById(R.id.white);
        assertEquals("복습과 정리 51", boundary.getText().toString());
        // Row 51 is a heading row drawn in 0xff0000dd rather than a lesson.
        assertEquals(0xff0000dd, boundary.getCurrentTextColor());
        TextView last = list.getAdapter().getView(3, null, list).findViewById(R.id.white);
        // The row saved as table17, here 3, gets the round2 background, and its neighbour gets
        // none.
        assertEquals(R.drawable.round2, shadowOf(last.getBackground()).getCreatedFromResId());
        assertNull(list.getAdapter().getView(4, null, list).findViewById(R.id.white).getBackground());
    }

    @Test
    public void tappingARowSyncsTheLastLessonAndOpensTheTappedOne() {
        Workbook2K home = home();
        ListView list = home.findViewById(R.id.listView2);
        list.performItemClick(null, 230, 230);
        // On a fresh start the first tap reports lesson 1; the tapped row 230 then opens lesson
        // 221 and is saved as table17.
        assertEquals("http://lesson-sync.example/e/update.php?id=" + DEVICE + "&lesson=1", Web.urls.get(0));
        assertEquals(Viewer.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("221", Viewer.lesson);
        assertEquals(230, b2.getInt("table17", 0));
        // the next tap sends the lesson just opened, without its p or s
        list.performItemClick(null, 229, 229);
        assertEquals("http://lesson-sync.example/e/update.php?id=" + DEVICE + "&lesson=221", Web.urls.get(1));
        assertEquals("221s", Viewer.lesson);
    }

    @Test
    public void reviewButtonsOpenTheThreeReviews() {
        Workbook2K home = home();
        home.findViewById(R.id.rv).performClick();
        assertEquals(Review.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rv2).performClick();
        // The second review button offers a popup with the 2017 and 2018 reviews, and each item
        // opens its own activity.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("리뷰(2017)", menu.getMenu().getItem(0).getTitle());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals(Review17.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("리뷰(2018)", menu.getMenu().getItem(1).getTitle());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals(Review18.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void realizeNamesEachRowsLesson() {
        // These are pairs of row and expected lesson: rows map to plain numbers or to names with p
        // or s, row 0 gives 0, and row 400, past the list's 390 rows, maps to itself.
        String[] expected = {"0", "1p", "1", "1", "50", "50", "51", "51p", "52", "51", "62", "61", "82", "81p", "83", "81",
                "176", "171", "186", "181p", "208", "201", "228", "221p", "229", "221s", "230", "221",
                "240", "231s", "383", "361p", "388", "365", "389", "365p", "400", "400"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i + 1], Fragment1.realize(Integer.parseInt(expected[i])));
        }
    }
}
