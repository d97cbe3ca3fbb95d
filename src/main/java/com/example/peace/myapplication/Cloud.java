package com.example.peace.myapplication;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The friends list of the hub's row 2: Fragment3 on a screen of its own.
 */
public class Cloud extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment3()).commit();
        }
    }
}
