/*
 * Posts a message to the talk board with a single GET request. send reads the text box and builds
 * the query from the device id, the saved nickname and the message. It hands that URL to a
 * synchronize thread, which makes the request off the main thread and then, through the handler,
 * sets RESULT_OK and finishes the activity.
 */
package com.example.peace.myapplication;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Writes a post to the talk board of Talk.lang. The author is this device's id, the title its
 * nickname. On RESULT_OK, Talk reloads.
 */
public class Write extends Activity {
    /**
     * This is created with the activity on the main thread, so what the worker thread posts to it
     * runs there, where setResult and finish belong.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write);
    }

    public void send(View v) {
        EditText text = findViewById(R.id.editText);
        String body = text.getText().toString();
        // An empty message sends nothing, as the nickname dialog does.
        if (body.equals("")) return;
        // A nickname saved in prefs "e" under "nick" is used first; otherwise the launcher's
        // userName is used, so Workbook2K must already have run.
        String nickname = getSharedPreferences("e", MODE_PRIVATE).getString("nick", Workbook2K.userName);
        try {
            String url = "http://talk.example/" + Talk.lang + "/write.php?id=" + Workbook2K.id
                    + "&title=" + URLEncoder.encode(nickname, "UTF-8") + "&body=" + URLEncoder.encode(body, "UTF-8");
            new synchronize(url).start();
        } catch (Exception e) {
            Log.e("Write", "encoding", e);
        }
    }

    class synchronize extends Thread {
        String urlStr;

        public synchronize(String urlStr) {
            this.urlStr = urlStr;
        }

        public void run() {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                // Reading the response code is what sends the request; the response body is never
                // read.
                conn.getResponseCode();
                conn.disconnect();
            } catch (Exception e) {
                Log.e("SampleHTTP", "Exception in processing response.", e);
            }
            // This runs once the request has returned or thrown, so the screen closes with
            // RESULT_OK either way.
            handler.post(new Runnable() {
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }
}
