/*
 * Shows a message split into rows under a picture downloaded from url, in a vertical and a
 * horizontal layout the user can switch between. It can save either the screen or the picture as a
 * JPEG. onCreate builds the rows in cut from msg, then sync starts an ImageDown task when a
 * network is present and installs an Adapter over cut. The pop menu records the chosen save and
 * checks the storage permissions. The save runs at once if they are held, or from
 * onRequestPermissionsResult once they are granted. Both saves go through save, which writes the
 * file and asks the media scanner to index it.
 */
package com.example.peace.myapplication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import java.util.Date;

public class Today extends Activity{


    /**
     * Display rows of the message, one per comma-ended clause or CRLF-separated line.
     */
    String[] cut;
    String text;
    /**
     * Set only when ImageDown decodes a picture; before that it is null, and picture() hands null
     * to save.
     */
    Bitmap bitmap;
    /**
     * msg and url are read here but assigned elsewhere: msg gives the text to show, url the
     * picture to download.
     */
    public static String msg;
    public static String url;
    Adapter adapter;
    //퍼미션
    boolean isAllPermissionsGranted;
    // The save chosen from the menu (0 화면저장, 1 사진저장), done once the permissions are given.
    int chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        text = Fx.peace(msg);
        // Each pass halves runs of spaces, so three passes reduce any run of up to 8 spaces to one
        // (8 → 4 → 2 → 1), while 9 spaces end as 2.
        text = text.replace("  ", " ");
        text = text.replace("  ", " ");
        text = text.replace("  ", " ");
        // A line break after every comma makes each clause its own row; for "a, b" the split gives
        // "a," and "b".
        text = text.replace(", ", ",\r\n");
        cut = text.split("\r\n");

