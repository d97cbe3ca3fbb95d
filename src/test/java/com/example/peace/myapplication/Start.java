package com.example.peace.myapplication;

import android.widget.ListView;

import org.junit.Test;

/**
 * The app's start on its host, Robolectric: the stub of stubs/ serving, a device ANDROID_ID set,
 * Workbook2K launched, and what its first page shows printed. Run by the README's start command;
 * the test run leaves it out.
 */
public class Start extends AppTest {
    @Test
    public void start() {
        ListView index = home().findViewById(R.id.listView2);
        for (int row = 0; row < index.getAdapter().getCount(); row++) {
            System.out.println(text(index, row, R.id.white));
        }
    }
}
