/*
 * Robolectric tests for the friends list in Cloud and the world map in Map. Each test waits for
 * data that arrives after setup before checking what is drawn.
 */
package com.example.peace.myapplication;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends online and the world map. */
public class WorldTest extends AppTest {
    @Before
    public void started() {
        home();
    }

    @Test
    public void friendsListsTheReadersOnline() throws Exception {
        // Fragment3.rows is static, so clearing it first keeps a value from an earlier test from
        // ending the wait at once.
        Fragment3.rows = null;
        Cloud cloud = Robolectric.buildActivity(Cloud.class).setup().get();
        waitFor(() -> Fragment3.rows != null);
        ListView list = cloud.findViewById(R.id.listView2);
        // Row 0 holds the count; each later row gives a reader's name and country, and some add a
        // flag.
        assertEquals("4명", text(list, 0, R.id.white));
        TextView named = list.getAdapter().getView(1, null, list).findViewById(R.id.white);
        assertEquals("햇살 (대한민국) \uD83C\uDDF0\uD83C\uDDF7", named.getText().toString());
        // The named reader is drawn in blue and the generated User- name in black.
        assertEquals(0xff0000ff, named.getCurrentTextColor());
        TextView unnamed = list.getAdapter().getView(2, null, list).findViewById(R.id.white);
        assertEquals("User-77ab0 (대한민국) \uD83C\uDDF0\uD83C\uDDF7", unnamed.getText().toString());
        assertEquals(0xff000000, unnamed.getCurrentTextColor());
        assertEquals("Maria Lee (미국)", text(list, 3, R.id.white));
        assertEquals("ゆき (일본)", text(list, 4, R.id.white));
        // Tapping the count row opens Map.
        list.performItemClick(null, 0, 0);
        assertEquals(Map.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
        cloud.findViewById(R.id.imageButton6).performClick();
        assertEquals("새로고침", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapGreysTheWorldAndLaysEachCountryOnline() throws Exception {
        Map map = Robolectric.buildActivity(Map.class).setup().get();
        // the centre view, the world, and a layer a reader online: South Korea twice, United States, Japan
        waitFor(() -> map.map.getChildCount() == 6);
        Bitmap world = ((BitmapDrawable) ((ImageView) map.map.getChildAt(1)).getDrawable()).getBitmap();
        // The world bitmap is greyed with alpha 88 at (85, 60), while the corner at (5, 5) stays
        // fully transparent.
        assertEquals(Color.argb(88, 238, 238, 238), world.getPixel(85, 60));
        assertEquals(0, world.getPixel(5, 5));
        // The country layer at index 4 is drawn at half opacity, and a click on the map finishes
        // the activity.
        assertEquals(0.5f, map.map.getChildAt(4).getAlpha(), 0);
        map.map.performClick();
        assertTrue(map.isFinishing());
    }
}
