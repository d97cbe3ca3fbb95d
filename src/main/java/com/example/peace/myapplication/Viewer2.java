package com.example.peace.myapplication;

import android.content.Intent;
import android.view.View;

/**
 * Viewer over the second text version, k18, with its marks in 워크북/mode18/ (what Review18
 * lists). Its window goes back to Viewer.
 */
public class Viewer2 extends Viewer {
    public Viewer2() {
        text = "k18/";
        marks = "/워크북/mode18/";
    }

    @Override
    public void window(View v) {
        save();
        finish();
        startActivity(new Intent(this, Viewer.class));
    }
}
