/*
 * Shows four randomly picked asset entries from "img17", each as a downloaded picture paired with
 * one text line looked up in a "k17" asset. Each entry file is named "book-chapter-verse". Its
 * first line, after the "empty" text is stripped, names the image to fetch, and its second line
 * lists line numbers. load shows the line from the file name, with words replaced from preference
 * file "c2". Tapping a panel makes view gather the listed lines into Fx fields and open the Image
 * activity. listAssetFiles and emptywork must run before create, and preload must run before each
 * recall, because recall reads cell2.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class Fragment4 extends Fragment{
    ViewGroup root;
    String empty;
    String url;
    /**
     * File names under "img17", filled once in onCreateView. It is null if the listing failed.
     */
    String [] list;
    String preloadedText;
    /**
     * Blocks of the most recently preloaded book, where index a-1 is the block recall uses for
     * number a. Each load or view call overwrites it.
     */
    String [] cell2;
    String chosenFirst;
    String chosenSecond;
    String chosenThird;
    String chosenFourth;
    /**
     * Holds whichever download finished last, shared by all four slots.
     */
    Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root=(ViewGroup)inflater.inflate(R.layout.fragment4, container, false);
        listAssetFiles("img17");
        emptywork();
        buttonset1();
        reset();
        // Runs once here and again on each refresh tap. Without a network it returns before
        // anything is loaded, and the cleared panels stay empty.
        create();
        return root;
    }

    /**
     * The result is not checked by the caller, so a failed listing surfaces later as a null list
     * in create.
     */
    private boolean listAssetFiles(String path) {
        try {
            list = getActivity().getAssets().list(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    public void reset(){
        ImageView img1=root.findViewById(R.id.img1);
        ImageView img2=root.findViewById(R.id.img2);
        ImageView img3=root.findViewById(R.id.img3);
        ImageView img4=root.findViewById(R.id.img4);

        img1.setImageDrawable(null);
        img2.setImageDrawable(null);
        img3.setImageDrawable(null);
        img4.setImageDrawable(null);

        TextView t1=root.findViewById(R.id.text1);
        TextView t2=root.findViewById(R.id.text2);
        TextView t3=root.findViewById(R.id.text3);
        TextView t4=root.findViewById(R.id.text4);

        t1.setText("");
        t2.setText("");
        t3.setText("");
        t4.setText("");
    }

    public void create() {
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            // Clears the panels before the new picks so slots whose image download fails stay
            // blank instead of showing the previous picture.
            reset();

            Random generator = new Random();

            // Each pick is independent, so the same file can fill more than one slot. An empty
            // list makes nextInt(0) throw IllegalArgumentException.
            chosenFirst = list[generator.nextInt(list.length)].replace(".txt", "");
            chosenSecond = list[generator.nextInt(list.length)].replace(".txt", "");
            chosenThird = list[generator.nextInt(list.length)].replace(".txt", "");
            chosenFourth = list[generator.nextInt(list.length)].replace(".txt", "");

            load(chosenFirst,"1");
            load(chosenSecond,"2");
            load(chosenThird,"3");
            load(chosenFourth,"4");

            // Panel taps are wired only after a successful pick, so before that, panels do not
            // respond.
            buttonset2();
        }
    }


    public void load(String filename,String pos){
        String image = "";
        try {
            InputStream is = getActivity().getAssets().open("img17/"+filename+".txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            image = new String(buffer);
            // Only the first CRLF-separated line names the image. If the asset cannot be read,
            // image stays "" and the request still goes out for ".jpg".
            image = image.split("\r\n")[0];
            image = image.replace(empty,"");
        }catch (IOException ex) {

        }
        // The download runs asynchronously, so the text below is usually set before the picture
        // arrives.
        new ImageDown().execute("http://images.example/w2/"+image+".jpg",pos);
        // A " (2)" copy suffix is dropped only for parsing. The asset path above still uses the
        // full name.
        filename = filename.replace(" (2)","");
        String book = filename.split("-")[0];
        // For example, "abc-3-16" gives book "abc", cp 3 and vs 16. A name without three
        // dash-separated parts throws here.
        int cp = Integer.parseInt(filename.split("-")[1]);
        int vs = Integer.parseInt(filename.split("-")[2]);
        // Reloads and rebuilds cell2 for this book on every load, so the four slots each re-read
        // their own book file.
        preload(book);
        String abc = recall(cp,vs);
        abc = abc.replace("<b>","");
        abc = abc.replace("</b>","");

        // When a key is missing, the literal defaults are used as the replacement words.
        SharedPreferences pref = getActivity().getSharedPreferences("c2", Activity.MODE_PRIVATE);
        String changeGod = pref.getString("God","하느님");
        String changeHoly = pref.getString("Holy","거룩");
        String changeSelf = pref.getString("Self","자아");

        abc = Fx.god(abc,changeGod);
        abc = Fx.holy(abc,changeHoly);
        abc = Fx.self(abc,changeSelf);

        // pos selects which of the four text views receives the line. Any other value shows
        // nothing.
        if(pos.equals("1")) {
            TextView t1 = root.findViewById(R.id.text1);
            t1.setText(abc);
        } else if(pos.equals("2")){
            TextView t2 = root.findViewById(R.id.text2);
            t2.setText(abc);
        } else if(pos.equals("3")){
            TextView t3 = root.findViewById(R.id.text3);
            t3.setText(abc);
        } else if(pos.equals("4")){
            TextView t4 = root.findViewById(R.id.text4);
            t4.setText(abc);
        }
    }

    private class ImageDown extends AsyncTask<String, Void, Bitmap> {

        String number;

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            // Stored on the task so onPostExecute knows which slot the bitmap belongs to.
            number = params[1];
            Bitmap bm = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bm;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            try{

                if(result != null){
                    // A null result, from a failed download or undecodable data, leaves the slot
                    // empty.
                    bitmap = result;
                    if(number.equals("1")) {
                        ImageView img1 = root.findViewById(R.id.img1);
                        img1.setImageBitmap(bitmap);
                    } else if(number.equals("2")){
                        ImageView img2 = root.findViewById(R.id.img2);
                        img2.setImageBitmap(bitmap);
                    } else if(number.equals("3")){
                        ImageView img3 = root.findViewById(R.id.img3);
                        img3.setImageBitmap(bitmap);
                    } else if(number.equals("4")){
                        ImageView img4 = root.findViewById(R.id.img4);
                        img4.setImageBitmap(bitmap);
                    }
                }
                super.onPostExecute(result);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public void buttonset1(){
        ImageButton btn=root.findViewById(R.id.imageButton6);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                create();
                Toast.makeText(getActivity(), "새로고침", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void buttonset2(){
        RelativeLayout btn=root.findViewById(R.id.l1);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Reads chosenFirst at tap time, so after a refresh the tap follows the new pick.
                view(chosenFirst);
            }
        });
        RelativeLayout btn2=root.findViewById(R.id.l2);
        btn2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                view(chosenSecond);
            }
        });
        RelativeLayout btn3=root.findViewById(R.id.l3);
        btn3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                view(chosenThird);
            }
        });
        RelativeLayout btn4=root.findViewById(R.id.l4);
        btn4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                view(chosenFourth);
            }
        });
    }
    public void emptywork()
    {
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

    public void preload(String book)
    {
        try {
            // Reads "k17/<book>.txt" and normalises it into paragraph blocks separated by blank
            // lines.
            InputStream is = getActivity().getAssets().open("k17/"+book+".txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            preloadedText = new String(buffer);
            preloadedText = preloadedText.replace(empty,"");
            // Each pass halves runs of spaces, so three passes reduce runs of up to 8 spaces to
            // one. For example, 8 becomes 4, then 2, then 1.
            preloadedText = preloadedText.replace("  "," ");
            preloadedText = preloadedText.replace("  "," ");
            preloadedText = preloadedText.replace("  "," ");
            // Blank lines holding one space become true blank lines, so the later split on
            // "\r\n\r\n" finds them.
            preloadedText = preloadedText.replace("\r\n \r\n","\r\n\r\n");
            preloadedText = preloadedText.replace("\r\n\r\n\r\n","\r\n\r\n");
            // After the split, dropping block 0 makes the original second block land at cell2[0].
            String preLan = preloadedText;
            String[] passages = preLan.split("\r\n\r\n");
            preLan = "";
            // the first block is skipped
            for(int b = 1 ; b <= passages.length - 1 ; b++) {
                preLan = preLan + passages[b]+"\r\n\r\n";
            }preloadedText = preLan;
            // Removes the period after every digit anywhere in the text. For example, "12."
            // becomes "12".
            preloadedText = preloadedText.replace("1.","1");
            preloadedText = preloadedText.replace("2.","2");
            preloadedText = preloadedText.replace("3.","3");
            preloadedText = preloadedText.replace("4.","4");
            preloadedText = preloadedText.replace("5.","5");
            preloadedText = preloadedText.replace("6.","6");
            preloadedText = preloadedText.replace("7.","7");
            preloadedText = preloadedText.replace("8.","8");
            preloadedText = preloadedText.replace("9.","9");
            preloadedText = preloadedText.replace("0.","0");
            // A chapter number a maps to cell2[a-1].
            cell2 = preloadedText.split("\r\n\r\n");
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }
    public String recall(int a, int b) {
        // Precondition: preload has run for the same book, and a is 1-based. a less than 1 or
        // beyond the block count throws.
        String passage=cell2[a-1];
        String chapter = Fx.peace(Fx.denumber(passage));
        String[] verses = chapter.split("\r\n");
        return verses[b-1];
    }

    public void view(String fileName){
        String book = fileName.split("-")[0];
        int cp = Integer.parseInt(fileName.split("-")[1]);
        preload(book);
        // The secondary Fx fields are cleared so the Image activity does not see values left from
        // an earlier view.
        Fx.url2="";
        Fx.msg2="";
        try {
            InputStream is = getActivity().getAssets().open("img17/"+fileName+".txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String string = new String(buffer);

            String[] temp = string.split("\r\n");
            // The first line, stripped of the "empty" text, becomes Fx.url for the next activity.
            Fx.url=temp[0].replace(empty,"");

            String[] vs = temp[1].split(" ");

            Fx.msg="";
            for(int b = 0 ; b <= vs.length - 1 ; b++) {
                int vs1 = Integer.parseInt(vs[b]);
                String abc = recall(cp,vs1);
                Fx.msg=Fx.msg+abc+"\r\n";
            }
            // Set last, after Fx.url and Fx.msg, so show opens Image only once all Fx values are
            // in place.
            Fx.file=fileName;
            show();
        } catch (IOException e) {

        }
    }
    public void show(){
        // Without a network the Fx fields stay filled but no activity is opened.
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            Intent i = new Intent(getActivity().getApplicationContext(), Image.class);
            startActivity(i);
        }
    }
}
