package com.example.peace.myapplication;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The launcher. Shows Fragment1 to Fragment4 as four pages. id and userName are set before the
 * pages are made, since they copy them when they are constructed.
 */
public class Workbook2K extends FragmentActivity {
    public static String id;
    public static String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        userName = "User-" + id.substring(0, 5);
        // The last opened row, which Fragment1 saves in prefs "b2" under "table17".
        SharedPreferences pref = getSharedPreferences("b2", MODE_PRIVATE);
        Fragment1.table = pref.getInt("table17", 0);
        Viewer.lesson = Fragment1.realize(Fragment1.table);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Fragment1();
                    case 1:
                        return new Fragment2();
                    case 2:
                        return new Fragment3();
                    default:
                        return new Fragment4();
                }
            }
        });
    }
}
