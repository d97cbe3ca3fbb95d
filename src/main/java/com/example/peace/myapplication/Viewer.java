/*
 * Shows one lesson's text as a numbered list of lines, lets the reader mark single lines, and
 * remembers where they stopped reading. onCreate reads a filler text, the lesson text and its
 * video id from assets. In preload it turns the text into a title paragraph in tag and the static
 * cell2 array of lines with paragraph-start markers. listactivity then hands cell2 to the Adapter
 * and restores the saved row. The Adapter picks a layout per line and colours it from two shared
 * sources: the "title" flag in the "ss" preferences, which titleset flips, and marker files on
 * external storage, which bubble creates and deletes; scroll position is kept per lesson in "a4",
 * and presence requests go out as the screen starts and stops.
 */
package com.example.peace.myapplication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class Viewer extends Activity {

    /**
     * Lesson code such as "181p" or "221s"; it keys the saved row in "a4", names the asset files
     * and begins every marker file name.
     */
    public static String lesson;
    /**
     * Display lines of the current lesson, filled by preload; the Adapter copies this reference
     * when it is built, so a later preload does not change an existing adapter.
     */
    public static String[] cell2;
    String content;
    String videoId;
    String God;
    String Holy;
    String Self;
    /**
     * Title paragraph of the lesson, with its line breaks and runs of spaces folded, shown in the
     * header or in a toast.
     */
    String tag;
    /**
     * Contents of the "empty" asset; preload removes every occurrence of it from the lesson text
     * before splitting.
     */
    String empty;
    /**
     * Copied from Workbook2K.id when this activity object is created, then sent as the id
     * parameter of both presence requests.
     */
    String id = Workbook2K.id;

    Adapter adapter;
    /**
     * Zero-based first visible row, loaded from "a4" under the lesson key, updated when scrolling
     * stops and written back by save.
     */
    int position;
    /**
     * Root of shared external storage, joined with marks to form the folder that holds one empty
     * file per marked line.
     */
    String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
    // The text's asset folder and the marks' folder; Viewer2 reads and marks the k18 version.
    String text = "ACIM/";
    String marks = "/워크북/ACIM/";
    boolean isAllPermissionsGranted;
    // The one WebView that sends this screen's presence GETs.
    WebView web;


    /**
     * Each time the screen becomes visible, a login=3 request is scheduled for one second later;
     * see login3.
     */
    @Override
    public void onStart() {
        super.onStart();
        login3();
    }

    /**
     * On leaving the screen the login=1 request goes out at once, and the row is saved with
     * commit, which writes synchronously before the activity can be ended.
     */
    @Override
    public void onStop() {
        super.onStop();
        login1();
        save();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewer3);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        // Must run before preload, which passes empty to String.replace.
        emptywork();
        // The static lesson is gone when the process was ended behind this screen; it is the last
        // opened row's, which the start restores the same way.
        if (lesson == null) lesson = Fragment1.realize(getSharedPreferences("b2", MODE_PRIVATE).getInt("table17", 0));
        SharedPreferences pref = getSharedPreferences("a4", MODE_PRIVATE);
        // The saved row is keyed by the lesson code itself, so each lesson keeps its own place; it
        // is 0, the first row, for a lesson never saved.
        position = pref.getInt(lesson, 0);
        SharedPreferences pref2 = getSharedPreferences("c2", MODE_PRIVATE);
        // Chosen renderings of three words, each defaulting to the first matching option in the
        // popup menu.
        God = pref2.getString("God", "하느님");
        Holy = pref2.getString("Holy", "거룩");
        Self = pref2.getString("Self", "자아");
        // Order matters: preload fills tag and cell2, listactivity builds the adapter from cell2,
        // and titleload uses tag.
        preload();
        listactivity();
        titleload();

    }

    /**
     * Saves the row before finishing, and hands the same lesson to Viewer2 through its static
     * field before starting it.
     */
    public void window(View v) {
        save();
        finish();
        Viewer2.lesson = lesson;
        startActivity(new Intent(this, Viewer2.class));
    }

    /**
     * A toast shows the string as is, so the bold tags are removed rather than appearing as
     * literal text.
     */
    public void idea(View v) {
        String text = Fx.god(tag, God);
        text = Fx.holy(text, Holy);
        text = Fx.self(text, Self);
        text = text.replace("<b>", "");
        text = text.replace("</b>", "");
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Redrawing every row is needed because getView reads the same "title" flag to colour rows and
     * marked text.
     */
    public void ideaview(View v) {
        titleset();
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies the stored header mode without changing it: true shows tag as HTML with the chosen
     * words, otherwise day() shows the short label. The default is false, so a first run shows the
     * label.
     */
    public void titleload() {
        SharedPreferences pref = getSharedPreferences("ss", MODE_PRIVATE);
        boolean titleShown = pref.getBoolean("title", false);

        if (titleShown) {
            String text = Fx.god(tag, God);
            text = Fx.holy(text, Holy);
            text = Fx.self(text, Self);
            TextView tv = findViewById(R.id.tv);
            tv.setText(Html.fromHtml(text));

        } else {
            day();
        }

        ListView list = findViewById(R.id.listView);

        if (titleShown) {
            // These are the same two colours the Adapter gives each row, so the list and its rows
            // match in both modes.
            list.setBackgroundColor(Color.parseColor("#b2c7da"));
        } else {
            list.setBackgroundColor(Color.parseColor("#d0e0c0"));
        }
    }

    /**
     * Flips the header mode and stores it with commit, so the getView calls that follow through
     * notifyDataSetChanged already read the new value.
     */
    public void titleset() {
        SharedPreferences pref = getSharedPreferences("ss", MODE_PRIVATE);
        boolean titleShown = pref.getBoolean("title", false);
        if (titleShown == false) {
            String text = Fx.god(tag, God);
            text = Fx.holy(text, Holy);
            text = Fx.self(text, Self);
            TextView tv = findViewById(R.id.tv);
            tv.setText(Html.fromHtml(text));
            titleShown = true;

        } else {
            day();
            titleShown = false;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("title", titleShown);
        editor.commit();

        ListView list = findViewById(R.id.listView);
        if (titleShown == true) {
            list.setBackgroundColor(Color.parseColor("#b2c7da"));
        } else {
            list.setBackgroundColor(Color.parseColor("#d0e0c0"));

        }
    }

    /**
     * The chosen word is stored at once in "c2". The header shows it the next time it is built.
     * The body shows a new God word only after the next onCreate, because preload, which applies
     * it to the body, runs only there.
     */
    public void pop(View v) {
        ImageButton button = findViewById(R.id.option);

        PopupMenu popup = new PopupMenu(this, button);
        final MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.Holiness1:
                        Holy = "거룩";
                        saveNames();
                        Toast.makeText(getApplicationContext(), "Holiness : 거룩함", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.Holiness2:
                        Holy = "신성";
                        saveNames();
                        Toast.makeText(getApplicationContext(), "Holiness : 신성함", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.God1:
                        God = "하느님";
                        saveNames();
                        Toast.makeText(getApplicationContext(), "God : 하느님", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.God2:
                        God = "신";
                        saveNames();
                        Toast.makeText(getApplicationContext(), "God : 신", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.God3:
                        God = "하나님";
                        saveNames();
                        Toast.makeText(getApplicationContext(), "God : 하나님", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.Self1:
                        Self = "자아";
                        saveNames();
                        Toast.makeText(getApplicationContext(), "Self : 자아", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.Self2:
                        Self = "참나";
                        saveNames();
                        Toast.makeText(getApplicationContext(), "Self : 참나", Toast.LENGTH_LONG).show();
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Reads the whole asset into a string in Android's default charset, UTF-8; on failure empty
     * stays null.
     */
    public void emptywork() {

        try {
            InputStream is = getAssets().open("empty");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            empty = new String(buffer);
        } catch (
                IOException e)

        {
            Log.e("AssetDemo", "read file from Asset", e);
        }

    }

    /**
     * Worked example: paragraphs T, A and B give tag T and content "A\r\n\r\nB\r\n\r\n". The
     * marker step turns this into "A\r\n*^^* B\r\n*^^* ". If the Fx calls keep the markers, the
     * split yields rows "A", "*^^* B" and a trailing "*^^* ", which the Adapter shows as a blank
     * row. Each single line break inside a paragraph starts a row of its own.
     */
    public void preload() {


        try {
            InputStream is = getAssets().open(text + lesson + ".txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            content = new String(buffer);
            content = content.replace(empty, "");

            // Three passes shrink a run of up to eight spaces to one: 8 becomes 4, then 2, then 1.
            content = content.replace("  ", " ");
            content = content.replace("  ", " ");
            content = content.replace("  ", " ");

            // A line holding only a space becomes empty, so it counts as a paragraph break; the
            // two passes then shrink, for example, four line breaks in a row to two.
            content = content.replace("\r\n \r\n", "\r\n\r\n");
            content = content.replace("\r\n\r\n\r\n", "\r\n\r\n");
            content = content.replace("\r\n\r\n\r\n", "\r\n\r\n");
            // Paragraphs are separated by two CRLF pairs exactly; a text with no such pair becomes
            // one paragraph, all of it the title, and the body is left empty.
            String[] line = content.split("\r\n\r\n");

            // the first paragraph is the title, the rest is the body
            content = "";
            // Starts at 1 to skip the title; every remaining paragraph gets its separator back,
            // the last one too, and that is what produces the trailing marker row.
            for (int i = 1; i <= line.length - 1; i++) {
                content = content + line[i] + "\r\n\r\n";
            }

            tag = line[0];
            tag = tag.replace("\r\n", " ");
            tag = tag.replace("  ", " ");
            tag = tag.replace("  ", " ");
            tag = tag.replace("  ", " ");


            // Drops every dot that directly follows a digit: "12. Text" becomes "12 Text" because
            // "2." matches, and "3.5" becomes "35".
            content = content.replace("1.", "1");
            content = content.replace("2.", "2");
            content = content.replace("3.", "3");
            content = content.replace("4.", "4");
            content = content.replace("5.", "5");
            content = content.replace("6.", "6");
            content = content.replace("7.", "7");
            content = content.replace("8.", "8");
            content = content.replace("9.", "9");
            content = content.replace("0.", "0");
            // mark paragraph starts with *^^*
            content = content.replace("\r\n\r\n", "\r\n*^^* ");

            content = Fx.peace2(content);
            content = Fx.god(content, God);
            cell2 = content.split("\r\n");

        } catch (
                IOException e)

        {
            Log.e("AssetDemo", "read file from Asset", e);
        }


        // The video id is read in its own try, so a missing video asset leaves videoId unchanged
        // and does not affect the text.
        try {
            InputStream is = getAssets().open("youtube/" + lesson + ".txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            videoId = new String(buffer);
        } catch (
                IOException e)

        {
            Log.e("AssetDemo", "read file from Asset", e);

        }

    }

    /**
     * Passes the id from the youtube asset to whatever app handles the vnd.youtube scheme, and
     * also as the VIDEO_ID extra.
     */
    public void play(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        intent.putExtra("VIDEO_ID", videoId);
        startActivity(intent);
    }

    public void save() {
        SharedPreferences pref = getSharedPreferences("a4", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(lesson, position);
        editor.commit();
    }

    /**
     * Replacement order matters where one code contains another: for "181p" the label becomes "워크북
     * I181" before the "81p" rule runs, which then finds nothing. "1p" is handled only on an exact
     * match because it is contained in codes like "11p". Codes without a rule, such as "11p", are
     * shown as they are.
     */
    public void day() {
        String text = "워크북 " + lesson;
        if (lesson.equals("1p")) {
            text = text.replace("1p", "In");
        }
        text = text.replace("181p", "I181");
        text = text.replace("51p", "Rev1");
        text = text.replace("81p", "Rev2");
        text = text.replace("111p", "Rev3");
        text = text.replace("141p", "Rev4");
        text = text.replace("171p", "Rev5");
        text = text.replace("201p", "Rev6");
        text = text.replace("221p", "IP2");
        text = text.replace("361p", "IF");
        text = text.replace("365p", "Ep");
        text = text.replace("221s", "ST1");
        text = text.replace("231s", "ST2");
        text = text.replace("241s", "ST3");
        text = text.replace("251s", "ST4");
        text = text.replace("261s", "ST5");
        text = text.replace("271s", "ST6");
        text = text.replace("281s", "ST7");
        text = text.replace("291s", "ST8");
        text = text.replace("301s", "ST9");
        text = text.replace("311s", "ST10");
        text = text.replace("321s", "ST11");
        text = text.replace("331s", "ST12");
        text = text.replace("341s", "ST13");
        text = text.replace("351s", "ST14");
        TextView tv = findViewById(R.id.tv);
        tv.setText(Html.fromHtml(text));
    }


    /**
     * Writes all three choices together with commit, so the next onCreate reads whatever the menu
     * last set.
     */
    public void saveNames() {
        SharedPreferences pref2 = getSharedPreferences("c2", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = pref2.edit();
        editor2.putString("God", God);
        editor2.putString("Holy", Holy);
        editor2.putString("Self", Self);
        editor2.commit();
    }


    public void listactivity() {

        final ListView list = findViewById(R.id.listView);
        adapter = new Adapter();
        list.setAdapter(adapter);
        // position comes from getFirstVisiblePosition, so this zero-based jump lands on the same
        // row at the top.
        list.setSelection(position);


        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // position is recorded only when scrolling stops, not on every frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    position = list.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll frame; the play icon has one look while the first row is at
                // the top and another once it has scrolled away.
                ImageButton button = findViewById(R.id.play);
                if (firstVisibleItem == 0) {
                    button.setImageResource(R.drawable.youtube10);
                } else {
                    button.setImageResource(R.drawable.youtube30);
                }
            }
        });

    }


    /**
     * Serves one row per line of cell2. getView inflates a new row on every call instead of
     * reusing convertView. It uses blank for a lone marker, we11 for the first row and each
     * paragraph start, and we22 for every other line.
     */
    class Adapter extends BaseAdapter {

        String[] items = cell2;

        @Override
        public int

        getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];

        }

        @Override
        public long getItemId(int position) {

            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();

            // Trimming turns the trailing "*^^* " into the lone marker; on a paragraph start the
            // marker is the first word.
            String s = items[position].trim();
            String firstWord = s.split(" ")[0];


            // Strips 'p' and 's' to get the number, e.g. "181p" gives 181 and "221s" gives 221;
            // the code must hold only digits apart from these letters, or parseInt throws
            // NumberFormatException.
            String digits = lesson.replace("p", "");
            digits = digits.replace("s", "");
            int lessonNumber = Integer.parseInt(digits);

            TextView textView;
            if (s.equals("*^^*")) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.blank, parent, false);
                textView = convertView.findViewById(R.id.textitem);
                textView.setText(Html.fromHtml(s));

            } else if (digits.equals(Viewer.lesson) && (lessonNumber >= 51 && lessonNumber <= 60) || digits.equals(Viewer.lesson) && (lessonNumber >= 81 && lessonNumber <= 90) || digits.equals(Viewer.lesson) && (lessonNumber >= 111 && lessonNumber <= 120) || digits.equals(Viewer.lesson) && (lessonNumber >= 141 && lessonNumber <= 150) || digits.equals(Viewer.lesson) && (lessonNumber >= 171 && lessonNumber <= 180) || digits.equals(Viewer.lesson) && (lessonNumber >= 201 && lessonNumber <= 220) || digits.equals(Viewer.lesson) && (lessonNumber >= 221 && lessonNumber <= 365)) {

                // Reached only when digits equals the lesson, that is when the code has no 'p' or
                // 's', and the number lies in one of the listed ranges. The layout rule here is
                // the same as in the branches below.
                if (position == 0 || firstWord.equals("*^^*")) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.we11, parent, false);
                    textView = convertView.findViewById(R.id.textitem);
                    s = s.replace("*^^*", "");
                    s = Fx.denumber(s);
                    textView.setText(Html.fromHtml(s));


                } else {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.we22, parent, false);
                    textView = convertView.findViewById(R.id.textitem);
                    s = s.replace("*^^*", "");
                    s = Fx.denumber(s);
                    textView.setText(Html.fromHtml(s));
                }

            } else if (position == 0 || firstWord.equals("*^^*")) {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.we11, parent, false);
                textView = convertView.findViewById(R.id.textitem);
                s = s.replace("*^^*", "");
                s = Fx.denumber(s);
                textView.setText(Html.fromHtml(s));

            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.we22, parent, false);
                textView = convertView.findViewById(R.id.textitem);
                s = s.replace("*^^*", "");
                s = Fx.denumber(s);
                textView.setText(Html.fromHtml(s));
            }


            // Every layout used above, blank included, must contain parent, textView and bubble,
            // since these lookups run for every row; the last row's layout also needs top.
            LinearLayout row = convertView.findViewById(R.id.parent);
            // Reading the flag here for each row is what lets ideaview recolour the list with
            // notifyDataSetChanged alone.
            SharedPreferences pref = getSharedPreferences("ss", MODE_PRIVATE);
            boolean titleShown = pref.getBoolean("title", false);

            if (titleShown == true) {
                row.setBackgroundColor(Color.parseColor("#b2c7da"));
            } else {
                row.setBackgroundColor(Color.parseColor("#d0e0c0"));
            }
            // from here on position is the 1-based line number
            position++;
            String number = Integer.toString(position);
            // Single-digit numbers are padded with two trailing spaces, e.g. 7 becomes "7  ";
            // numbers of two or more digits are not padded.
            if (number.length() == 1) {
                number = number + "  ";
            }
            TextView numberView = convertView.findViewById(R.id.textView);
            numberView.setText(number);
            // Only the last row shows top; after preload that is usually the blank trailing-marker
            // row.
            if (position == items.length) {
                TextView top = convertView.findViewById(R.id.top);
                top.setVisibility(View.VISIBLE);
            }
            LinearLayout bubble = convertView.findViewById(R.id.bubble);
            // The bubble's view id is the zero-based row index. bubble(View) reads it back and
            // adds 1, so its file name matches the one-based number built above.
            bubble.setId(position - 1);

            // Only blank rows still equal the marker here, because the other branches removed it
            // from s, so their bubble stays visible.
            if (s.equals("*^^*")) {
                bubble.setVisibility(View.INVISIBLE);
            }


            String sPath = sdcard + marks;
            // The file name is the lesson, a dash and the one-based line number, e.g. "181p-12"
            // for the twelfth row; bubble builds the same path.
            String lpath = sPath + Viewer.lesson + "-" + Integer.toString(position);
            File file = new File(lpath);

            // A marked line's text is blue in title mode and green otherwise. Since each row is
            // freshly inflated, unmarked lines need no reset to the layout's colour.
            if (file.exists()) {
                if (titleShown == true) {
                    textView.setTextColor(Color.parseColor("#0055ee"));
                } else {
                    textView.setTextColor(Color.parseColor("#009966"));
                }
            }
            return convertView;
        }
    }

    /**
     * Toggles the mark of the tapped row. The permission request only starts a dialog and returns,
     * so the file work below runs in this same call whatever the answer.
     */
    public void bubble(View v) {
        showPermissionsDialog();
        int id = v.getId();
        String sPath = sdcard + marks;
        // 해당 디렉토리가 없을 경우 디렉토리를 생성
        File file1 = new File(sPath);
        // mkdirs returns false without error when the folder already exists, so calling it on
        // every tap is harmless.
        file1.mkdirs();
        String numb = Integer.toString(id + 1);

        String lpath = sPath + lesson + "-" + numb;
        File file = new File(lpath);
        // 파일이 있으면 삭제, 없으면 생성
        if (file.exists()) {
            file.delete();
        } else {
            try {
                // The file is left empty; its existence alone marks the line.
                FileOutputStream fos = new FileOutputStream(lpath);
                String add = "";
                fos.write(add.getBytes());
                fos.close();
            } catch (FileNotFoundException e) {
                // On failure the line stays unmarked, and the list is still refreshed below.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reports the created or deleted path to the media scanner so the media store picks up the
        // change; notifyDataSetChanged then redraws the row colours from the files.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://" + lpath));
        sendBroadcast(intent);
        adapter.notifyDataSetChanged();
    }


    /**
     * The Handler is made here on the main thread, so the posted block runs there, where the
     * WebView must be created and used. The request is sent only while a network is connected or
     * connecting, and the WebView is made once and then shared with login1.
     */
    public void login3() {
        final Handler handler = new Handler();
        // The timer thread is a daemon, so it does not keep the process alive, and it ends once
        // its one task has run.
        final Timer timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        if (activeNetwork != null && isConnected) {
                            String url = "http://login.example/e/login.php?id=" + id + "&login=3";
                            if (web == null) web = new WebView(Viewer.this);
                            web.loadUrl(url);
                        }
                    }
                });
            }
        };
        timer.schedule(task, 1000);
    }


    /**
     * Sends the login=1 request straight away from onStop on the main thread, under the same
     * connectivity check, reusing or creating the shared WebView.
     */
    public void login1() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (activeNetwork != null && isConnected) {
            String url = "http://login.example/e/login.php?id=" + id + "&login=1";
            if (web == null) web = new WebView(Viewer.this);
            web.loadUrl(url);
        }
    }

    /**
     * Asks for storage write and account access on Android 6.0 and later. Older versions grant
     * manifest permissions at install, so the flag is set at once.
     */
    public void showPermissionsDialog() {
        // Marshmallow 버전 이상에서만 권한 동의를 진행하면 됨
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Must match the case handled in onRequestPermissionsResult.
            int permsRequestCode = 1000;
            int permission1 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permission2 = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
            if(permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED ) {
                isAllPermissionsGranted = true;
                return;
            }
            String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS };
            requestPermissions(perms, permsRequestCode);
        } else {
            isAllPermissionsGranted = true;
        }
    }

    /**
     * Sets the flag only when every requested permission was granted. An empty result, which
     * arrives when the request is interrupted, leaves it unchanged, and nothing here sets it back
     * to false.
     */
    @Override
    public void 
    onRequestPermissionsResult(int requestCode,
                               String permissions[],
                               int[] grantResults) {
        switch (requestCode) {
            case 1000:{
                if (grantResults.length > 0) {
                    boolean checker = true;
                    for(int i=0; i<grantResults.length; i++){
                        if(grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                            checker = false;
                        }
                    }
                    if(checker) {
                        isAllPermissionsGranted = true;
                    }
                }
                return;
            }
        }
    }
}
