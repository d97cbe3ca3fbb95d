/*
 * Lists the entries saved as file names in the 2017 folder of external storage, and shows each one
 * as a line of text from the bundled k17 assets. getlist turns every file name into a zero-padded,
 * sortable key in list. load wraps that array in Adapter. Both getView and the click dialog parse
 * a key back into a page, a group and a line, load the page through preload into the shared cell2
 * field, and read the line with recall. emptywork must run before any preload. The dialog can copy
 * the line or delete its file, after which the list is rebuilt at the same scroll position.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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

public class Review17 extends Activity {

    /**
     * Sorted keys built by getlist, one per file; Adapter captures this array when it is created.
     */
    String[] list;
    String pageText;
    /**
     * Contents of the asset named empty, read once by emptywork; preload deletes every occurrence
     * of it from each page.
     */
    String empty;
    /**
     * File count from the latest getlist, used as the list length by the jump methods; being
     * static, it is shared by every instance of this class.
     */
    public static int nn;
    public static String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Blocks of the page last loaded by preload and read by recall; every getView and every dialog
     * overwrites it.
     */
    String[] cell2;
    Adapter adapter;
    /**
     * First visible row that load scrolls back to; the delete button saves it before rebuilding
     * the list.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review1);

        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        // Runs before the list is built because each row's getView calls preload, which removes
        // the text read here.
        emptywork();

        // Any exception from reading the folder or parsing a file name ends setup here, is logged,
        // and the list is left without an adapter.
        try {
            getlist();
            load();
        } catch (Exception e) {
            Log.e("Review17", "list the marks", e);
        }
    }

    /**
     * Scrolls to the first row; the View argument is not used.
     */
    public void p1(View view) {
        ListView listView = findViewById(R.id.listView);
        listView.setSelection(0);
    }

    public void p2(View v) {
        ListView listView = findViewById(R.id.listView);
        // A tenth of the entries, rounded. 45 entries give 5, and fewer than 5 give 0, which leaves
        // the list in place.
        int howMuch = Math.round(nn / 10f);
        int newItem = listView.getFirstVisiblePosition() - howMuch;
        if (newItem < 0) {
            listView.setSelection(0);
        } else {
            listView.setSelection(newItem);
        }
    }

    /**
     * Moves forward by the same tenth as p2 and stops at the last row: with 45 entries and row 42
     * on top, 42 + 5 = 47 is clamped to 44.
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
     * Each file name needs at least three numeric parts split by '-', the first optionally marked
     * with p or s, or parsing throws. A name with one p keeps p, one with one s keeps s, and any
     * other gets v. Every number is then padded to three digits, so 12p-3-7 becomes 012p-003-007
     * and 5-2-1 becomes 005v-002-001.
     */
    public void getlist() {

        File dir = new File(sdcard + "/워크북/2017/");

        // listFiles returns null when the folder is missing or can't be read, and then
        // files.length throws; onCreate catches that.
        File[] files = dir.listFiles();
        nn = files.length;
        list = new String[nn];

        for (int b = 0; b < nn; b++) {
            list[b] = files[b].getName();
            String tempy = list[b];

            String sy = tempy.split("-")[0];
            String sm = tempy.split("-")[1];
            String sd = tempy.split("-")[2];

            // Only the number is parsed, so the marker is removed first: 12p gives 12.
            sy = sy.replace("p", "").replace("s", "");

            int fy = Integer.parseInt(sy);
            int fm = Integer.parseInt(sm);
            int fd = Integer.parseInt(sd);

            String ny = "";
            String nm = sm;
            String nd = sd;

            String first = "";

            // Splitting on p gives two parts when the name holds exactly one p with text after it;
            // s is tested only when that fails.
            String[] ps = tempy.split("p");
            String[] ss = tempy.split("s");

            if (ps.length == 2) {
                first = Integer.toString(fy) + "p";
            } else if (ss.length == 2) {
                first = Integer.toString(fy) + "s";
            } else {
                first = Integer.toString(fy) + "v";
            }

            // z sorts after p, s and v, so this key follows any other 365 key; the adapter and the
            // dialog turn it back into 365p.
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

            // The pad depends on the parsed value but is put before the text as written, so
            // leading zeros in the file name stay in the key.
            if (fm < 10) {
                nm = "00" + sm;
            } else if (fm < 100) {
                nm = "0" + sm;
            }

            if (fd < 10) {
                nd = "00" + sd;
            } else if (fd < 100) {
                nd = "0" + sd;
            }

            list[b] = ny + "-" + nm + "-" + nd;
        }

        // String order, which the three-digit padding makes follow numeric order: 009 sorts before
        // 012.
        Arrays.sort(list);
    }

    /**
     * Loads the asset k17/<contents>.txt into cell2. After the empty text is removed, spacing and
     * blank lines are tidied, the first block is dropped, the period after each digit is removed,
     * and the rest is split on blank lines, so cell2[0] holds the file's second block. An
     * IOException is only logged, and cell2 keeps the previous page.
     */
    public void preload(String contents) {
        try {
            InputStream is = getAssets().open("k17/" + contents + ".txt");
            // available() sizes the buffer, one read fills it, and new String decodes it with the
            // platform default charset.
            int s = is.available();
            byte[] buffer = new byte[s];
            is.read(buffer);
            is.close();
            pageText = new String(buffer);
            pageText = pageText.replace(empty, "");
            // Three passes shrink a run of up to eight spaces to one: 8 become 4, then 2, then 1.
            pageText = pageText.replace("  ", " ");
            pageText = pageText.replace("  ", " ");
            pageText = pageText.replace("  ", " ");
            // A line holding one space becomes empty, and three line breaks become two, so such
            // gaps still split as a single separator.
            pageText = pageText.replace("\r\n \r\n", "\r\n\r\n");
            pageText = pageText.replace("\r\n\r\n\r\n", "\r\n\r\n");

            String[] cell = pageText.split("\r\n\r\n");
            String pageText2 = "";
            // Starts at 1, so the file's first block is left out; each kept block gets its
            // separator back.
            for (int a = 1; a <= cell.length - 1; a++) {
                pageText2 = pageText2 + cell[a] + "\r\n\r\n";
            }

            // Every digit followed by a period loses the period, wherever it appears: 3. becomes
            // 3.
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

            cell2 = pageText.split("\r\n\r\n");

        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }

    /**
     * Both arguments count from 1: group picks the block in cell2, and verse picks a line of that
     * block after Fx.denumber and Fx.peace. recall(3, 7) reads cell2[2] and returns its seventh
     * line. preload must already have loaded the page, and values past its end throw
     * ArrayIndexOutOfBoundsException.
     */
    public String recall(int group, int verse) {
        String re = cell2[group - 1];

        return Fx.peace(Fx.denumber(re)).split("\r\n")[verse - 1];
    }

    /**
     * If the asset can't be read, empty stays null and the error is only logged.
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
     * getlist must run first, since the new Adapter captures list when it is built.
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
                // The item is a padded key from list, which dialog parses back.
                String data = parent.getAdapter().getItem(position).toString();
                dialog(data);
            }
        });
    }

    /**
     * Turns a page code into its display label and leaves other codes unchanged, so 12p stays 12p.
     * Only the exact code 1p becomes In, which keeps codes such as 181p out of that rule. The
     * chain runs in order, so 181p gives I181 because it is replaced before 81p; the other order
     * would give 1Rev2.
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

        // Removing v and restoring 365p undoes markers that getlist adds only for sorting;
        // parseInt then drops the padding.
        String ed = argu.replace("v", "").replace("365z", "365p");

        String sy = ed.split("-")[0];
        String sm = ed.split("-")[1];
        String sd = ed.split("-")[2];

        sy = sy.replace("p", "").replace("s", "");
        final int fy = Integer.parseInt(sy);
        final int fm = Integer.parseInt(sm);
        final int fd = Integer.parseInt(sd);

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

        String all = recall(fm, fd);

        // Fx.god gets the line and the c2 preference God, which defaults to 하느님; bold tags are
        // then stripped because the message shows plain text.
        final String copy = Fx.god(all, getSharedPreferences("c2", MODE_PRIVATE).getString("God", "하느님"))
                .replace("<b>", "").replace("</b>", "").trim();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title + ":" + Integer.toString(fm));

        builder.setMessage(copy.trim());

        // No action of its own; the dialog closes on any of its buttons.
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNegativeButton("복사", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the same tag-free text the message shows.
                clipboard.setText(copy);
                Toast.makeText(getApplicationContext(), "복사되었습니다", Toast.LENGTH_SHORT).show();
            }
        });

        final String B = Integer.toString(fm);
        final String C = Integer.toString(fd);
        final String A = first;

        builder.setNeutralButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String from = A + "-" + B + "-" + C;

                String savePath = sdcard + "/워크북/2017/";

                String fullPath = savePath + from;
                File f = new File(fullPath);
                if (f.exists()) {
                    f.delete();
                    ListView listView = findViewById(R.id.listView);
                    // The scroll position is saved before getlist and load replace the list and
                    // adapter, and load restores it.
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
     * Each row parses its key the same way the dialog does and re-reads the page through preload,
     * so every getView replaces the shared cell2.
     */
    class Adapter extends BaseAdapter {

        /**
         * A later getlist needs a new adapter to be seen, and load supplies one.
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
            String sd = ed.split("-")[2];

            sy = sy.replace("p", "").replace("s", "");
            int fy = Integer.parseInt(sy);
            int fm = Integer.parseInt(sm);
            int fd = Integer.parseInt(sd);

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

            String all = recall(fm, fd);

            String content = Fx.god(all, getSharedPreferences("c2", MODE_PRIVATE).getString("God", "하느님"));

            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom4, parent, false);

            // Html.fromHtml shows the label in bold blue, then a break and the line, which may
            // keep its own bold tags.
            String contents = "<font color=#0066cc><b>" + title + ":" + Integer.toString(fm) + "</b></font><br>" + content;

            TextView textview_white = view.findViewById(R.id.white);

            textview_white.setText(Html.fromHtml(contents));

            return view;
        }
    }
}
