package com.example.peace.myapplication;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {
    @Test
    public void startShowsIndex() throws Exception {
        Workbook2K a = Robolectric.buildActivity(Workbook2K.class).setup().get();
        ListView list = a.findViewById(R.id.listView2);
        assertEquals(390, list.getAdapter().getCount());
        System.out.println(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.white)).getText());
    }
}
