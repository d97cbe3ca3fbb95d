/*
 * Activity that shows the current card: show() picks one image and text pair from the Fx fields,
 * modify() trims that text for its card key, the word options saved under "c2" are applied, and
 * ImageDown fetches the picture in the background. Adapter splits the text on \r\n into HTML rows
 * and reads msg when it is built, so show() must run before listactivity(). The options menu saves
 * either the whole screen or the downloaded picture; when permissions must first be asked for,
 * chosen remembers which one and onRequestPermissionsResult carries it out.
 */
package com.example.peace.myapplication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Image extends Activity {
    /**
     * Row separator for Adapter; modify also joins its headers with it so they show as their own
     * row.
     */
    String line="\r\n";
    String msg;
    Adapter adapter;
    /**
     * Set only by ImageDown.onPostExecute when a download succeeds; null before that.
     */
    Bitmap bitmap;

    /**
     * Becomes true once both permissions are held and is never reset.
     */
    boolean isAllPermissionsGranted;
    // The save chosen from the menu (0 화면저장, 1 사진저장), done once the permissions are given.
    int chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        TextView title = findViewById(R.id.tv);
        title.setText("오늘의 묵상");
        // show() finishes msg before listactivity() builds the Adapter, which splits msg only
        // once.
        show();
        listactivity();
    }

    public void listactivity(){
        ListView listView = findViewById(R.id.listView);
        adapter = new Adapter();
        listView.setAdapter(adapter);
    }

    public void show() {
        // The key needs at least two dash parts for the title. Longer codes are replaced before a
        // shorter code they contain: 181p becomes I181 before the 81p rule runs, which would
        // otherwise turn it into 1Rev2.
        String[] array= Fx.file.split("-");
        String title=("워크북 " + array[0] + ":" + array[1])
                .replace("181p", "I181")
                .replace("51p","Rev1")
                .replace("81p","Rev2")
                .replace("111p","Rev3")
                .replace("141p","Rev4")
                .replace("171p","Rev5")
                .replace("201p","Rev6")
                .replace("221p","IP2")
                .replace("361p","IF")
                .replace("365p","Ep")
                .replace("221s","ST1")
                .replace("231s","ST2")
                .replace("241s","ST3")
                .replace("251s","ST4")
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
        String img=Fx.url;
        msg=Fx.msg;

        TextView title2 = findViewById(R.id.tv);
        title2.setText(title);

        // With a second image, the parity of the current second picks one of the two image/text
        // pairs. Odd seconds also append " (2)" to the name that modify() matches, so it takes the
        // "(2)" cases; the static Fx.file keeps the card's own name.
        String file = Fx.file;
        if(!Fx.url2.equals("")) {
            Calendar c = Calendar.getInstance();
            if (c.get(Calendar.SECOND) % 2 == 0) {
                img = Fx.url;
                msg=Fx.msg;

                // Both branches append the same decoded suffix to the title.
                title2.setText(title + " " + java.net.URLDecoder.decode("%F0%9F%92%95"));
            }
            else {
                img = Fx.url2;
                msg=Fx.msg2;

                file +=" (2)";
                title2.setText(title + " " + java.net.URLDecoder.decode("%F0%9F%92%95"));
            }
        }

        // Runs before the word options so that headers added by modify are rewritten by them too.
        modify(file);

        // The defaults are the words already in the text, which god, holy and self leave
        // unchanged.
        SharedPreferences pref2 = getSharedPreferences("c2", MODE_PRIVATE);
        String God = pref2.getString("God", "하느님");
        String Holy = pref2.getString("Holy", "거룩");
        String Self = pref2.getString("Self", "자아");

        msg = Fx.god(msg, God);
        msg = Fx.holy(msg, Holy);
        msg = Fx.self(msg, Self);

        // img holds only a name; the full .jpg address is built here and fetched off the UI
        // thread.
        img = "http://images.example/w/" + img + ".jpg";
        new ImageDown().execute(img);
    }

    /**
     * Each case rewrites msg in place for one card key so the excerpt reads as a whole sentence:
     * lcut and rcut trim leading and trailing words, then the dangling clause ending is replaced
     * by a sentence-final one. Keys ending in (2) apply to the second text; 158-8-3 and keys
     * without a case leave msg as it is.
     */
    public void modify(String file) {
        String header="";

        switch (file) {
            case "108-5-2":
                msg = Fx.lcut(msg, 9);
                msg = Fx.rcut(msg, 3);
                msg = msg.replace("것이", "것은");
                msg = msg.replace("충분하다고", "충분하다.");
                break;
            case "108-5-2 (2)":
                msg = Fx.lcut(msg, 9);
                msg = Fx.rcut(msg, 3);
                msg = msg.replace("것이", "것은");
                msg = msg.replace("충분하다고", "충분하다.");
                break;

            case "127-8-6":
                msg = Fx.rcut(msg, 5);
                msg = msg.replace("머무시면서", "머무실 것이다.");
                break;

            case "137-13-1 (2)":
                msg = Fx.lcut(msg, 7);
                msg = Fx.rcut(msg, 2);
                msg = msg.replace("기능임을", "기능이다.");
                break;

            case "158-7-1 (2)":
                msg = Fx.rcut(msg, 13);
                msg = msg.replace("보며,", "본다.");
                break;

            case "162-1-1":
                // The bold header is joined by the row separator, so Adapter shows it as its own
                // first row.
                header="<b>나는 하느님이 창조하신 그대로다.</b>";
                msg=header+line+msg;
                break;

            case "162-3-1":
                header="<b>나는 하느님이 창조하신 그대로다.</b>";
                msg=header+line+msg;
                break;

            case "171p-7-5":
                msg = Fx.lcut(msg, 6);
                msg = Fx.rcut(msg, 7);
                msg = msg.replace("이 수업이", "이 수업은");
                msg = msg.replace("보내졌음을", "보내졌다.");
                break;

            case "189-5-3":
                msg = msg.replace("그러나 너는 내면에서 느끼는 것을 바깥에서 볼 것이라는 봄(seeing)의 법칙을 배워서 잊지 말라.", "너는 내면에서 느끼는 것을 바깥에서 볼 것이다.");
                break;

            case "194-4-1":
                msg = msg.replace("따라서 너에게 실제로 시간에서 볼 수 있는 연속성의 부재를 이해하라는 것이 아니라,", "너에게");
                break;

            case "195-5-1":
                msg = msg.replace("그들이 우리와 공유하듯이 우리가 그들과 공유하는 ", "");
                break;

            case "213-1-4":
                msg = Fx.lcut(msg, 1);
                break;

            case "284-1-1":
                msg = Fx.rcut(msg, 17);
                msg = msg.replace("진리로서,", "진리다.");
                break;

            case "158-8-3":
                break;

            default:
                break;
        }

    }

    /**
     * click1 and click2 switch between the verti and horizon layouts; onPostExecute gives both
     * image views the same bitmap, so either layout shows the picture.
     */
    public void click1(View view){
        RelativeLayout verti = findViewById(R.id.verti);
        verti.setVisibility(View.INVISIBLE);
        RelativeLayout horizon=findViewById(R.id.horizon);
        horizon.setVisibility(View.VISIBLE);
    }
    
    public void click2(View view){
        RelativeLayout verti = findViewById(R.id.verti);
        verti.setVisibility(View.VISIBLE);
        RelativeLayout horizon=findViewById(R.id.horizon);
        horizon.setVisibility(View.INVISIBLE);
    }
    
    public void read(View view) {
        finish();
    }

    public void pop(View view){
        //팝업메뉴로 이동
        ImageButton optionbtn = findViewById(R.id.option);
        PopupMenu p=new PopupMenu(this, optionbtn);
        Menu menu=p.getMenu();
        // The item ids 0 and 1 are the values stored in chosen.
        menu.add(Menu.NONE, 0, Menu.NONE, "화면저장");
        menu.add(Menu.NONE, 1, Menu.NONE, "사진저장");

        p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId()){
                    case 0:
                        chosen = 0;
                        // If permission is already held the save runs now; otherwise the request
                        // is pending, the flag is still false, and onRequestPermissionsResult runs
                        // the save later.
                        showPermissionsDialog();
                        if (isAllPermissionsGranted) screen();
                        break;
                    case 1:
                        chosen = 1;
                        showPermissionsDialog();
                        if (isAllPermissionsGranted) picture();
                        break;
                }
                return false;
            }
        });
        p.show();
    }

    /**
     * Captures linear2 with the option and share buttons hidden and the colored acknowledgement
     * text shown, then restores them, so the saved image carries the text but not the buttons.
     * buildDrawingCache draws the views in their current state, which is why the toggles surround
     * it.
     */
    public void screen() {
        RelativeLayout widget = findViewById(R.id.linear2);
        ImageButton optionbtn = findViewById(R.id.option);
        ImageButton sharebtn = findViewById(R.id.imageButton6);
        TextView acknow = findViewById(R.id.textView5);
        acknow.setText(Html.fromHtml("<font color=#ff0000>A</font> <font color=#ff5200>C</font><font color=#ffa500>o</font><font color=#ffff00>u</font><font color=#acff00>r</font><font color=#59ff00>s</font><font color=#00ff00>e</font> <font color=#00ff52>i</font><font color=#00ffa5>n</font> <font color=#00ffff>M</font><font color=#00acff>i</font><font color=#0059ff>r</font><font color=#0000ff>a</font><font color=#5200ff>c</font><font color=#ac00ff>l</font><font color=#ff00ff>e</font><font color=#ff00ac>s</font>"));
        optionbtn.setVisibility(View.INVISIBLE);
        sharebtn.setVisibility(View.INVISIBLE);
        acknow.setVisibility(View.VISIBLE);

        widget.buildDrawingCache();
        save(widget.getDrawingCache());
        widget.destroyDrawingCache();

        optionbtn.setVisibility(View.VISIBLE);
        sharebtn.setVisibility(View.VISIBLE);
        acknow.setVisibility(View.INVISIBLE);
    }

    /**
     * Saves the downloaded image rather than the screen. bitmap is null until ImageDown delivers,
     * so compress throws, and the catch drops the empty file and says it was not saved.
     */
    public void picture(){
        save(bitmap);
    }

    /**
     * Saves bmp as a JPEG named by the time under 기적수업/ and tells whether it was saved.
     */
    void save(Bitmap bmp){
        long systime=System.currentTimeMillis();
        // Dots stand in for colons in the time; the name has one-second resolution, so two saves
        // in the same second write the same path.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        String str_curTime = dataFormat.format(new Date(systime));

        String filename=str_curTime+".jpg";
        String fileLocation = Environment.getExternalStorageDirectory().getAbsolutePath();
        File f=new File(fileLocation+"/기적수업");
        // mkdirs does nothing when the folder already exists.
        f.mkdirs();
        String foldername = "/기적수업/";

        String path=fileLocation+foldername+filename;
        try (FileOutputStream out=new FileOutputStream(path)) {
            // Quality 90 on the 0 to 100 JPEG scale.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();

            Toast.makeText(getApplicationContext(),"저장되었습니다",Toast.LENGTH_SHORT).show();

            // The media scanner broadcast lets gallery apps see the file, once it is written.
            Intent intentt=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentt.setData(Uri.parse("file://" + path));
            sendBroadcast(intentt);
        } catch (Exception e) {
            // A file that could not be written whole is not kept.
            new File(path).delete();
            Toast.makeText(getApplicationContext(),"저장하지 못했습니다",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the flag is set directly. Otherwise the
     * request is asynchronous: the flag is unchanged on return and the answer arrives in
     * onRequestPermissionsResult under code 1000.
     */
    public void showPermissionsDialog(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // 버전 체크, 권한 허용했는지 체크
            int permissionResult1 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionResult2 = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);

            if(permissionResult1 == PackageManager.PERMISSION_GRANTED
                    && permissionResult2 == PackageManager.PERMISSION_GRANTED) isAllPermissionsGranted = true;
            else requestPermissions(new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS}, 1000);
        }
        else isAllPermissionsGranted = true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1000 matches the request code in showPermissionsDialog. If any permission is denied, the
        // flag keeps its previous value and nothing is saved.
        if(requestCode == 1000 && grantResults.length > 0){
            boolean allow=true;
            for(int i=0;i<grantResults.length;i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {allow=false;}
            }
            if(allow) {
                isAllPermissionsGranted = true;
                // and the save that waited for them is done
                if (chosen == 0) screen();
                else picture();
            }
        }
    }

    /**
     * Downloads and decodes one image; doInBackground returns null after printing the exception on
     * any failure, such as a bad address, a network error or data BitmapFactory cannot decode.
     */
    private class ImageDown extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... param) {
            Bitmap outputImg=null;
            try {
                URL url = new URL(param[0]);
                URLConnection conn = url.openConnection();
                conn.connect();
                BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                outputImg = BitmapFactory.decodeStream(in);
                in.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return outputImg;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try{
                if(result!=null){
                    bitmap=result;
                    ImageView imageView = findViewById(R.id.imageView);
                    imageView.setImageBitmap(bitmap);
                    ImageView imageView2 = findViewById(R.id.imageView2);
                    imageView2.setImageBitmap(bitmap);
                }
                super.onPostExecute(result);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    class Adapter extends BaseAdapter{

        /**
         * items is filled once, when the Adapter is constructed, so later changes to msg do not
         * reach the list.
         */
        String[] items=msg.split(line);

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
            Context context=parent.getContext();
            // Each row is trimmed and rendered as HTML, so <b> tags in the text show as bold.
            String str_item=items[position].trim();
            LayoutInflater inf=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemlayout=inf.inflate(R.layout.msg,parent,false);
            TextView white=itemlayout.findViewById(R.id.white);
            white.setText(Html.fromHtml(str_item));
            return itemlayout;
        }
    }
}
