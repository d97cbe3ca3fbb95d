/*
 * Shows a server-supplied list of names with the country each one belongs to, and opens the Map
 * activity when the header row is tapped. onCreateView loads the "empty" asset text and wires the
 * refresh button. onResume and that button call sync, which downloads the list on a background
 * thread only when a network is active. The parsing is posted through handler, so the rows are
 * built and listactivity attaches a fresh Adapter3 outside the download thread. Parsing depends on
 * empty having been read before the first sync runs.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;

public class Fragment3 extends Fragment{
    ViewGroup root;
    Adapter3 adapter;
    /**
     * Created with the fragment, so posted runnables run on the thread that constructed the
     * fragment rather than on the download thread.
     */
    Handler handler = new Handler();
    /**
     * Static, so every Fragment3 instance shares the same rows array, and each sync replaces it
     * wholesale.
     */
    public static String[] rows;
    /**
     * Copied from Workbook2K once, when the fragment object is constructed, so later changes there
     * are not seen here.
     */
    String id = Workbook2K.id;
    String userName = Workbook2K.userName;
    String [] entries;
    String empty;
    String [] titles;
    String [] countryCodes;
    String [] countryNames;
    String nickname;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        root=(ViewGroup)inflater.inflate(R.layout.fragment3, container, false);
        SharedPreferences pref2 = getActivity().getSharedPreferences("e", Activity.MODE_PRIVATE);
        // Falls back to userName when preference file "e" has no "nick" key.
        nickname = pref2.getString("nick",userName);
        // Must run before the first sync, because the parser strips the text held in empty from
        // the response.
        emptywork();
        buttonset();
        return root;
    }



    @Override
    public void onResume(){
        super.onResume();
        // Refreshes on every resume, including the first display, so the list is never shown until
        // a download has completed.
        sync();

    }

    public void buttonset(){
        ImageButton btn=root.findViewById(R.id.imageButton6);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                sync();
                Toast.makeText(getActivity(), "새로고침", Toast.LENGTH_SHORT).show();
            }
        });
    }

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

    public void sync(){
        ConnectivityManager manager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network nothing is requested and the previous list stays on screen.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // Each call starts a new thread, so fast repeated refreshes can run concurrently, and
            // whichever posts last sets rows.
            new synchronize("http://sync.example/e/"+"map2.php").start();
        }
    }

    class synchronize extends Thread{
        String urlStr;

        public synchronize(String urlStr){
            this.urlStr = urlStr;
        }

        public void run(){
            try {
                // Returns an empty string on any failure or non-200 status rather than throwing.
                final String output = request(urlStr);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Entries arrive as "title//countrycode" tokens separated by spaces or
                            // "<br>", so "<br>" is turned into a space before splitting on single
                            // spaces.
                            String cleaned = output.replace(empty,"").replace("<br>"," ").trim();
                            entries = cleaned.split(" ");
                            titles = new String[entries.length];
                            countryCodes = new String[entries.length];
                            countryNames = new String[entries.length];
                            // rows is one slot longer than entries. Index 0 holds the header row
                            // and entry i is stored at i+1.
                            rows = new String[entries.length+1];
                            for(int i=0; i<=entries.length-1; i++){
                                // An entry without "//" makes index 1 below throw, which is
                                // swallowed by the catch, so that pass ends with no new adapter.
                                titles[i]=entries[i].split("//")[0];
                                // Underscores in titles stand for spaces. For example,
                                // "Kim_Lee//KR" gives title "Kim Lee" and code "KR".
                                titles[i]=titles[i].replace("_"," ");
                                titles[i]=titles[i].replace("\ufffd", URLDecoder.decode("%E2%9D%A4"));//U+2764
                                countryCodes[i]=entries[i].split("//")[1];
                                // The country code is turned into a country display name rendered
                                // in Korean, whatever the device locale is.
                                Locale locale = new Locale("en", countryCodes[i]);
                                Locale korea = new Locale("ko", "KR");
                                countryNames[i] = locale.getDisplayCountry(korea);
                                // "#%%#" separates the title from the country part so Adapter3 can
                                // recover the title for colouring.
                                rows[i+1]=titles[i]+"#%%#"+"("+countryNames[i]+")";
                            }
                            if(rows.length-1==1){
                                // The header holds the number of entries plus a fixed suffix. For
                                // example, two entries give a rows length of 3 and a header of "2"
                                // followed by the suffix.
                                rows[0]=Integer.toString(rows.length-1)+"명";
                            }else{
                                rows[0]=Integer.toString(rows.length-1)+"명";
                            }

                            // Called only after rows is fully filled.
                            listactivity();

                        }catch (Exception e){

                        }
                    }
                });


            }catch(Exception e){
                e.printStackTrace();
            }
        }

        private String request(String urlStr) {
            StringBuilder output = new StringBuilder();
            try {
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                if (conn != null) {
                    // Only the connect phase has a 10-second limit.
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    int resCode = conn.getResponseCode();
                    // Any other status leaves output empty, which the caller then fails to parse.
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line = null;
                        while(true) {
                            line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            // Line breaks are rejoined with "\n", and the caller's trim removes
                            // the final one.
                            output.append(line + "\n");
                        }
                        reader.close();
                        conn.disconnect();
                    }
                }
            } catch(Exception e) {
                Log.e("SampleHTTP", "Exception in processing response.", e);
                e.printStackTrace();
            }
            return output.toString();
        }
    }

    public void listactivity() {

        ListView listView = root.findViewById(R.id.listView2);
        // Adapter3 captures the rows reference when it is constructed. It must be created after
        // rows is filled, which is why a new one is built on every sync.
        adapter = new Adapter3();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id_) {
                switch (position) {
                    // Only the header row reacts to taps; entry rows do nothing.
                    case 0:
                        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo ni = cm.getActiveNetworkInfo();
                        // The connection is rechecked at tap time, so with no network the tap is
                        // silently ignored.
                        if (ni != null && ni.isConnectedOrConnecting()) {
                            Intent i = new Intent(getActivity().getApplicationContext(),Map.class);
                            startActivity(i);
                        }
                        break;
                }
            }
        });
    }

    public class Adapter3 extends BaseAdapter {
        /**
         * Captured when the adapter is created, so a later sync reassigning rows does not affect
         * an adapter already attached.
         */
        String[] items = rows;
        @Override
        public int getCount () {
            return items.length;
        }
        @Override
        public Object getItem ( int position){
            return items[position];
        }
        @Override
        public long getItemId ( int position){
            return position;
        }
        @Override
        public View getView ( int position, View convertView, ViewGroup parent){
            Context c = parent.getContext();
            // Each call inflates a new view and ignores convertView.
            String myItem = items[position].trim();

            LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.custom, parent,false);

            TextView fn = v.findViewById(R.id.white);

            String[] sp = myItem.split("#%%#");

            // Titles of exactly 10 characters starting with "User-" are drawn black, and every
            // other title blue. For example, "User-12345" is black and "User-1234" is blue.
            if(sp[0].length()==10){
                if(sp[0].substring(0,5).equals("User-")){
                    fn.setTextColor(Color.parseColor("#000000"));
                }else{
                    fn.setTextColor(Color.parseColor("#0000ff"));
                }
            }else{
                fn.setTextColor(Color.parseColor("#0000ff"));
            }
            // The header row overrides the colour chosen above and is centred on a tinted
            // background.
            if(position==0){
                fn.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                fn.setTextColor(Color.parseColor("#0099cc"));
                fn.setBackgroundColor(Color.parseColor("#330099cc"));
            }
            // The separator becomes a space for display, and rows whose country text matches the
            // literal in the second replace get a percent-decoded suffix appended after it.
            myItem=myItem.replace("#%%#"," ").replace("(대한민국)","(대한민국) "+URLDecoder.decode("%F0%9F%87%B0%F0%9F%87%B7"));
            fn.setText(myItem);

            return v;
        }
    }
}
