/*
 * Lists the entries saved as file names in the mode18 folder of external storage, and shows each
 * one as a line from the bundled k18 assets. getlist turns each two-part name into a padded,
 * sortable key in list, and load wraps that array in Adapter. Both getView and the click dialog
 * parse a key back into a page and a line number, load the page through preload into the shared
 * cell2 field, and read the line with recall. emptywork must run before any preload. The dialog
 * can copy the line or delete its file, after which the list is rebuilt at the same scroll
 * position.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Review18 extends Activity {

    /**
     * Sorted keys from getlist; Adapter captures this array when built.
     */
    String[] list;
    String pageText;
    /**
     * Text of the asset named empty, deleted from every page by preload.
     */
    String empty;
    /**
     * File count from the latest getlist and the list length for the jump methods; static, so it
     * is shared by all instances.
     */
    public static int nn;
    public static String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Lines of the page last loaded by preload; every getView and every dialog replaces it.
     */
    String[] cell2;
    Adapter adapter;
    /**
     * Row that load scrolls back to; the delete button saves it before rebuilding.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review2);

        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        // Must come before the list is built, since every getView calls preload.
        emptywork();

        // Any exception from reading the folder or parsing a name ends setup here, is logged, and
        // the list is left without an adapter.
        try {
            getlist();
            load();
        } catch (Exception e) {
            Log.e("Review18", "list the marks", e);
        }
    }

    public void p1(View view) {
        ListView listView = findViewById(R.id.listView);
        listView.setSelection(0);
    }

    public void p2(View v) {
        ListView listView = findViewById(R.id.listView);
        // A tenth of the entries, rounded. 45 entries move 5 rows, and fewer than 5 move none.
        int howMuch = Math.round(nn / 10f);
        int newItem = listView.getFirstVisiblePosition() - howMuch;
        if (newItem < 0) {
            listView.setSelection(0);
        } else {
            listView.setSelection(newItem);
        }
    }

    /**
     * Moves forward by the same tenth as p2, clamped to the last row: with 45 entries and row 42
     * on top, 47 becomes 44.
     */
    public void p3(View v) {
        ListView listView = findViewById(R.id.listView);
        int howMuch = Math.round(nn / 10f);
        int newItem = listView.getFirstVisiblePosition() + howMuch;
        if (newItem > nn - 1) {
            listView.setSelection(nn - 1);
        } else {
            listView.setSelection(newItem);
        }
    }

    /**
     * Jumps to the last row, index nn - 1.
     */
    public void p4(View view) {
        ListView listView = findViewById(R.id.listView);
        listView.setSelection(nn - 1);
    }

    /**
     * Each name needs at least two numeric parts split by '-', the first optionally marked with p
     * or s, or parsing throws. The marker is kept, or v is added when there is none, and both
     * numbers are padded to three digits: 12s-4 becomes 012s-004 and 7-10 becomes 007v-010.
     */
    public void getlist() {

        File dir = new File(sdcard + "/워크북/mode18/");

        // A missing or unreadable folder gives null, so files.length throws; onCreate catches
        // that.
        File[] files = dir.listFiles();
        nn = files.length;
        list = new String[nn];

        for (int b = 0; b < nn; b++) {
            list[b] = files[b].getName();
            String tempy = list[b];

            String sy = tempy.split("-")[0];
            String sm = tempy.split("-")[1];

            // The marker is removed so the number parses: 12s gives 12.
            sy = sy.replace("p", "").replace("s", "");

            int fy = Integer.parseInt(sy);
            int fm = Integer.parseInt(sm);

            String ny = "";
            String nm = sm;

            String first = "";

            // Exactly one p with text after it gives two parts; s is tested only when that fails.
            String[] ps = tempy.split("p");
            String[] ss = tempy.split("s");

            if (ps.length == 2) {
                first = Integer.toString(fy) + "p";
            } else if (ss.length == 2) {
                first = Integer.toString(fy) + "s";
            } else {
                first = Integer.toString(fy) + "v";
            }

            // z sorts after p, s and v, so this key follows other 365 keys; the adapter and the
            // dialog restore 365p.
            if (first.contains("365p")){
                first = first.replace("365p", "365z");
            }

            // 정렬되도록 앞에 0을 채운다
            if (fy < 10) {
                ny = "00" + first;
            } else if (fy < 100) {
                ny = "0" + first;
            } else {
                ny = first;
            }

            // The pad is put before the text as written, so leading zeros in the name are kept in
            // the key.
            if (fm < 10) {
                nm = "00" + sm;
            } else if (fm < 100) {
                nm = "0" + sm;
            }

            list[b] = ny + "-" + nm;
        }

        Arrays.sort(list);
    }

    /**
     * Loads k18/<contents>.txt into cell2 as single lines, cleaned as follows: the empty text is
     * removed, spaces and blank lines are tidied, the first block is dropped, and digit periods
     * are removed. An IOException is only logged, and cell2 keeps the previous page.
     */
    public void preload(String contents) {
        try {
            InputStream is = getAssets().open("k18/" + contents + ".txt");
            // The buffer is sized by available() and filled by one read, then decoded with the
            // platform default charset.
            int s = is.available();
            byte[] buffer = new byte[s];
            is.read(buffer);
            is.close();
            pageText = new String(buffer);
            pageText = pageText.replace(empty, "");
            // Three passes shrink runs of up to eight spaces to one: 8, 4, 2, 1.
            pageText = pageText.replace("  ", " ");
            pageText = pageText.replace("  ", " ");
            pageText = pageText.replace("  ", " ");
            pageText = pageText.replace("\r\n \r\n", "\r\n\r\n");
            pageText = pageText.replace("\r\n\r\n\r\n", "\r\n\r\n");

            String[] cell = pageText.split("\r\n\r\n");
            String pageText2 = "";
            // Index 0, the first block, is skipped.
            for (int a = 1; a <= cell.length - 1; a++) {
                pageText2 = pageText2 + cell[a] + "\r\n\r\n";
            }

            // Every digit-period pair loses its period, wherever it appears.
            pageText = pageText2.replace("1.", "1");
            pageText = pageText.replace("2.", "2");
            pageText = pageText.replace("3.", "3");
            pageText = pageText.replace("4.", "4");
            pageText = pageText.replace("5.", "5");
            pageText = pageText.replace("6.", "6");
            pageText = pageText.replace("7.", "7");
            pageText = pageText.replace("8.", "8");
            pageText = pageText.replace("9.", "9");
            pageText = pageText.replace("0.", "0");

            // Each blank-line separator becomes a line break plus a marker, so blocks keep a
            // visible start but take no empty line: A\r\nB\r\n\r\nC becomes A\r\nB\r\n*^^* C.
            pageText = pageText.replace("\r\n\r\n", "\r\n*^^* ");
            pageText = Fx.peace2(pageText);

            cell2 = pageText.split("\r\n");

        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }

    /**
     * verse counts from 1 across the whole page; the block marker and surrounding spaces are
     * removed before Fx.denumber. preload must have loaded the page, and a verse past the last
     * line throws ArrayIndexOutOfBoundsException.
     */
    public String recall(int verse) {
        String re = cell2[verse - 1];

        return Fx.denumber(re.replace("*^^*","").trim());
    }

    /**
     * On a read failure, empty stays null and the error is only logged.
     */
    public void emptywork() {
        try {
            InputStream is = getAssets().open("empty");
            int s = is.available();
            byte[] buffer = new byte[s];
            is.read(buffer);
            is.close();
            empty = new String(buffer);
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }

    /**
     * Builds a fresh Adapter, which captures the current list, and restores position.
     */
    public void load() {
        ListView listView = findViewById(R.id.listView);
        adapter = new Adapter();
        listView.setAdapter(adapter);
        listView.setSelection(position);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                String data = parent.getAdapter().getItem(position).toString();
                dialog(data);
            }
        });
    }

    /**
     * Gives the display label for a page code and leaves unknown codes unchanged. Only the exact
     * code 1p becomes In. Because 181p is replaced before 81p, it gives I181 rather than 1Rev2.
     */
    public String day(String x) {
        String delx = "";
        if (x.equals("1p")) {
            delx = x.replace("1p", "In");
        } else {
            delx = x;
        }
        return delx
                .replace("181p", "I181")
                .replace("51p", "Rev1")
                .replace("81p", "Rev2")
                .replace("111p", "Rev3")
                .replace("141p", "Rev4")
                .replace("171p", "Rev5")
                .replace("201p", "Rev6")
                .replace("221p", "IP2")
                .replace("361p", "IF")
                .replace("365p", "Ep")
                .replace("221s", "ST1")
                .replace("231s", "ST2")
                .replace("241s", "ST3")
                .replace("251s", "ST4")
                .replace("261s", "ST5")
                .replace("271s", "ST6")
                .replace("281s", "ST7")
                .replace("291s", "ST8")
                .replace("301s", "ST9")
                .replace("311s", "ST10")
                .replace("321s", "ST11")
                .replace("331s", "ST12")
                .replace("341s", "ST13")
                .replace("351s", "ST14");
    }

    public void dialog(String argu) {
        AlertDialog dialog = createDialogBox(argu);
        dialog.show();
    }

    private AlertDialog createDialogBox(String argu) {

        // Removes the v marker and restores 365p, undoing what getlist added for sorting.
        String ed = argu.replace("v", "").replace("365z", "365p");

        String sy = ed.split("-")[0];
        String sm = ed.split("-")[1];

        sy = sy.replace("p", "").replace("s", "");
        final int fy = Integer.parseInt(sy);
        final int fm = Integer.parseInt(sm);

        String first = "";

        String[] ps = ed.split("p");
        String[] ss = ed.split("s");

        if (ps.length == 2) {
            first = Integer.toString(fy) + "p";
        } else if (ss.length == 2) {
            first = Integer.toString(fy) + "s";
        } else {
            first = Integer.toString(fy);
        }

        String title = day(first);

        preload(first);
        String all = recall(fm);

        SharedPreferences sp = getSharedPreferences("c2", MODE_PRIVATE);
        String God = sp.getString("God", "하느님");
        String Holy = sp.getString("Holy", "거룩");
        String Self = sp.getString("Self", "자아");

        // The line passes through Fx.god, Fx.holy and Fx.self with the c2 preferences God, Holy
        // and Self, each with its own default; bold tags are stripped for the plain-text message.
        final String copy = Fx.self(Fx.holy(Fx.god(all, God), Holy), Self)
                .replace("<b>", "").replace("</b>", "").trim();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);

        builder.setMessage(copy);

        // No action; any button closes the dialog.
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNegativeButton("복사", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(copy);
                Toast.makeText(getApplicationContext(), "복사되었습니다", Toast.LENGTH_SHORT).show();
            }
        });

        final String B = Integer.toString(fm);
        final String A = first;

        builder.setNeutralButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String from = A + "-" + B;

                String savePath = sdcard + "/워크북/mode18/";

                String fullPath = savePath + from;
                File f = new File(fullPath);
                if (f.exists()) {
                    f.delete();
                    ListView listView = findViewById(R.id.listView);
                    // Saved before getlist and load replace the list, so load can scroll back
                    // here.
                    position = listView.getFirstVisiblePosition();
                    getlist();
                    load();
                }
            }
        });

        // 다이얼로그를 생성하고 알려준다.
        return builder.create();
    }

    /**
     * Each row parses its key like the dialog does, re-reads its page through preload, and so
     * replaces the shared cell2.
     */
    class Adapter extends BaseAdapter {

        /**
         * Captured at construction; load builds a new adapter after each getlist.
         */
        String[] items = list;

        @Override
        public int getCount() {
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

            String argu = items[position].trim();

            String ed = argu.replace("v", "").replace("365z", "365p");

            String sy = ed.split("-")[0];
            String sm = ed.split("-")[1];

            sy = sy.replace("p", "").replace("s", "");
            int fy = Integer.parseInt(sy);
            int fm = Integer.parseInt(sm);

            String first = "";

            String[] ps = ed.split("p");
            String[] ss = ed.split("s");

            if (ps.length == 2) {
                first = Integer.toString(fy) + "p";
            } else if (ss.length == 2) {
                first = Integer.toString(fy) + "s";
            } else {
                first = Integer.toString(fy);
            }

            String title = day(first);
            preload(first);

            String all = recall(fm);

            SharedPreferences sp = getSharedPreferences("c2", MODE_PRIVATE);
            String God = sp.getString("God", "하느님");
            String Holy = sp.getString("Holy", "거룩");
            String Self = sp.getString("Self", "자아");

            String content = Fx.self(Fx.holy(Fx.god(all, God), Holy), Self);

            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom4, parent, false);

            // Html.fromHtml shows the label in bold teal, then a break and the line.
            String contents = "<font color=#00aa99><b>" + title + "</b></font><br>" + content;

            TextView textview_white = view.findViewById(R.id.white);

            textview_white.setText(Html.fromHtml(contents));

            return view;
        }
    }
}
