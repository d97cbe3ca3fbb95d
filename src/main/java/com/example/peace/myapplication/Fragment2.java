/*
 * Shows a five-row list of summaries and fills it from four HTTP responses. onCreateView reads the
 * device ID and stored nickname, loads the text asset "empty" and seeds the row arrays. Each sync,
 * from onResume or the refresh button, starts a synchronize thread that downloads the four
 * responses and hands parsing to the main thread through handler. The parsed values go into the
 * shared contents and times arrays that Adapter3 renders. Tapping a row opens an activity or a
 * profile dialog, and the profile dialog can change the nickname, which is stored locally and sent
 * to a server URL.
 */
package com.example.peace.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

public class Fragment2 extends Fragment {

	/**
	 * id is the device's ANDROID_ID, and userName is "User-" plus its first five characters.
	 * nickname defaults to userName. empty holds the asset text that is stripped from every
	 * response. named is "0" or "1" and is sent with a nickname change.
	 */
	String id,userName,nickname,empty,named;
    /**
     * titles, contents and times are parallel arrays indexed by list row (0 to 4). profile feeds
     * the dialog adapter, and app feeds Adapter2.
     */
    String[] titles,contents,times,profile,app;
    ViewGroup root;

    Adapter3 adapter;
    /**
     * Stays 1 until a sync has built the list. After that it is 0, so later syncs only call
     * notifyDataSetChanged on the existing adapter.
     */
    int once = 1;
    
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment. The sync thread uses it to update arrays and views off the network thread.
     */
    Handler handler = new Handler();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {   
        root = (ViewGroup)inflater.inflate(R.layout.fragment2, container, false);
        // A view made again, when the page comes back, has no list yet: the next sync sets it up.
        once = 1;
        // The order matters. id() sets nickname before setting() copies it into contents[1], and
        // emptywork() loads empty before any sync strips it from responses.
        id();
        emptywork();
        setting();
        buttonset();
        return root;
    }
    
    public void id(){
    	id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    	// substring(0,5) needs an ID of at least five characters, otherwise it throws.
    	userName = "User-"+id.substring(0,5);
		SharedPreferences pref = getActivity().getSharedPreferences("e", Context.MODE_PRIVATE);
		// Preferences file "e", key "nick". Falls back to the generated userName when no nickname
		// was saved.
		nickname = pref.getString("nick", userName);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        // Runs on every resume, so returning to the page fetches fresh data each time.
        sync();
    }
    
    public void buttonset(){
    	
        ImageButton btn = root.findViewById(R.id.imageButton6);
        btn.setOnClickListener(new View.OnClickListener() // 새로고침 버튼
        {
        	 public void onClick(View v)
        	 {       	        
        		 // Each tap starts a new thread, so several syncs can run at once. The toast
        		 // appears even when sync does nothing because there is no network.
        		 sync();
        		 Toast.makeText(getActivity(), "새로고침", Toast.LENGTH_SHORT).show();
       
        	 }
        });
    }
    
    public void emptywork(){
        try {
            InputStream is = getActivity().getAssets().open("empty");
            // Sizes the buffer with available() and reads it in one call. If opening fails, empty
            // stays null, and the replace calls in the sync thread then throw, so that sync fills
            // no rows.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            empty = new String(buffer);
        } catch (IOException e) {
            Log.e("AssetDemo", "read file from Asset", e);
        }
    	
    }
    
    /**
     * Row 1 starts with the nickname. The other contents and all times stay empty until the first
     * sync succeeds.
     */
    public void setting(){
    	
        titles = new String[5];
        titles[0] = "오늘의 묵상";
        titles[1] = "기적일꼼";
        titles[2] = "친구들";
        titles[3] = "세상";
        titles[4] = "한마디";
        
        contents = new String[5];
        contents[0] = "";
        contents[1] = nickname;
        contents[2] = "";
        contents[3] = "";
        contents[4] = "";
        
        times = new String[5];
        times[0] = "";
        times[1] = "";
        times[2] = "";
        times[3] = "";
        times[4] = "";
        
        
    }
    
    /**
     * Without an active network, getActiveNetworkInfo returns null and the method returns
     * silently, so no row is updated.
     */
    public void sync(){
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
        if (mNetworkInfo != null) 
        {        	//네트워크 연결 o
            if(mNetworkInfo.isConnectedOrConnecting())//인터넷이 연결되어 있는 경우
            {
              	 String cloud = "http://server-a.example/e/cloud.php";
              	 String map = "http://server-a.example/e/map.php";
                 String today = "http://server-b.example/today/view1.php";
                String channel = "http://server-b.example/ko/view.php?s=1&e=1";

              	  // Argument order matters: synchronize maps these URLs to rows 2, 3, 0 and 4 in
              	  // that order.
              	  new synchronize(cloud,map,today,channel).start();
            }
        }
    }
    
