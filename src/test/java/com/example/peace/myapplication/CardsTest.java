/*
 * Tests the fourth page, Fragment4, inside a launched Workbook2K: its four card slots and the
 * Image screen that a card opens.
 */
package com.example.peace.myapplication;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The passage cards on page 4 and a card's own view. */
public class CardsTest extends AppTest {
    Workbook2K home;
    Fragment4 cards;

    /**
     * Saves the c2 God name as 신 before launch, then moves the pager to page 4 and idles the main
     * looper so that Fragment4 is attached and can be found among the fragments.
     */
    @Before
    public void page4() {
        prefs("c2", "God", "신");
        home = home();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment4) cards = (Fragment4) f;
        }
    }

    @Test
    public void fourSlotsShowAPickEachWithItsThumbnail() throws Exception {
        int[] images = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};
        int[] texts = {R.id.text1, R.id.text2, R.id.text3, R.id.text4};
        for (int slot = 0; slot < 4; slot++) {
            ImageView image = cards.root.findViewById(images[slot]);
            // The app loads each thumbnail on its own threads, so every slot waits for its
            // drawable before its text is read.
            waitFor(() -> image.getDrawable() != null);
            String text = ((TextView) cards.root.findViewById(texts[slot])).getText().toString();
            assertFalse(text.isEmpty());
            // With the God name set in setup, no slot may still show 하느님.
            assertFalse(text.contains("하느님"));
        }
        cards.root.findViewById(R.id.l3).performClick();
        assertEquals(Image.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Tapping the third slot passes its pick through the static Fx.file to the Image activity
        // it starts.
        assertEquals(cards.chosenThird, Fx.file);
    }

    @Test
    public void cardShowsItsSentencesAndImage() throws Exception {
        // view takes a lesson-paragraph-sentence key; the Image built afterwards titles itself
        // with lesson 162, paragraph 1 and lists three rows, the second being that sentence.
        cards.view("162-1-1");
        Image image = Robolectric.buildActivity(Image.class).setup().get();
        assertEquals("워크북 162:1", ((TextView) image.findViewById(R.id.tv)).getText().toString());
        ListView list = image.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("나는 신께서 창조하신 그대로다.", text(list, 0, R.id.white));
        assertEquals("이 생각 하나로 하루를 시작한다.", text(list, 1, R.id.white));
        pictureTurnsSavesAndCloses(image);
    }
}
