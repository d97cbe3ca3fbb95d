/*
 * Shows a scrollable list of 390 lesson rows, each labelled with a number prefix and the first
 * paragraph of a matching text asset, plus two buttons that open review screens. onCreateView
 * reads the "empty" asset, builds the prefix array in loading() and only then builds the Adapter
 * in listactivity(). realize() turns a row position into an asset base name, used both by the
 * Adapter and by the tap handler that hands it to Viewer through Viewer.lesson. The static table
 * field holds the last tapped row, which drives the highlight, the initial scroll, a saved
 * preference and the sync request.
 */
package com.example.peace.myapplication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;

public class Fragment1 extends Fragment {
    /**
     * Static, so the last tapped row survives when this fragment is recreated; it starts at 0,
     * which highlights the first row.
     */
    public static int table = 0;
    String[] lesson;
    Adapter adapter;
    ViewGroup root;
    /**
     * Holds the text of the "empty" asset as read by emptywork(); stays null if that read fails.
     */
    String empty;
    /**
     * Copied from Workbook2K.id when the fragment object is created, so a later change to
     * Workbook2K.id is not seen by sync().
     */
    String id = Workbook2K.id;
    // The one WebView that sends the lesson syncs.
    WebView web;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle b) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment1, container, false);
        final RelativeLayout rv = root.findViewById(R.id.rv);
        final RelativeLayout rv2 = root.findViewById(R.id.rv2);

        // Swaps to round5 on press and back to round4 on release; returning false lets the event
        // go on, so the click listener set below still fires.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rv.setBackgroundResource(R.drawable.round5);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rv.setBackgroundResource(R.drawable.round4);
                }
                return false;
            }
        });

        rv2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rv2.setBackgroundResource(R.drawable.round5);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rv2.setBackgroundResource(R.drawable.round4);
                }
                return false;
            }
        });

        // Opens Review directly, while rv2 shows a year menu instead.
        rv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), Review.class);
                startActivity(intent);
            }
        });

        rv2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop();
            }
        });

        // Order matters: the Adapter built in listactivity() copies the lesson array reference
        // when constructed, so loading() must run first or the Adapter would hold null.
        emptywork();
        loading();
        listactivity();

        return root;
    }

    /**
     * Anchors a two-item menu to rv2; item id 0 opens Review17 and item id 1 opens Review18.
     */
    public void pop() {
        RelativeLayout rv2 = root.findViewById(R.id.rv2);
        PopupMenu pop = new PopupMenu(getActivity(), rv2);
        Menu m = pop.getMenu();
        m.add(Menu.NONE, 0, Menu.NONE, "리뷰(2017)");
        m.add(Menu.NONE, 1, Menu.NONE, "리뷰(2018)");


        pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        Intent intent = new Intent(getActivity().getApplicationContext(), Review17.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intentt = new Intent(getActivity().getApplicationContext(), Review18.class);
                        startActivity(intentt);
                        break;
                }
                return false;
            }
        });

        pop.show();
    }

    /**
     * Builds one label prefix per list row. Every slot starts as "" and each loop fills a range
     * with a number shifted down by the count of header rows above it, for example i = 62 gives
     * "61. " and i = 230 gives "221. ". Slots no loop touches, such as 0, 51, 52 to 61, 176 to 185
     * and 208 to 227, stay empty, so those rows show only the asset text. The 390 size matches the
     * positions realize() and the Adapter's header list cover.
     */
    public void loading() {
        lesson = new String[390];
        {
            for (int i = 0; i <= 389; i++) {
                lesson[i] = "";
            }
            for (int i = 1; i <= 50; i++) {
                lesson[i] = Integer.toString(i) + ". ";
            }
            for (int i = 62; i <= 81; i++) {
                lesson[i] = Integer.toString(i - 1) + ". ";
            }
            for (int i = 93; i <= 112; i++) {
                lesson[i] = Integer.toString(i - 2) + ". ";
            }
            for (int i = 124; i <= 143; i++) {
                lesson[i] = Integer.toString(i - 3) + ". ";
            }
            for (int i = 155; i <= 174; i++) {
                lesson[i] = Integer.toString(i - 4) + ". ";
            }
            for (int i = 187; i <= 206; i++) {
                lesson[i] = Integer.toString(i - 6) + ". ";
            }
            for (int i = 230; i <= 239; i++) {
                lesson[i] = Integer.toString(i - 9) + ". ";
            }
            for (int i = 241; i <= 250; i++) {
                lesson[i] = Integer.toString(i - 10) + ". ";
            }
            for (int i = 252; i <= 261; i++) {
                lesson[i] = Integer.toString(i - 11) + ". ";
            }
            for (int i = 263; i <= 272; i++) {
                lesson[i] = Integer.toString(i - 12) + ". ";
            }
            for (int i = 274; i <= 283; i++) {
                lesson[i] = Integer.toString(i - 13) + ". ";
            }
            for (int i = 285; i <= 294; i++) {
                lesson[i] = Integer.toString(i - 14) + ". ";
            }
            for (int i = 296; i <= 305; i++) {
                lesson[i] = Integer.toString(i - 15) + ". ";
            }
            for (int i = 307; i <= 316; i++) {
                lesson[i] = Integer.toString(i - 16) + ". ";
            }
            for (int i = 318; i <= 327; i++) {
                lesson[i] = Integer.toString(i - 17) + ". ";
            }
            for (int i = 329; i <= 338; i++) {
                lesson[i] = Integer.toString(i - 18) + ". ";
            }
            for (int i = 340; i <= 349; i++) {
                lesson[i] = Integer.toString(i - 19) + ". ";
            }
            for (int i = 351; i <= 360; i++) {
                lesson[i] = Integer.toString(i - 20) + ". ";
            }
            for (int i = 362; i <= 371; i++) {
                lesson[i] = Integer.toString(i - 21) + ". ";
            }
            for (int i = 373; i <= 382; i++) {
                lesson[i] = Integer.toString(i - 22) + ". ";
            }
            for (int i = 384; i <= 388; i++) {
                lesson[i] = Integer.toString(i - 23) + ". ";
            }
        }
    }

    public void listactivity() {
        ListView listview = root.findViewById(R.id.listView2);
        adapter = new Adapter();
        listview.setAdapter(adapter);
        // setSelection puts the given row at the top, so the last tapped row appears about two
        // rows below the top of the list.
        listview.setSelection(table - 2);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // On a tap: record the position in table, call sync(), store realize(position) in
            // Viewer.lesson and open Viewer. notifyDataSetChanged then redraws so the highlight
            // moves to the tapped row, and the position is saved under "table17" in preferences
            // "b2", with commit writing it synchronously.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                table = position;
                sync();
                Viewer.lesson = realize(position);
                Intent intent = new Intent(getActivity().getApplicationContext(), Viewer.class);
                startActivity(intent);
                adapter.notifyDataSetChanged();
                SharedPreferences pref = getActivity().getSharedPreferences("b2", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("table17", position);
                editor.commit();
            }
        });
    }

    /**
     * Maps a list row to the base name of its asset file under ACIM/. Header rows return a number
     * plus "p" or "s", e.g. 82 gives "81p" and 229 gives "221s". Other rows in a range subtract
     * the count of header rows before them: 83 - 2 = 81, 300 - 15 = 285. Rows 1 to 50, and any
     * value outside 0 to 389, fall to the final branch and return the number unchanged.
     */
    public static String realize(int i) {
        String realize = "";
        if (i == 0) {
            realize = "1p";
        } else if (i == 51) {
            realize = "51p";
        } else if (i >= 52 && i <= 81) {
            realize = Integer.toString(i - 1);
        } else if (i == 82) {
            realize = "81p";
        } else if (i >= 83 && i <= 112) {
            realize = Integer.toString(i - 2);
        } else if (i == 113) {
            realize = "111p";
        } else if (i >= 114 && i <= 143) {
            realize = Integer.toString(i - 3);
        } else if (i == 144) {
            realize = "141p";
        } else if (i >= 145 && i <= 174) {
            realize = Integer.toString(i - 4);
        } else if (i == 175) {
            realize = "171p";
        } else if (i >= 176 && i <= 185) {
            realize = Integer.toString(i - 5);
        } else if (i == 186) {
            realize = "181p";
        } else if (i >= 187 && i <= 206) {
            realize = Integer.toString(i - 6);
        } else if (i == 207) {
            realize = "201p";
        } else if (i >= 208 && i <= 227) {
            realize = Integer.toString(i - 7);
        } else if (i == 228) {
            realize = "221p";
        } else if (i == 229) {
            realize = "221s";
        } else if (i >= 230 && i <= 239) {
            realize = Integer.toString(i - 9);
        } else if (i == 240) {
            realize = "231s";
        } else if (i >= 241 && i <= 250) {
            realize = Integer.toString(i - 10);
        } else if (i == 251) {
            realize = "241s";
        } else if (i >= 252 && i <= 261) {
            realize = Integer.toString(i - 11);
        } else if (i == 262) {
            realize = "251s";
        } else if (i >= 263 && i <= 272) {
            realize = Integer.toString(i - 12);
        } else if (i == 273) {
            realize = "261s";
        } else if (i >= 274 && i <= 283) {
            realize = Integer.toString(i - 13);
        } else if (i == 284) {
            realize = "271s";
        } else if (i >= 285 && i <= 294) {
            realize = Integer.toString(i - 14);
        } else if (i == 295) {
            realize = "281s";
        } else if (i >= 296 && i <= 305) {
            realize = Integer.toString(i - 15);
        } else if (i == 306) {
            realize = "291s";
        } else if (i >= 307 && i <= 316) {
            realize = Integer.toString(i - 16);
        } else if (i == 317) {
            realize = "301s";
        } else if (i >= 318 && i <= 327) {
            realize = Integer.toString(i - 17);
        } else if (i == 328) {
            realize = "311s";
        } else if (i >= 329 && i <= 338) {
            realize = Integer.toString(i - 18);
        } else if (i == 339) {
            realize = "321s";
        } else if (i >= 340 && i <= 349) {
            realize = Integer.toString(i - 19);
        } else if (i == 350) {
            realize = "331s";
        } else if (i >= 351 && i <= 360) {
            realize = Integer.toString(i - 20);
        } else if (i == 361) {
            realize = "341s";
        } else if (i >= 362 && i <= 371) {
            realize = Integer.toString(i - 21);
        } else if (i == 372) {
            realize = "351s";
        } else if (i >= 373 && i <= 382) {
            realize = Integer.toString(i - 22);
        } else if (i == 383) {
            realize = "361p";
        } else if (i >= 384 && i <= 388) {
            realize = Integer.toString(i - 23);
        } else if (i == 389) {
            realize = "365p";
        } else {
            realize = Integer.toString(i);
        }
        return realize;
    }

    /**
     * Feeds the rows of lesson to listView2; each row's label is built fresh from assets and
     * preferences in getView.
     */
    class Adapter extends BaseAdapter {

        /**
         * Captures the lesson array reference when the Adapter is created; assigning a new array
         * to lesson later would not reach this adapter.
         */
        String[] items = lesson;

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            Context context = viewGroup.getContext();
            String data = items[i];
            TextView textView;
            View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.info, viewGroup, false);
            textView = v.findViewById(R.id.white);

            // These positions are exactly the ones realize() maps to a "p" or "s" name; blue text
            // sets them apart from the numbered rows.
            if (i == 0 || i == 51 || i == 82 || i == 113 || i == 144 || i == 175 || i == 186 || i == 207 || i == 228 || i == 229 || i == 240 || i == 251 || i == 262 || i == 273 || i == 284 || i == 295 || i == 306 || i == 317 || i == 328 || i == 339 || i == 350 || i == 361 || i == 372 || i == 383 || i == 389) {
                textView.setTextColor(Color.parseColor("#0000dd"));
            }

            // Highlights the row matching the static table field, so after a tap and
            // notifyDataSetChanged only the tapped row has the round2 background.
            if (i == table) {
                textView.setBackgroundResource(R.drawable.round2);
            }

            String text = "";
            try {

                InputStream is = getActivity().getAssets().open("ACIM/" + realize(i) + ".txt");

                // Sizes the buffer from available() and fills it with one read call; new String
                // decodes the bytes with the platform default charset.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                text = new String(buffer);

                // Keeps only the first paragraph: three passes shrink runs of spaces, blank lines
                // holding a space and triple line breaks become one blank line, the text is split
                // on that blank line, and line breaks inside the first part become spaces.
                // Example: "A\r\nB\r\n\r\nC" becomes "A B".
                text = text.replace("  ", " ").replace("  ", " ").replace("  ", " ");
                text = text.replace("\r\n \r\n", "\r\n\r\n");
                text = text.replace("\r\n\r\n\r\n", "\r\n\r\n");
                text = text.replace("\r\n\r\n\r\n", "\r\n\r\n");
                String[] split = text.split("\r\n\r\n");
                text = split[0];
                text = text.replace("\r\n", " ");
                text = text.replace("  ", " ");

            } catch (IOException e) {
                // On a missing or unreadable asset, text stays "" and the row shows only its
                // prefix.
                Log.e("AssetDemo", "read file from Asset", e);
            }

            // Prefixes the number label, then turns each occurrence of the asset name followed by
            // 과 into the name followed by a period, so a file starting "61과" shows "61." there.
            text = data + text;
            text = text.replace((realize(i) + "과"), (realize(i) + "."));

            // Reads three display names from preferences "c2", falling back to the given defaults,
            // and passes the text through Fx.god, Fx.holy and Fx.self with them before
            // Html.fromHtml renders any markup in it.
            SharedPreferences pref = getActivity().getSharedPreferences("c2", Context.MODE_PRIVATE);
            String name1 = pref.getString("God", "하느님");
            String name2 = pref.getString("Holy", "거룩");
            String name3 = pref.getString("Self", "자아");

            text = Fx.god(text, name1);
            text = Fx.holy(text, name2);
            text = Fx.self(text, name3);

            textView.setText(Html.fromHtml(text));

            return v;
        }
    }

    /**
     * Reads the whole "empty" asset into the empty field with the same single read as getView; on
     * IOException it logs and leaves empty unchanged.
     */
    public void emptywork() {
        try {
            InputStream is = getActivity().getAssets().open("empty");
            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();
            empty = new String(buffer);
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }

    /**
     * Strips every "p" and "s" from Viewer.lesson, so a name like "221s" becomes "221", then, only
     * when an active network reports connected or connecting, loads an update URL carrying id and
     * that number. Nothing is sent while offline and no retry follows.
     */
    public void sync() {
        // This local table hides the static field of the same name; the stored row position is not
        // changed here.
        String table = Viewer.lesson.replace("p", "");
        table = table.replace("s", "");
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net != null && net.isConnectedOrConnecting()) {
            String reviewupdate = "http://lesson-sync.example/e/update.php?id=" + id + "&lesson=" + table;
            // Created on first use and reused, so repeated taps load into the same WebView.
            if (web == null) web = new WebView(getContext());
            web.loadUrl(reviewupdate);
        }
    }
}