	public void listactivity(){

        ListView listView = root.findViewById(R.id.listView2);
        // The adapter captures the current contents array. Rebuilding the view makes new arrays in
        // setting(), which is why once is reset so a fresh adapter gets made.
        adapter = new Adapter3();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
			if(mNetworkInfo != null){ //네트워크 연결o
				  
			    if (mNetworkInfo.isConnectedOrConnecting()) 	//인터넷이 연결되어 있는 경우
			    {
			    	// Positions follow the row order in setting(). Row 1 opens the profile dialog,
			    	// row 4 first sets static fields on Talk, and the other rows start activities.
			    	// With no network, a tap does nothing.
			    	switch (position) {
				    case 0:{
				    	Intent intent = new Intent(getActivity().getApplicationContext(),Today.class);
				    	startActivity(intent);
				    }break;
				    case 1:{
				    	
				    	// Removes every 'p' and 's' from Viewer.lesson. For example, "p3s2"
				    	// becomes "32".
				    	String lesson = Viewer.lesson.replace("p","").replace("s","");
				    	// Takes the device locale's country name as displayed in Korean, and
				    	// appends the URL-decoded string after "대한민국" when it appears.
				    	String country = getResources().getConfiguration().locale.getDisplayCountry(new Locale("ko","KR")).replace("대한민국",("대한민국 "+URLDecoder.decode("%F0%9F%87%B0%F0%9F%87%B7")));
				    	profile = new String[4];
				        profile[0] = "<b>아이디 : </b><font color=#888888>"+Fragment2.this.id;
				        profile[1] = "<b>별명 : </b><font color=#04aeda>"+nickname+"</font><font color=#ff0000> [클릭]</font>";
				        profile[2] = "<b>레슨 : </b><font color=#888888>"+lesson;
				        profile[3] = "<b>국가 : </b><font color=#888888>"+country;
				        

				        // profile has to be assigned before info(), because the dialog's Adapter
				        // reads the field when it is constructed.
				        info();
				    
				    }break;
				    case 2:{
				    	Intent intent = new Intent(getActivity().getApplicationContext(),Cloud.class);
				    	startActivity(intent);
				    }break;
				    case 3:{
				    	Intent intent = new Intent(getActivity().getApplicationContext(),Map.class);
				    	startActivity(intent);
				    }break;
				    case 4:{
				    	Talk.lang="ko";
				    	Talk.top="한마디";
				    	Intent intent = new Intent(getActivity().getApplicationContext(),Talk.class);
				    	startActivity(intent);
				    }break;
				    
				    }
			    }
			    
			}

			  
		}
		});

	}
	
    public void info(){
		LayoutInflater inflater = LayoutInflater.from(getContext());  
        View listViewDialogView = inflater.inflate(R.layout.expand, null);  
        ListView exlist = listViewDialogView.findViewById(R.id.listView2);
        // Each call builds a new Adapter over the profile array that is current at that moment.
        exlist.setAdapter(new Adapter());

        
        
        	AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        	builder.setTitle("★")
        			.setView(listViewDialogView)
        			.setPositiveButton("닫기", new DialogInterface.OnClickListener() { //닫기 버튼 누를 시 그냥 닫기 기능.

					public void onClick(DialogInterface dialog, int which) {
						
	
					}
			});
        	final android.app.AlertDialog popup = builder.create();
        	popup.show();

        	// Only position 1, the nickname row marked [클릭], reacts. It opens the rename dialog
        	// and closes this one. The other rows ignore taps.
        	exlist.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
  
					switch(position){
					case 1:{
						changename();
						popup.dismiss();
					}break;
					}
					
				}
			});

    }
    /**
     * Shows an input whose hint is the current nickname. Only the positive button does anything.
     */
    public void changename(){
		LayoutInflater inflater = LayoutInflater.from(getContext());  
        final View textEntryView = inflater.inflate(R.layout.nickname, null);  
        EditText nick = textEntryView.findViewById(R.id.editText);
        nick.setHint(nickname);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("별명")
        		.setView(textEntryView)
        		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
                    EditText nick2 = textEntryView.findViewById(R.id.editText);
                    // Empty input leaves everything unchanged, so the nickname is never cleared.
                    if (!nick2.getText().toString().equals(""))
                    {
                    	nickname = nick2.getText().toString();
                    	SharedPreferences pref = getActivity().getSharedPreferences("e", Context.MODE_PRIVATE);

                        SharedPreferences.Editor edit = pref.edit();
                        
                        edit.putString("nick",nickname);
                        // commit writes synchronously, so the new nickname is on disk before the
                        // server request below.
                        edit.commit();
                        
                        
                        // Adapter3 shares this array, but the row shows the new name only after
                        // the next sync calls notifyDataSetChanged.
                        contents[1] = nickname;


                        String checking = nickname;
                        // Names shorter than five characters compare as "" and so get named "1".
                        // For example, "User-ab12c" gives "0", and "Kim" gives "1".
                        if (nickname.length()>=5){
                        	checking = nickname.substring(0, 5);
                        }
                        else{
                        	checking = "";
                        }

                        if (checking.equals("User-")){
                        	named = "0";
                        }
                        else{
                        	named = "1";
                        }
                     
                        String urlname = "";
                        String urlname2 = "";
                        try {
                            // urlname turns spaces into underscores before encoding, so "a b"
                            // becomes "a_b". urlname2 encodes the raw name, so "a b" becomes
                            // "a+b".
                            urlname = java.net.URLEncoder.encode(nickname.replace(" ","_"), "UTF-8");
                            urlname2 = java.net.URLEncoder.encode(nickname, "UTF-8");
                            // Swaps every percent sign for "@!!@", so "a&b" becomes "a%26b" and
                            // then "a@!!@26b". If encoding throws, both values are sent empty.
                            urlname2 = urlname2.replace("%", "@!!@");
                        } catch (Exception e) {
                        }
                                
                        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
                        if(mNetworkInfo != null){ //네트워크 연결o
                              
                            if (mNetworkInfo.isConnectedOrConnecting()) 	//인터넷이 연결되어 있는 경우
                            {
                                String naming = "http://server-a.example/e/naming3.php?id="+id+"&name="+urlname+"&name2="+urlname2+"&named="+named;
                                // The GET is made by loading the URL into a WebView that is never
                                // attached to the layout. No response is read.
                                WebView webView = new WebView(getActivity());
                                webView.loadUrl(naming);
                            }
                        
                        }
                    }
				}
		});
        
        AlertDialog pop = builder.create();
       
        pop.show(); 
    	
    }
	
	/**
	 * Renders the five main rows. Each call inflates a new custom3 view instead of reusing
	 * convertView.
	 */
	public class Adapter3 extends BaseAdapter
    {

		/**
		 * Holds the same array object as contents, so element updates in the sync runnable reach
		 * the list once it is notified.
		 */
		String items[] = contents;
		
		public int getCount(){
			return items.length;
		}
		
		public Object getItem(int position){
			return items[position];
		}
		
		public long getItemId(int position){
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Context context = parent.getContext();
			String text = items[position].trim();
			
            try {
	            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.custom3, parent, false);
	            
	            TextView tv = convertView.findViewById(R.id.white);
                TextView tv2 = convertView.findViewById(R.id.content);
                TextView tv3 = convertView.findViewById(R.id.time);
	            ImageView imageView = convertView.findViewById(R.id.icon);
	            // Each position picks its icon. Rows 0 and 4 also get translucent tinted
	            // backgrounds.
	            switch(position){
	            case 0:  {      
	            	imageView.setImageResource(R.drawable.picture);
                	convertView.setBackgroundColor(Color.parseColor("#33FAE001"));
	            }break;
	            case 1:{
	            	imageView.setImageResource(R.drawable.user);
	            }break;
	            case 2: {       	imageView.setImageResource(R.drawable.cloud1);
	            }break;
	            case 3:  {  
	            	imageView.setImageResource(R.drawable.c1);
	            	
	            }break;
	            case 4: {  
	            	imageView.setImageResource(R.drawable.channel);
	            	convertView.setBackgroundColor(Color.parseColor("#110099cc"));
	            }break;
	            }
	            tv.setText(titles[position]);
	            // Content and time are both parsed as HTML, so the font tags written during sync
	            // show as colours and italics. Any exception leaves the row as far as it got.
	            tv2.setText(Html.fromHtml(text));
                tv3.setText(Html.fromHtml(times[position]));
            
            }
            catch(Exception e){
                
            }
            return convertView;
		}
	}
	
	
	/**
	 * Renders the profile lines in the info dialog. Each line is parsed as HTML in custom4.
	 */
	class Adapter extends BaseAdapter
    {

		/**
		 * Read once at construction. A profile array assigned later is not seen by an existing
		 * instance.
		 */
		String items[] = profile;
		
		public int getCount(){
			return items.length;
		}
		
		public Object getItem(int position){
			return items[position];
		}
		
		public long getItemId(int position){
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Context context = parent.getContext();
			String text = items[position].trim();
			
            
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom4, parent, false);
            
            TextView tv = convertView.findViewById(R.id.white);
            
            tv.setText(Html.fromHtml(text));
            
	            
	         
	            
            return convertView;
		}
	}

    /**
     * Icon-and-text rows over the app array, inflated from custom5.
     */
    class Adapter2 extends BaseAdapter
    {

		String items[] = app;
		
		public int getCount(){
			return items.length;
		}
		
		public Object getItem(int position){
			return items[position];
		}
		
		public long getItemId(int position){
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Context context = parent.getContext();
			String text = items[position].trim();
			
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom5, parent, false);
            
            TextView tv = convertView.findViewById(R.id.white);
            ImageView imageView = convertView.findViewById(R.id.icon);

            tv.setText(text);

            // Positions 3 to 6 share the sun icon. Positions past 6 keep the layout's default
            // image.
            switch(position){

            case 0: {      
                imageView.setImageResource(R.drawable.iconw);
            }break;
            case 1:{
                imageView.setImageResource(R.drawable.icont);
            }break;
            case 2: {       
                imageView.setImageResource(R.drawable.iconm);
            }break;
            case 3:  {  
            	imageView.setImageResource(R.drawable.sun);
            }break;
            case 4:  {  
            	imageView.setImageResource(R.drawable.sun);
            }break;
            case 5:  {  
            	imageView.setImageResource(R.drawable.sun);
            }break;
            case 6:  {  
            	imageView.setImageResource(R.drawable.sun);
            }break;
            }
	            
	         
	            
			
            return convertView;
		}
	}
	
    
    /**
     * Holds the four URLs for one sync. Networking runs on this thread, and parsing and view work
     * run in the runnable posted to handler.
     */
    class synchronize extends Thread{
    	String cloud,map,today,channel;
    	public synchronize(String cloud,String map,String today,String channel){
        	this.cloud= cloud;
        	this.map= map;
        	this.today = today;
        	this.channel = channel;
    	}
	    public void run(){
	        try {
	             // The requests run one after another. A failed request yields "", and every
	             // occurrence of the asset text is removed from each body before parsing.
	             final String CLOUD = request(cloud).replace(empty, "");
	             final String MAP = request(map).replace(empty, "");
	             final String TODAY = request(today).replace(empty, "");             
	             final String CHANNEL = request(channel).replace(empty, "");  
	             
	             
	            // This runs on the handler's thread, so the arrays are written there. That keeps
	            // those writes on the same thread as the adapter's reads.
	            handler.post( new Runnable() {
	            public void run() {
	            	try{
	            		// The body ends with "\n" because request appends one per line. Removing
	            		// newlines leaves only the number, which gets the "명" suffix.
	            		contents[2] = CLOUD.replace("\n","")+"명";
	            		times[2] = "2주";
	            		
	            		String codes = "";
	                    // The first and last pieces are skipped, and the rest are deduplicated and
	                    // sorted. For example, "h<br>KR<br>US<br>KR<br>t" gives {KR, US}, which
	                    // joins to " KR US" and a count of 2.
	                    String[] cells = MAP.split("<br>");
	                    TreeSet<String> sortedSet = new TreeSet<String>();
	                    
	                    for (int i = 1; i < cells.length-1; i++){
	                    	sortedSet.add(cells[i]);
	                    }
	                    Iterator<String> iter = sortedSet.iterator();
	                    while(iter.hasNext()){
	                    	codes += " "+iter.next();
	                    }
	                    // The empty check is needed because "".split(" ") has length 1, which
	                    // would count an empty set as one. The count is the number of
	                    // space-separated tokens.
	                    int countries = codes.trim().equals("") ? 0 : codes.trim().split(" ").length;
	                    if (countries == 1){
	                    	contents[3] = Integer.toString(countries)+"개국";
	                    }
	                    else{
	                    	contents[3] = Integer.toString(countries)+"개국";
	                    }
	                    
	                    times[3] = "지금";
	                    
	                    // TODAY must have at least three "<br>" pieces: [0] the message, [1] a
	                    // value whose first 13 characters are parsed as milliseconds, and [2] a
	                    // URL. A shorter body throws, and the catch below handles it.
	                    String date2 = TODAY.split("<br>")[1].substring(0,13);
	                    
	                    contents[0] = TODAY.split("<br>")[0];
	                    

                        SharedPreferences pref = getActivity().getSharedPreferences("c2", Context.MODE_PRIVATE);
                        String god = pref.getString("God", "하느님");
                        // The stored value from preferences file "c2", key "God" (default "하느님"),
                        // is passed with the message to Fx.god, and the result replaces
                        // contents[0].
                        contents[0] = Fx.god(contents[0], god);
                        
                        Today.msg = contents[0];
                        // Sets static fields on Today, so the Today activity opened from row 0
                        // reads the latest message and URL.
                        Today.url = TODAY.split("<br>")[2];
                        
                        times[0] = date2;
                        
                        SimpleDateFormat time = new SimpleDateFormat("a h:mm");
                        SimpleDateFormat day = new SimpleDateFormat("yy-M-d");

                    	String bestDateTimePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "h:mm a");
                    	SimpleDateFormat time2 = new SimpleDateFormat(bestDateTimePattern);
                    	
                    	bestDateTimePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "dMMMM");
                    	SimpleDateFormat day2 = new SimpleDateFormat(bestDateTimePattern);
                    	
                        // When Fx.daycheck returns 1, the time is shown in red in the locale's
                        // hour format. Otherwise a day-and-month date is shown.
                        long date2time = Long.parseLong(times[0]);
                        if (Fx.daycheck(date2time) == 1){
                        	times[0] = "<font color=#ff0000>"+time2.format(new Date(date2time))+"</font>";
                        }
                        else{
                        	times[0] = day2.format(new Date(date2time));
                        }
                        


                        // CHANNEL is split on "#%%#" and needs at least five fields: [2] is a grey
                        // italic prefix, [3] is the text, and [4] starts with a 13-character
                        // millisecond time.
                        contents[4] = "<font color=#888888><i>"+CHANNEL.split("#%%#")[2]+" </i></font>"+CHANNEL.split("#%%#")[3];
                        times[4] = CHANNEL.split("#%%#")[4].substring(0,13);
                        long date4time = Long.parseLong(times[4]);
                        if (Fx.daycheck(date4time) == 1){
                        	times[4] = "<font color=#ff0000>"+time2.format(new Date(date4time))+"</font>";
                        }
                        else{
                        	times[4] = day2.format(new Date(date4time));
                        }

                        // This is the last step, so an exception earlier in this runnable skips
                        // building or refreshing the list. Any array slots written before the
                        // failure appear at a later redraw.
                        if (once == 1){
                        	listactivity();
                        	once = 0;
                        }
                        else{
                            adapter.notifyDataSetChanged();
                        }
	            		
	            	}catch(Exception e){
	            		Log.e("SampleHTTP", "Exception in processing response.", e);
	            	}

	            }});       	       
	        } 
	        catch (Exception e) {
				e.printStackTrace();
			}
	    }
	                           
	    /**
	     * Returns the body with "\n" after every line. Any exception or non-200 status yields an
	     * empty string, so a failed request never throws to the caller.
	     */
	    private String request(String urlStr) {
	        StringBuilder output = new StringBuilder();
	        try {
	            URL url = new URL(urlStr);
	            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	            if (conn != null) {
	                // Only the connect step has a 10-second limit here.
	                conn.setConnectTimeout(10000);
	                conn.setRequestMethod("GET");
	                conn.setDoInput(true);
	                conn.setDoOutput(true);
	              
	                int resCode = conn.getResponseCode();
	                // Any status other than 200 skips reading, so the method returns "".
	                if (resCode == HttpURLConnection.HTTP_OK) {
	                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	                    String line = null;
	                    while(true) {
	                        line = reader.readLine();
	                        if (line == null) {
	                            break;
	                        }
	                        // readLine strips line endings, and each line gets "\n" re-added. A
	                        // body without a final newline therefore still ends with one.
	                        output.append(line + "\n");
	                    }
	                    reader.close();
	                    conn.disconnect();
	                }
	            }
	        } catch(Exception ex) {
	            Log.e("SampleHTTP", "Exception in processing response.", ex);
	            ex.printStackTrace();
	        }
	        return output.toString();
	    }
	}

}