        sync();
    }


    public void sync() {
        // 네트워크 정보 설정
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = manager.getActiveNetworkInfo();
        // 네트워크 동작여부 확인
        if (mobile != null && mobile.isConnectedOrConnecting()) {
            // Starts the download; the list is installed before it finishes, and the picture fills
            // in later.
            show(url);
        }
        // The message is already here; only the picture needs the network.
        listactivity();
    }


    // listActivity
    public void listactivity() {
        ListView listview = findViewById(R.id.listView);
        adapter = new Adapter();
        listview.setAdapter(adapter);
    }


    // 이미지 표시
    // 실제 Activity의 UI 쓰레드에서 해당 view에 bitmap을 뿌려줌
    public void show(String url) {
        // A new task is made on each call, since an AsyncTask can be executed only once.
        new ImageDown().execute(url);
    }

    // 이미지 다운로드 Asynctask
    private class ImageDown extends AsyncTask<String, Void, Bitmap> {

        public ImageDown() {
        }

        // 실제 이미지 다운로드
        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap result = null;
            try {
                // 접속하고자 하는 페이지 정보를 Openconnection을 통해서 담고,
                URL myFileUrl = new URL(url);
                URLConnection conn = myFileUrl.openConnection();
                // Any failure in connecting, reading or decoding is printed, and null is returned;
                // decodeStream also returns null for data it cannot decode.
                conn.connect();

                // 입력 스트림을 버퍼로 감싼다
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                // Bitmap의 이미지 팩토리 클래스를 구현해서, result로 decode한다.
                result = BitmapFactory.decodeStream(bis);

                // 그리고 버퍼를 닫는다
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // On null both image views keep what they showed, and bitmap is left unchanged.
                if (result != null) {
                    bitmap = result;
                    ImageView imageview = findViewById(R.id.imageView);
                    // The same bitmap goes to the picture in both the vertical and the horizontal
                    // layout.
                    imageview.setImageBitmap(bitmap);
                    ImageView imageview2 = findViewById(R.id.imageView2);
                    imageview2.setImageBitmap(bitmap);
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the horizontal layout and hides the vertical one; click2 does the reverse.
     */
    public void click1(View view) {
        RelativeLayout verti = findViewById(R.id.verti);
        verti.setVisibility(View.INVISIBLE);

        RelativeLayout horizon = findViewById(R.id.horizon);
        horizon.setVisibility(View.VISIBLE);
    }

    public void click2(View view) {
        RelativeLayout verti = findViewById(R.id.verti);
        verti.setVisibility(View.VISIBLE);

        RelativeLayout horizon = findViewById(R.id.horizon);
        horizon.setVisibility(View.INVISIBLE);
    }

    public void read(View view) {
        finish();
    }


    // popup menu
    public void pop(View view) {
        ImageButton button = findViewById(R.id.option);
        PopupMenu popup = new PopupMenu(this, button);
        Menu popupMenu = popup.getMenu();

        // Add items you want for menu
        popupMenu.add(Menu.NONE, 0, Menu.NONE, "화면저장");
        // Item ids 0 and 1 are the two cases handled in the listener below.
        popupMenu.add(Menu.NONE, 1, Menu.NONE, "사진저장");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        // chosen is stored first so onRequestPermissionsResult knows which save to
                        // run if permission has to be requested.
                        chosen = 0;
                        showPermissionsDialog();
                        // Runs at once only when the flag is already true. Otherwise the request
                        // dialog is showing, and the save runs from the permission callback.
                        if (isAllPermissionsGranted) screen();
                        break;
                    case 1:
                        chosen = 1;
                        showPermissionsDialog();
                        if (isAllPermissionsGranted) picture();
                        break;
                    default:
                        break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        popup.show();
    }


    // screen
    public void screen() {
        // 버튼 제거
        RelativeLayout linear = findViewById(R.id.linear2);
        // Both buttons are hidden during the capture so they do not appear in the saved image,
        // then shown again afterwards.
        ImageButton button = findViewById(R.id.option);
        ImageButton button2 = findViewById(R.id.imageButton6);
        button.setVisibility(View.INVISIBLE);
        button2.setVisibility(View.INVISIBLE);

        // 화면 캡쳐후 파일 저장
        linear.buildDrawingCache();
        // save compresses the cached bitmap before returning, so the cache can be destroyed right
        // after.
        save(linear.getDrawingCache());
        linear.destroyDrawingCache();
        // 버튼 복귀
        button.setVisibility(View.VISIBLE);
        button2.setVisibility(View.VISIBLE);
    }


    // picture
    public void picture() {
        // 내려받은 사진을 파일로 저장
        save(bitmap);
    }


    // Saves bmp as a JPEG named by the time under 기적수업/ and tells whether it was saved.
    void save(Bitmap bmp) {
        // The file name is the current time to the second, in yyyy-MM-dd HH.mm.ss form.
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        String nowDate = sdf.format(date);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dirs = new File(path + "/기적수업");
        // mkdirs returns false when the folder already exists. A folder that cannot be made shows
        // up as a failure to open the file below.
        dirs.mkdirs();
        String pathFile = path + "/기적수업/" + nowDate + ".jpg";
        // bmp is null when the picture has not come, and compress then throws.
        try (FileOutputStream fos = new FileOutputStream(pathFile)) {
            // JPEG at quality 90, keeping the bitmap's own size.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            Toast toast = Toast.makeText(getApplicationContext(), "저장되었습니다", Toast.LENGTH_SHORT);
            toast.show();

            // The scan broadcast lets gallery apps see the new file without waiting for a rescan.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.parse("file://" + pathFile));
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            // A file that could not be written whole is not kept.
            new File(pathFile).delete();
            Toast.makeText(getApplicationContext(), "저장하지 못했습니다", Toast.LENGTH_SHORT).show();
        }
    }


    // 다양한 권한설정
    public void showPermissionsDialog() {
        //Android 6.0 미만 버전은 퍼미션을 체크하지 않음
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6.0 permissions are granted at install, so no runtime check is
            // needed.
            isAllPermissionsGranted = true;
            return;
        }
        //sdk 23 이상 권한 확인
        int write_external_permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both storage write and account access must be held for the save to run directly.
        int get_account_permission = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
        //사용자가 전부 허용하면 PackageManager.PERMISSION_GRANTED, 거부하면 PackageManager.PERMISSION_DENIED 상수값을 반환함
        if (write_external_permission == PackageManager.PERMISSION_GRANTED && get_account_permission == PackageManager.PERMISSION_GRANTED) {
            // The flag is never set back to false, so once it is granted the menu saves directly
            // for the rest of the activity's life.
            isAllPermissionsGranted = true;
        } else {
            //권한 요청
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS}, 1000);
        }
    }


    //퍼미션 획득 여부에 따른 결과를 확인하기 위해 onRequestPermissionsResult 이벤트 오버라이드
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //1000번은 showPermissionsDialog의 요청
        if (requestCode == 1000) {
            // An empty result array, which Android gives when the request is interrupted, leaves
            // the save undone.
            if (grantResults.length > 0) {
                boolean permitted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    //하나라도 거부한다면
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permitted = false;
                    }
                }

                // Any denied permission leaves the flag false, and the chosen save is dropped.
                if (permitted == true) {
                    //모든 퍼미션을 허용했다면 표시
                    isAllPermissionsGranted = true;
                    // and the save that waited for them is done
                    if (chosen == 0) screen();
                    else picture();
                }
            }
        }
    }


    // list view
    class Adapter extends BaseAdapter {
        /**
         * Takes cut as it is when listactivity makes the adapter.
         */
        String[] items = cut;

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();

            // Rows are trimmed, so the space left after a comma's line break does not indent them,
            // and are then rendered as HTML.
            String listViewItem = items[position].trim();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.msg, parent, false);
            TextView textView = v.findViewById(R.id.white);
            textView.setText(Html.fromHtml(listViewItem));
            return v;
        }
    }

}
