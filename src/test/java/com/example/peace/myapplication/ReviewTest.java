/*
 * Tests the three mark lists, Review, Review17 and Review18. Each reads empty marker files from
 * its own folder under 워크북 on external storage: ACIM, 2017 and mode18. Tapping a row opens a
 * dialog; its neutral button deletes the file and shrinks the list, and in Review its negative
 * button copies the sentence.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The three lists of marks. */
public class ReviewTest extends AppTest {
    static ListView list(Activity a) {
        return a.findViewById(R.id.listView);
    }

    static AlertDialog tap(Activity a, int row) {
        list(a).performItemClick(null, row, row);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void reviewListsTheMarksInLessonOrder() throws Exception {
        // File names are lesson-paragraph; the six are made out of order so that only the list's
        // own sort can put them in lesson order.
        for (String name : new String[]{"365p-1", "51p-2", "221s-3", "10-1", "2-1", "365-2"}) mark("ACIM", name);
        Review r = Robolectric.buildActivity(Review.class).setup().get();
        ListView list = list(r);
        assertEquals(6, list.getAdapter().getCount());
        // Special lessons show labels instead of numbers: 51p shows as Rev1, 221s as ST1, and 365p
        // as Ep, which is placed after 365.
        String[] labels = {"2", "10", "Rev1", "ST1", "365", "Ep"};
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], text(list, i, R.id.white).split("\n")[0]);
        }
        // Each row is the label, a newline and the sentence; the replace strips a space after the
        // newline before the comparison.
        assertEquals("Rev1\n하느님은 이 순간에도 나와 함께 있다.", text(list, 2, R.id.white).replace("\n ", "\n"));
        click(r, "맨아래");
        assertEquals(5, list.getSelectedItemPosition());
        click(r, "맨위");
        assertEquals(0, list.getSelectedItemPosition());

        AlertDialog d = tap(r, 2);
        assertEquals("Rev1", shadowOf(d).getTitle());
        assertEquals("하느님은 이 순간에도 나와 함께 있다.", shadowOf(d).getMessage());
        press(d, DialogInterface.BUTTON_NEGATIVE);
        ClipboardManager clip = (ClipboardManager) r.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("하느님은 이 순간에도 나와 함께 있다.", clip.getText().toString());
        assertEquals("복사되었습니다", ShadowToast.getTextOfLatestToast());
        press(tap(r, 2), DialogInterface.BUTTON_NEUTRAL);
        // Row 2 was 51p-2, so its file is gone and five rows remain.
        assertFalse(new File(sdcard, "워크북/ACIM/51p-2").exists());
        assertEquals(5, list(r).getAdapter().getCount());
    }

    @Test
    public void review17ListsLessonParagraphSentenceMarks() throws Exception {
        // Review17 names add a sentence number, as lesson-paragraph-sentence, and its rows and
        // titles show lesson:paragraph; 5-2-2 sorts before 162-1-1.
        mark("2017", "162-1-1");
        mark("2017", "5-2-2");
        Review17 r = Robolectric.buildActivity(Review17.class).setup().get();
        assertEquals(2, list(r).getAdapter().getCount());
        assertEquals("5:2\n나는 그 길을 따라 걷는다.", text(list(r), 0, R.id.white));
        AlertDialog d = tap(r, 1);
        assertEquals("162:1", shadowOf(d).getTitle());
        assertEquals("이 생각 하나로 하루를 시작한다.", shadowOf(d).getMessage());
        press(d, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(new File(sdcard, "워크북/2017/162-1-1").exists());
        assertEquals(1, list(r).getAdapter().getCount());
    }

    @Test
    public void review18ListsTheSecondVersionsMarks() throws Exception {
        mark("mode18", "1-2");
        mark("mode18", "1p-1");
        Review18 r = Robolectric.buildActivity(Review18.class).setup().get();
        // 1p-1 shows as In and comes before lesson 1.
        assertEquals("In", text(list(r), 0, R.id.white).split("\n")[0]);
        assertEquals("1\n하느님은 지금도 내 곁에 계신다.", text(list(r), 1, R.id.white));
        AlertDialog d = tap(r, 1);
        assertEquals("하느님은 지금도 내 곁에 계신다.", shadowOf(d).getMessage());
        press(d, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(new File(sdcard, "워크북/mode18/1-2").exists());
        assertEquals(1, list(r).getAdapter().getCount());
    }

    @Test
    public void dayLabelsNameTheSpecialLessons() {
        // These are pairs of lesson name and label that all three review classes must agree on; a
        // plain number such as 42 keeps its name.
        String[] cases = {"1p", "In", "11p", "11p", "181p", "I181", "81p", "Rev2", "201p", "Rev6", "221p", "IP2",
                "361p", "IF", "365p", "Ep", "221s", "ST1", "351s", "ST14", "42", "42"};
        for (int i = 0; i < cases.length; i += 2) {
            assertEquals(cases[i + 1], new Review().day(cases[i]));
            assertEquals(cases[i + 1], new Review17().day(cases[i]));
            assertEquals(cases[i + 1], new Review18().day(cases[i]));
        }
    }
}
