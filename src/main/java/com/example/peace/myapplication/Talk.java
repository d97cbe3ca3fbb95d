/*
 * Shows a paged board of posts fetched over HTTP and lets the user write, copy or delete them.
 * sync and the "+" row start a synchronize thread that downloads a page of "<br>"-separated
 * records. The parse step is posted to the main thread through handler. It places the page in
 * front of receivedText, rebuilds the parallel postNo/authorId/title/body/date arrays and
 * listItems, and calls listactivity to install a fresh Adapter3. Clicks map a row back into those
 * arrays and open a dialog whose buttons depend on an authority level. After a write or delete, a
 * timer resets receivedText and page and calls sync again.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Talk extends Activity {

    /**
     * Copied from Workbook2K when the activity is constructed; id is compared with each post's
     * authorId to decide whether the delete button is offered.
     */
    String id = Workbook2K.id;
    String userName = Workbook2K.userName;

    /**
     * Rendered rows: index 0 always holds "+", and each index from 1 up holds one HTML string per
     * post.
     */
    public static String[] listItems;
    /**
     * lang and top are read here but assigned elsewhere; lang goes into every view and delete URL,
     * and top becomes the heading text.
     */
    public static String lang;
    public static String top;
    Adapter3 adapter;
    /**
     * Raw text of every page fetched since the last reset. Each new page is placed in front of it,
     * and a refresh empties it so only the first page remains.
     */
    String receivedText = "";
    String[] entries;
    /**
     * The first request asks for records 1 to pageSize; page counts the pages loaded so the "+"
     * row can ask for the next range.
     */
    int pageSize = 30;
    int page = 1;
    /**
     * Made on the main thread together with the activity, so runnables posted from the download
     * thread or the timers run where views may be touched.
     */
    Handler handler = new Handler();
    /**
     * Number of "<br>" pieces in the latest download, used to scroll the list to the last newly
     * loaded row.
     */
    int received = 0;
    /**
     * Parallel arrays filled from the same split entries: post k sits at index k in each and is
     * shown at list row k + 1, because row 0 is the "+" item.
     */
    String[] postNo;
    String[] authorId;
    String[] title;
    String[] body;
    String[] date;

    // 수신 텍스트에서 제거할 문자열 (assets/empty)
    String empty;
    String nickname;
    // The one WebView that sends the deletes.
    WebView browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talk);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        TextView tv = findViewById(R.id.tv);
        tv.setText(top);

        // nickname
        SharedPreferences pref = getSharedPreferences("e", MODE_PRIVATE);
        nickname = pref.getString("nick", userName);

        // emptywork runs before sync because the parse step removes the string it loads from every
        // download.
        emptywork();
        buttonset();
        sync();
    }

    // 게시물 작성
    public void buttonset() {
        ImageButton write_btn = findViewById(R.id.imageButton6);
        write_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Write.class);
                // Request code 1004 is the one onActivityResult checks to refresh the list after a
                // successful write.
                startActivityForResult(intent, 1004);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result from write
        if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                // The refresh waits 500 ms. The timer task only posts to a main-thread handler, so
                // receivedText and page change on the same thread as the parse step.
                final Handler handle = new Handler();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        handle.post(new Runnable() {
                            @Override
                            public void run() {
                                receivedText = "";
                                page = 1;
                                sync();
                            }
                        });
                    }
                };
                Timer t = new Timer(true);
                t.schedule(tt, 500);
            }
        }
    }

    // emptywork
    public void emptywork() {
        try {
            // The whole asset is read into one buffer sized by available() and turned into a
            // String with the platform default charset.
            InputStream is = getAssets().open("empty");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            empty = new String(buffer);
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }


    // SYNC
    public void sync() {
        //인터넷 혹은 모바일데이터 수행중인지 체크
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = manager.getActiveNetworkInfo();
        // With no active or connecting network nothing is requested, and the current list stays as
        // it is.
        if (mobile != null && mobile.isConnectedOrConnecting()) {
            // With pageSize 30 this asks for records 1 to 30.
            String urlStr = "http://talk.example/"+lang+"/view.php?s=1&e=" + pageSize;
            synchronize thread = new synchronize(urlStr);
            thread.start();
        }
    }


    // for DIALOG
    // 1 확인
    // 2 복사
    // 3 삭제
    public void dialog(final String no, final String title, final String body, int authority) {
        // authority 1 gives only the confirm button, 2 adds copy, and 3 adds copy and delete; the
        // thresholds are tested in createDialogBox.
        AlertDialog dialog = createDialogBox(no, title, body, authority);
        dialog.show();
    }

    private AlertDialog createDialogBox(final String no, final String title, final String body_i, int authority) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Undoes the &lt; and &gt; escapes so both the message and the copied text show literal
        // angle brackets.
        final String body = body_i.replace("&lt;", "<").replace("&gt;", ">");

        // 다이얼로그 안드로이드 셋팅
        builder.setTitle(title);
        builder.setMessage(body);

        builder.setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // 복사 권한
        if (authority >= 2) {
            builder.setNegativeButton("복사",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Copies the unescaped body, not the HTML row shown in the list.
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(body);
                            Toast.makeText(getApplicationContext(), "복사되었습니다", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        // 삭제 권한
        if (authority >= 3) {
            builder.setNeutralButton("삭제",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String url = "http://talk.example/" + lang + "/delete.php?no=" + no;
                            // One WebView is created on the first delete and reused for later
                            // ones; the delete is sent by loading the URL in it.
                            if (browser == null) browser = new WebView(Talk.this);
                            browser.loadUrl(url);
                            // The toast is shown as soon as the load starts, without waiting for
                            // the page to answer.
                            Toast.makeText(getApplicationContext(), "삭제되었습니다", Toast.LENGTH_SHORT).show();

                            // Same delayed refresh as after writing: after 500 ms the list reloads
                            // from the first page, so the deleted post drops out.
                            final Handler handle = new Handler();
                            TimerTask tt = new TimerTask() {
                                @Override
                                public void run() {
                                    handle.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            receivedText = "";
                                            page = 1;
                                            sync();
                                        }
                                    });
                                }
                            };
                            Timer t = new Timer(true);
                            t.schedule(tt, 500);
                        }
                    });
        }

        return builder.create();
    }


    // SYNC Sync Sync Sync Sync
    class synchronize extends Thread {

        String urlStr;

        public synchronize(String str) {
            urlStr = str;
        }

        public void run() {
            try {

                // The HTTP request runs on this background thread, since Android rejects network
                // calls on the main thread; only the parsing is posted back.
                final String output = request(urlStr);

                handler.post(new Runnable() {
                    public void run() {
                        try {
                            // Counts the pieces of the new page alone, before it is merged. For
                            // "a<br>b<br>\n" the split gives a, b and the trailing newline, so
                            // received is 3.
                            received = output.split("<br>").length;

                            // Because the page is prepended, a page fetched with "+" lands before
                            // the rows already shown.
                            receivedText = output + receivedText;
                            receivedText = receivedText.replace(empty, "");
                            entries = receivedText.split("<br>");

                            int listsize = entries.length;
                            postNo = new String[listsize];
                            authorId = new String[listsize];
                            title = new String[listsize];
                            body = new String[listsize];
                            date = new String[listsize];
                            // All arrays are sized by the number of pieces. listItems uses every
                            // slot (row 0 plus one per record), while the others leave their last
                            // slot null.
                            listItems = new String[listsize];

                            SimpleDateFormat format = new SimpleDateFormat("yy-M-d h:mm a", Locale.US);
                            int i = 0;

                            // Stops at listsize - 2 to skip the trailing piece after the last
                            // "<br>". With 3 pieces it handles indexes 0 and 1 and fills listItems
                            // 1 and 2.
                            for (int index = 0; index <= listsize - 2; index++) {
                                // Fields in a record are separated by "#%%#" in the order number,
                                // author id, title, body, time; a record with fewer than five
                                // fields throws here.
                                postNo[index] = entries[index].split("#%%#")[0];
                                authorId[index] = entries[index].split("#%%#")[1];
                                title[index] = entries[index].split("#%%#")[2];
                                body[index] = entries[index].split("#%%#")[3];
                                date[index] = entries[index].split("#%%#")[4];
                                // format date
                                long time = Long.parseLong(date[index]);
                                date[index] = format.format(new Date(time));

                                // Title in bold blue, then the body, then the formatted time in
                                // light grey, as one HTML string per row for Html.fromHtml in
                                // Adapter3.
                                listItems[i + 1] = "<font color=#0066cc><b>" + title[index] + "</b></font> <br>" + body[index] + "<br><font color=#cccccc>" + date[index] + "</font>";
                                i++;
                            }

                            // first item
                            listItems[0] = "+";
                            // A new adapter is installed on every parse so the list picks up the
                            // newly made listItems array.
                            listactivity();
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private String request(String urlStr) {
            StringBuilder output = new StringBuilder();
            try {
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (conn != null) {
                    // Only the connect step is limited to 10 s; no read timeout is set.
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    int resCode = conn.getResponseCode();
                    // Any status other than 200 leaves output empty. The parse step turns that
                    // into one empty piece and rebuilds the existing text with received 1.
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line = null;
                        while (true) {
                            line = reader.readLine();
                            if (line == null) {
                                break;
                            }

                            // readLine drops line ends, so each line gets a "\n" back; that is why
                            // the text after the last "<br>" is a piece of its own.
                            output.append(line + "\n");
                        }

                        reader.close();
                        conn.disconnect();
                    }
                }
            } catch (Exception ex) {
                // An exception is logged, and whatever was read before it is still returned.
                Log.e("SampleHTTP", "Exception in processing response.", ex);
                ex.printStackTrace();
            }

            return output.toString();
        }
    }

    // list activity
    public void listactivity() {
        ListView listview = findViewById(R.id.listView2);
        adapter = new Adapter3();
        listview.setAdapter(adapter);
        // Scrolls to row received - 1. With 3 pieces that is row 2, the last record of the page
        // just placed at the top under the "+" row.
        listview.setSelection(received - 1);

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
                //인터넷 혹은 모바일데이터 수행중인지 체크
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = manager.getActiveNetworkInfo();
                if (mobile != null && mobile.isConnectedOrConnecting()) {
                    // "+" 항목은 제외
                    if (position != 0) {
                        String no = postNo[position - 1];
                        String title = Talk.this.title[position - 1];
                        String body = Talk.this.body[position - 1];

                        // 만약 작성자와 아이디가 일치한다면 삭제버튼까지 띄움
                        if (authorId[position - 1].equals(Talk.this.id)) {
                            dialog(no, title, body, 3);
                        }
                        else {
                            dialog(no, title, body, 2);
                        }
                    }
                }
                return true;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //인터넷 혹은 모바일데이터 수행중인지 체크
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = manager.getActiveNetworkInfo();
                if (mobile != null && mobile.isConnectedOrConnecting()) {
                    // "+"를 눌렀을 경우
                    if (position == 0) {
                        // 이전날짜 정보를 동기화
                        int s = page * pageSize + 1;
                        int e = page * pageSize + pageSize;
                        page++;
                        String urlStr = "http://talk.example/"+lang+"/view.php?s=" + s + "&e=" + e;
                        synchronize thread = new synchronize(urlStr);
                        thread.start();

                    } else {
                        // 내용에 따라 다이얼로그 표시
                        String no = postNo[position - 1];
                        String title = Talk.this.title[position - 1];
                        String body = Talk.this.body[position - 1];
                        // A short press opens the dialog with authority 1, which shows the confirm
                        // button only.
                        dialog(no, title, body, 1);
                    }
                }
            }
        });
    }


    // Talk Array Adapter
    public class Adapter3 extends BaseAdapter {
        /**
         * Keeps the listItems array that existed when the adapter was made; later parses replace
         * the static field, not this reference.
         */
        String[] items = listItems;

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();

            String listItem = items[position].trim();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call; convertView is not reused.
            View v = inflater.inflate(R.layout.custom4, parent, false);

            // TextView Set
            TextView textView = v.findViewById(R.id.white);

            // center
            if (position == 0) {
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.parseColor("#777777"));
                textView.setBackgroundColor(Color.parseColor("#88eeeeee"));
            }

            textView.setText(Html.fromHtml(listItem));
            return v;
        }
    }
}
