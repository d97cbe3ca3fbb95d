/*
 * Shows a full-screen map on a night-sky background, with a recolored World image at full opacity
 * and a half-transparent image for each country code a server returns laid over it. start builds
 * the RelativeLayout, adds the centered view and the World layer, then sync starts a background
 * thread only when a network is active. That thread fetches the list with an HTTP GET and posts
 * the text back through the handler, so load and create add views on the main thread. The empty
 * field, read from an asset before any fetch, is text removed from the response before parsing.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class Map extends Activity {
    /**
     * id and userName are copied from Workbook2K's static fields when the activity object is
     * constructed; identity is set by start, pageCount by load, and empty by emptywork.
     */
    String id = Workbook2K.id, userName = Workbook2K.userName, identity, nickname, pageCount;
    TextView textView;
    ImageView mapView, centerView;
    RelativeLayout map;
    /**
     * One full-size layout object shared by every map layer that create adds.
     */
    RelativeLayout.LayoutParams params;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the network
     * thread run on the UI thread, where views may be changed.
     */
    Handler handler = new Handler();
    String empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);

        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        //풀스크린
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        start(); //메인
    }

    /*** 출발 ***/
    public void start() {
        // Runs before sync so empty is already set when the network thread posts a response that
        // uses it.
        emptywork();
        map = new RelativeLayout(this);
        map.setBackgroundResource(R.drawable.night_sky);
        // The ImageViews added on top have no click listeners of their own, so a tap anywhere on
        // the map reaches this one and closes the activity.
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //틀짜기
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The nickname saved under "nick" in preferences "e" wins, with userName as the fallback;
        // identity joins it to the locale's country code, so "sun" on a Korean locale gives
        // "sun//KR".
        SharedPreferences sp = getSharedPreferences("e", MODE_PRIVATE);
        nickname = sp.getString("nick", userName);
        String mine = getResources().getConfiguration().locale.getCountry();
        identity = nickname + "//" + mine;
        // Order matters: center's view goes in first and is drawn beneath the World layer, and
        // World is added before sync so country layers fetched later stack above it.
        center();
        create("World", 1f); //차례대로 맵이름, 불투명도
        sync();
    }

    public void emptywork() {
        try {
            InputStream raw = getAssets().open("empty");
            int size = raw.available();
            byte[] buffer = new byte[size];
            raw.read(buffer);
            raw.close();
            empty = new String(buffer);
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    }

    public void load(String response) {
        // An empty response, which request returns on failure, splits into one empty cell, so
        // pageCount becomes "-1" and no country layer is added.
        String[] cell = response.split("<br>"); //나라정보 셀로 파싱
        // The first cell is the count and the last what follows the closing <br>; both pageCount
        // and the loop leave them out. For example, "a<br>KR<br>JP<br>b" splits into 4 cells and
        // gives "2".
        pageCount = Integer.toString(cell.length - 2);
        for (int i = 1; i < cell.length - 1; i++) {
            // Each cell is read as a country code and turned into its English country name, such
            // as "JP" giving "Japan", which names the asset map/Japan.png.
            create(new Locale("en", cell[i]).getDisplayCountry(new Locale("en", "US")), .5f);
        }
    }

    public void sync() {
        // With no active network, or one neither connected nor connecting, no thread starts and
        // only the World layer is shown.
        ConnectivityManager connManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (mNetworkInfo.isConnectedOrConnecting()) {
                synchronize thread = new synchronize("http://workbook.example/e/map.php");
                thread.start();
            }
        }
    }

    /*** Synchronize 클래스 에이씽크 전용***/
    class synchronize extends Thread {
        String urlStr;

        public synchronize(String string) {
            this.urlStr = string;
        }

        @Override //쓰레드 시작
        public void run() {
            try {
                // request runs on this background thread; the result is handed to the main thread
                // because load creates views.
                final String output = request(urlStr);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try { //TRY는 데이터를 네트워크에서 받아서 아래 UI처리 해주는 역할
                            // The text of the "empty" asset is stripped from the response first.
                            // If that asset could not be read, empty is null and replace throws.
                            // The catch below logs it and leaves only the World map on screen.
                            String html = output.replace(empty, "");
                            load(html);
                        } catch (Exception e) {
                            Log.e("SampleHTTP", "Exception in processing response.", e);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Returns the body with each line ending in "\n", or an empty string when the status isn't
         * 200 or anything throws, so callers never get null.
         */
        private String request(String urlStr) {
            StringBuilder output = new StringBuilder();
            try {
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (conn != null) {
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    int resCode = conn.getResponseCode();
                    // Any other status leaves output empty without reading the body.
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                        BufferedReader reader = new BufferedReader(isr);
                        String line = null;
                        while (true) {
                            line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            output.append(line + "\n");
                        }
                        reader.close();
                        conn.disconnect();
                    }
                }
            } catch (Exception ex) {
                Log.e("SampleHTTP", "Exception in processing response.", ex);
                ex.printStackTrace();
            }
            return output.toString();
        }
    }

    /**
     * Each call stacks a new full-size ImageView above the earlier ones. World, drawn first, stays
     * at the bottom and countries lie over it at alpha 0.5. If map/<name>.png is missing, the
     * exception is printed and no view is added.
     */
    public void create(String name, float alpha) {
        // 이미지뷰 생성
        mapView = new ImageView(this);
        //틀 지정
        mapView.setLayoutParams(params);
        try {
            // The display name is used as is, so a code shown as "South Korea" looks for map/South
            // Korea.png.
            InputStream raw = getAssets().open("map/" + name + ".png");
            int size = raw.available();
            byte[] buffer = new byte[size];
            raw.read(buffer);
            raw.close();
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            // Only the World base image is recolored by gray; country layers keep their colors and
            // are dimmed by the 0.5 alpha.
            if (name.equals("World")) {
                bitmap = gray(bitmap);
            }
            mapView.setImageBitmap(bitmap);
            mapView.setAlpha(alpha);
            mapView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            //map뷰에 배경으로 추가
            map.addView(mapView, params);
            // The layout becomes the content view only once an image is added, so if the World
            // asset fails and no country loads, R.layout.map from onCreate stays on screen.
            setContentView(map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void center() {
        //틀 지정 //센터
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(0, 0);
        // A 0 by 0 view centered in the parent, so it shows nothing at this size.
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerView = new ImageView(this);
        centerView.setLayoutParams(params2);
        map.addView(centerView, params2);
    }

    public void text() {
        /*** 픽셀 다루기 ***/
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float scale = metrics.density;
        // Padding of 7.5 dp rounded to pixels: density 2.0 gives 15 px and density 1.5 gives
        // round(11.25) = 11 px.
        int padding = Math.round(15 * scale / 2);
        //틀 지정
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width, as tall as its text, pinned to the top edge and drawn over whatever layers
        // were added before it.
        params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textView = new TextView(this);
        textView.setTextSize(17);
        textView.setTextColor(Color.parseColor("#eeeeee"));
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(Color.parseColor("#55000000"));
        textView.setLayoutParams(params3);
        map.addView(textView, params3);
    }

    /**
     * Builds a new ARGB_4444 bitmap pixel by pixel, 4 bits per channel, so the alphas set below
     * keep only that precision.
     */
    private Bitmap gray(Bitmap bmpOriginal) {
        int width, height, A, R, G, B;
        int pixel;

        // get image size
        width = bmpOriginal.getWidth();
        height = bmpOriginal.getHeight();


        // create output bitmap
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        // scan through all pixels
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // get pixel color
                pixel = bmpOriginal.getPixel(x, y);
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);
                // Only the RGB values pick the result: exactly (190,181,181) becomes a faint light
                // gray, pure white becomes fully transparent, and every other color becomes a
                // slightly stronger light gray, so shapes keep their outlines but lose their
                // colors.
                if (R == 190 && G == 181 && B == 181) {
                    pixel = Color.argb(88, 238, 238, 238);
                } else if (R == 255 && G == 255 && B == 255) {
                    pixel = Color.argb(0, 0, 0, 0);
                } else {
                    pixel = Color.argb(112, 238, 238, 238);
                }
                // set new pixel color to output bitmap
                bmpGrayscale.setPixel(x, y, pixel);
            }
        }
        // return final bitmap
        return bmpGrayscale;
    }

}
