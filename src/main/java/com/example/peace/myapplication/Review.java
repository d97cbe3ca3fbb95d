/*
 * Lists saved marks, one per file in the ACIM folder on external storage, each named by a section
 * key and a line number, and shows the matching line from the bundled ACIM text assets. getlist
 * turns file names into zero-padded keys so a plain string sort puts them in numeric order, and
 * the adapter and dialog undo that padding to get the asset name, its label from day, and the line
 * through preload then recall. preload and recall share cell2, so recall must follow a preload of
 * the same file. A tapped row opens a dialog that can copy the line or delete its file, after
 * which the list is rebuilt at the same scroll position.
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

public class Review extends Activity {
    /**
     * Resolved once when the class loads; getlist and the delete button both build the marks
     * folder path from it.
     */
    public static String sdcard;
    static {
        sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    /**
     * Static count of mark files from the last getlist, used by the arrow handlers as the row
     * count.
     */
    public static int nn;
    String[] list;
    /**
     * Scroll position that load restores; the delete button stores the first visible row here
     * before rebuilding.
     */
    int position = 0;
    String content, empty; //이컬의 내용
    /**
     * Lines of the text most recently read by preload; recall indexes into it.
     */
    String[] cell2; //문단별나눈것
    /**
     * Passed to Fx.god for every loaded passage.
     */
    String God;
    Adapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review3);

        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        /*** 변수들 ***/
        SharedPreferences sp = getSharedPreferences("c2", MODE_PRIVATE);
        God = sp.getString("God", "하느님");

        /*** 운전하기 ***/
        emptywork();
        // getlist must run before load, since the adapter copies list when it is built.
        try {
            getlist();
            load();
        } catch (Exception e) {
            Log.e("Review", "list the marks", e);
        }
    }

    /*** 화살표1 ***/
    public void p1(View view) {
        ListView listView = findViewById(R.id.listView);
        listView.setSelection(0);
    }

    /*** 화살표2 ***/
    public void p2(View view) {
        ListView listView = findViewById(R.id.listView);
        int firstItem = listView.getFirstVisiblePosition();  //현재 화면의 첫번째 아이템의 position을 얻어옵니다.
        // The step is a tenth of the rows, rounded. With 45 files it jumps 5 rows, and with fewer
        // than 5 it does not move.
        int howMuch = Math.round(nn / 10f);
        int newItem = firstItem - howMuch;
        if (newItem < 0) {
            listView.setSelection(0);
        } else {
            listView.setSelection(newItem);
        }
    }

    /*** 화살표3 ***/
    public void p3(View view) {
        ListView listView = findViewById(R.id.listView);
        int firstItem = listView.getFirstVisiblePosition();  //현재 화면의 첫번째 아이템의 position을 얻어옵니다.
        // Same tenth-of-the-list step as p2, but forward and clamped to the last row.
        int howMuch = Math.round(nn / 10f);
        int newItem = firstItem + howMuch;
        if (newItem > nn - 1) {
            listView.setSelection(nn - 1);
        } else {
            listView.setSelection(newItem);
        }
    }

    /*** 화살표4 ***/
    public void p4(View view) {
        ListView listView = findViewById(R.id.listView);
        listView.setSelection(nn - 1);
    }

    public void getlist() {
        String folderPath = sdcard + "/워크북/ACIM/";
        File dir = new File(folderPath);
        // listFiles returns null when the folder is missing. A name without "-" or with
        // non-numeric parts also throws. In either case onCreate's catch logs it and leaves the
        // screen without a list.
        File[] files = dir.listFiles();
        nn = files.length;
        list = new String[nn];

        int i;
        for (i = 0; i < nn; i++) {
            list[i] = files[i].getName();
        }
        // Rewrites each name into a sort key: the first number is padded to three digits with a p,
        // s or v tag, the second to three digits, so "5p-12" becomes "005p-012" and "7-3" becomes
        // "007v-003", and 5p sorts before 12p, which plain text order would not do.
        for (i = 0; i < nn; i++) {
            //정렬을 위해, 문자열 파일제목 추출
            String temp = list[i], f1 = "", f2 = "", number1 = "", number2 = "";
            f1 = temp.split("-")[0]; //파일 앞부분 추출
            f2 = temp.split("-")[1]; //파일 뒷부분 추출
            number1 = f1.replace("p", ""); //앞 숫자자르기
            number1 = number1.replace("s", ""); //앞 숫자자르기
            int n1 = Integer.parseInt(number1); //앞 숫자 변환
            int n2 = Integer.parseInt(f2); //뒷 숫자 변환

            String[] Identify1 = temp.split("p");
            String[] Identify2 = temp.split("s");
            String result;
            // A name splitting on p into exactly two pieces is a p entry, likewise for s; a name
            // with neither is tagged v.
            if (Identify1.length == 2) {
                result = Integer.toString(n1) + "p";
            } else if (Identify2.length == 2) {
                result = Integer.toString(n1) + "s";
            } else {
                result = Integer.toString(n1) + "v";
            }

            // 365p becomes 365z so it sorts after the other entries numbered 365, since z follows
            // s and v.
            result = result.replace("365p","365z");
            if (n1 < 10) {
                f1 = "00" + result;
            } else if (n1 < 100) {
                f1 = "0" + result;
            } else {
                f1 = result;
            }
            if (n2 < 10) {
                f2 = "00" + f2;
            } else if (n2 < 100) {
                f2 = "0" + f2;
            }
            list[i] = f1 + "-" + f2;
        }
        Arrays.sort(list); //크기순으로 정렬해줄래~
    }

    public void preload(String e) {
        //파일리더
        try {
            InputStream raw = getAssets().open("ACIM/" + e + ".txt"); //파일열기
            int size = raw.available();
            byte[] buffer = new byte[size];
            raw.read(buffer);
            raw.close();
            content = new String(buffer);
            content = content.replace(empty, "");
            // Each pass shrinks a run of spaces to about half, so runs of up to eight spaces end
            // as one: 8, 4, 2, 1.
            content = content.replace("  ", " ");
            content = content.replace("  ", " ");
            content = content.replace("  ", " ");
            // A blank line holding a space becomes empty, and the two passes turn runs of up to
            // three blank lines into one.
            content = content.replace("\r\n \r\n", "\r\n\r\n");
            content = content.replace("\r\n\r\n\r\n", "\r\n\r\n");
            content = content.replace("\r\n\r\n\r\n", "\r\n\r\n");

            String[] cell1 = content.split("\r\n\r\n"); //세부문단 배열로 나눴음

            //[0]빼고 인덱스로 저장하려고 함
            int i;
            String combine = "";
            // Rebuilds the text from the second paragraph on, so the first never appears; a file
            // with no blank line yields empty content.
            for (i = 1; i <= cell1.length - 1; i++) {
                combine = combine + cell1[i] + "\r\n\r\n";
            }
            content = combine;

            // Drops the period after each digit, so a paragraph number like "12." becomes "12".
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
            // Each paragraph break becomes one line break plus the *^^* marker, so after the split
            // below each paragraph starts a line with that marker, while single breaks inside a
            // paragraph also start new entries.
            content = content.replace("\r\n\r\n","\r\n*^^* ");
            content = Fx.peace2(content);
            content = Fx.god(content, God);

            cell2 = content.split("\r\n"); //한줄당 인덱스 변수를 만듬

        } catch (IOException e2) {
            Log.e("AssetDemo", "read file from Asset", e2);
        }
    }

    /**
     * n is 1-based, so mark 1 reads cell2[0]; a number past the line count throws
     * ArrayIndexOutOfBoundsException.
     */
    public String recall(int n) {
        String result = cell2[n - 1].replace("*^^*", "").trim();
        result = Fx.denumber(result);
        return result;
    }

    public void emptywork() {
        try {
            InputStream raw = getAssets().open("empty");
            int size = raw.available();
            byte[] buffer = new byte[size];
            raw.read(buffer);
            raw.close();
            empty = new String(buffer);
        } catch (IOException e2) {
            Log.e("AssetDemo", "read file from Asset", e2);
        }
    }

    public void load() {
        //리스트뷰 세팅
        ListView listView = findViewById(R.id.listView) ;
        adapter = new Adapter();
        listView.setAdapter(adapter); // 리스트뷰가 어댑터를 사용할 수 있게
        listView.setSelection(position); //몇번째로? 0이면 맨위로

        // 여기에 리스너를 붙인다.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String str = adapterView.getAdapter().getItem(position).toString();
                // 클릭하면 다이얼로그를 띄운다.
                dialog(str);
            }
        });
    }

    class Adapter extends BaseAdapter {
        /**
         * Captured when the adapter is built; getlist makes a new array, so load must build a new
         * Adapter to show it.
         */
        String[] items = list;

        public Adapter() {
        }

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
        public View getView(int i, View convertView, ViewGroup parent) {

            // Each row inflates a new view and rereads and reparses its whole text file, since
            // convertView is not reused and preload keeps only one file.
            Context context = parent.getContext() ;
            String item = items[i];
            item = item.trim();
            item = item.replace("v","");
            item = item.replace("365z","365p");
            String f1 = "", f2 = "", number1 = "", n12 = "";
            f1 = item.split("-")[0]; //파일 앞부분 추출
            f2 = item.split("-")[1]; //파일 뒷부분 추출
            number1 = f1.replace("p", "");
            number1 = number1.replace("s", "");
            int n1 = Integer.parseInt(number1); //앞 숫자 변환
            int n2 = Integer.parseInt(f2); //뒷 숫자 변환

            String[] Identify1 = item.split("p");
            String[] Identify2 = item.split("s");
            if (Identify1.length == 2) {
                n12 = Integer.toString(n1) + "p";
            } else if (Identify2.length == 2) {
                n12 = Integer.toString(n1) + "s";
            } else {
                n12 = Integer.toString(n1);
            }
            // day needs the unpadded key, as its rules match text like "51p"; preload then reads
            // ACIM/5p.txt for the example above.
            String d = day(n12);
            preload(n12);
            String s = recall(n2);

            final View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom4, parent, false);

            // Html.fromHtml shows the label in bold teal and also renders any <b> tags inside the
            // line, which the dialog strips instead.
            String temp = "<font color=#00aa99><b>" + d + "</b></font><br>" + s;
            TextView textView = view.findViewById(R.id.white);
            textView.setText(Html.fromHtml(temp));

            return view;
        }
    }

    public String day(String n) {
        // Only "1p" needs an exact match; the rest replace substrings in order, so "181p" is
        // handled before "81p" and becomes "I181" rather than "1Rev2". Keys with no rule, such as
        // "7" or "12p", come back unchanged.
        n = (n.equals("1p")) ? n.replace("1p","In") : n;
        n = n.replace("181p","I181");
        n = n.replace("51p","Rev1");
        n = n.replace("81p","Rev2");
        n = n.replace("111p","Rev3");
        n = n.replace("141p","Rev4");
        n = n.replace("171p","Rev5");
        n = n.replace("201p","Rev6");
        n = n.replace("221p","IP2");
        n = n.replace("361p","IF");
        n = n.replace("365p","Ep");
        n = n.replace("221s","ST1");
        n = n.replace("231s","ST2");
        n = n.replace("241s","ST3");
        n = n.replace("251s","ST4");
        n = n.replace("261s","ST5");
        n = n.replace("271s","ST6");
        n = n.replace("281s","ST7");
        n = n.replace("291s","ST8");
        n = n.replace("301s","ST9");
        n = n.replace("311s","ST10");
        n = n.replace("321s","ST11");
        n = n.replace("331s","ST12");
        n = n.replace("341s","ST13");
        n = n.replace("351s","ST14");
        return n;
    }

    public void dialog(String str){

        final AlertDialog alert = createDialogBox(str);

        alert.show();
    }

    // 다이얼로그 생성
    private AlertDialog createDialogBox(String str) {

        // Parses the clicked key the same way as getView, so the title and line match the tapped
        // row.
        String f1 = "", f2 = "", number1 = "", n12 = ""; //클릭하면 다이얼로그 형성
        String item = str.replace("v", "");
        item = item.replace("365z", "365p");
        f1 = item.split("-")[0]; //파일 앞부분 추출
        f2 = item.split("-")[1]; //파일 뒷부분 추출
        number1 = f1.replace("p", "");
        number1 = number1.replace("s", "");
        int n1 = Integer.parseInt(number1); //앞 숫자 변환
        int n2 = Integer.parseInt(f2); //뒷 숫자 변환

        String[] Identify1 = item.split("p");
        String[] Identify2 = item.split("s");
        if (Identify1.length == 2) {
            n12 = Integer.toString(n1) + "p";
        } else if (Identify2.length == 2) {
            n12 = Integer.toString(n1) + "s";
        } else {
            n12 = Integer.toString(n1);
        }
        final String fileN1 = n12;
        String title = day(n12);
        preload(n12);
        String message = recall(n2);
        // AlertDialog.Builder 클래스를 이용하여 Dialog 생성
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title); // 다이얼로그의 제목 설정
        // The dialog shows plain text, so bold tags are removed, and the copied text has none
        // either.
        message = message.replace("<b>","");
        message = message.replace("</b>","");
        message = message.trim();
        final String copy = message;
        builder.setMessage(copy); // 다이얼로그의 메세지 설정
        // Has no action of its own; AlertDialog dismisses itself after any of its buttons is
        // pressed.
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { //확인누르면

            }
        });
        builder.setNegativeButton("복사", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(copy);
                Toast.makeText(Review.this.getApplicationContext(), "복사되었습니다", Toast.LENGTH_SHORT).show();
            }
        });
        final String page = Integer.toString(n2);
        builder.setNeutralButton("삭제", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rebuilds the file name from the unpadded key, such as "5p-12" or "7-3" for a v
                // entry; a file whose name isn't in that form is not found and nothing happens.
                String path = fileN1 + "-" + page;
                String folderPath = sdcard + "/워크북/ACIM/";
                path = folderPath + path;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                    ListView lv = findViewById(R.id.listView);
                    // The first visible row is saved so load scrolls back there once getlist and a
                    // fresh adapter show the shorter list.
                    position = lv.getFirstVisiblePosition();
                    getlist();
                    load();
                }
            }
        });

        return builder.create(); // 생성한 Dialog 구성 반환
    }
}
