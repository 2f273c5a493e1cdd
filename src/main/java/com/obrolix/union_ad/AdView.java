/*
 * A banner View that picks a store type available on the device, asks the server for a matching
 * ad, downloads its JPEG banner and draws it with a mark image at the right edge. StartAD builds
 * possible_ads and loads the mark, then one second later AdProcess runs RequestAD and GetBanner,
 * retrying every retry_time milliseconds for up to five retries. After a banner has shown for
 * req_time milliseconds, or once the retries run out, Cancel reports onReceiveFailed so the owner
 * can switch to another ad, or destroys the view when no listener is set. A touch records the
 * click on the server and opens the ad's store page.
 */
package com.obrolix.union_ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdView extends View {
	/**
	 * onReceiveFailed also fires when a banner's display time is up, not only on errors, and
	 * onClickAD fires after a store page has been opened.
	 */
	public interface AdListener {
		/** 배너 광고를 성공적으로 다운받아 사용자에게 보여 줄 준비가 완료될 때 호출된다 */
		void onReceiveSuccess();
		
		/** 광고가 없는 등의 문제 발생시 호출 됨 */
		void onReceiveFailed();
		
		void onClickAD();
	}
	
	protected final String host_url = "http://ads.example/";
	
	/**
	 * Count of valid entries at the front of possible_ads, from 1 to 4 after StartAD.
	 */
	protected int num_possible_ad;
	/**
	 * Store types usable on this device; unused slots hold -1.
	 */
	protected int[] possible_ads;
	
	protected final int TYPE_AD_MARKET = 0;
	protected final int TYPE_AD_TSTORE = 1;
	protected final int TYPE_AD_OZSTORE = 2;
	protected final int TYPE_AD_ALLEH = 3;
	
	protected int type_ad;
	protected String ad_index;
	protected Random Rand;
	
	protected String image_url;
	protected String connect_url;
	protected String package_name;
	/**
	 * Milliseconds a banner stays up before Cancel (40 s) and the wait between retries (1 s).
	 */
	protected final int DEFAULT_REQUEST_TIME = 40000;
	protected final int DEFAULT_RETRY_TIME = 1000;	
	/**
	 * retry_count is shared by request and download failures and is reset only in StartAD.
	 */
	protected int req_time,retry_time,retry_count;
	
	protected boolean is_debug = false;
	protected AdListener listener;
	protected Bitmap mark;
	protected Bitmap img;
	
	protected Context cont;
	public AdView(Context context) {
		super(context);
		cont = context;
		InitDefault();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cont = context;
		InitDefault();
	}

	protected void InitDefault() {
		req_time = DEFAULT_REQUEST_TIME; 
		retry_time = DEFAULT_RETRY_TIME;
	}
	
	protected void DebugPrint(String str) {
		if(is_debug) Log.e("TritiumAD",str);
	}
	public void SetDefaultRequestTime (int time) {
		req_time = time;
	}
	
	public void SetDefaultRetryTime (int time) {
		retry_time = time;
	}
	
	/**
	 * Must run before any request, since RequestAD draws from possible_ads and num_possible_ad and
	 * sends package_name, all of which are set here.
	 */
	public void StartAD() {
		package_name = cont.getPackageName();
		Rand = new Random();
		PackageManager pm = cont.getPackageManager();
		List<ApplicationInfo> appList = pm.getInstalledApplications(0) ;
		boolean is_possible = false;
		int nSize = appList.size();
		num_possible_ad = 0;
		possible_ads = new int[10];
		for(int pos=0;pos<10;pos++) possible_ads[pos] = -1;

		// the market is always offered, the other stores only when their app is installed
		possible_ads[num_possible_ad++] = TYPE_AD_MARKET;
		// A store is added when any installed package name contains one of its package strings;
		// is_possible is reset before each store is checked.
		for (int i=0; i<nSize; i++) 
		{			
			if(appList.get(i).packageName.indexOf("com.skt.skaf.A000Z00040")!=-1) is_possible = true;
		}
		if(is_possible) possible_ads[num_possible_ad++] = TYPE_AD_TSTORE;
		is_possible = false;
		for (int i=0; i<nSize; i++) 
		{					
			if(appList.get(i).packageName.indexOf("android.lgt.appstore")!=-1) is_possible = true;
			if(appList.get(i).packageName.indexOf("com.lguplus.appstore")!=-1) is_possible = true;			
		}
		if(is_possible) possible_ads[num_possible_ad++] = TYPE_AD_OZSTORE;
		is_possible = false;
		for (int i=0; i<nSize; i++) 
		{					
			if(appList.get(i).packageName.indexOf("com.kt.olleh.istore")!=-1) is_possible = true;
			if(appList.get(i).packageName.indexOf("com.kt.olleh.app.store")!=-1) is_possible = true;
		}
		if(is_possible) possible_ads[num_possible_ad++] = TYPE_AD_ALLEH;
		
		// The mark bitmap is optional: an IOException leaves mark null, and draw then skips it.
		InputStream is = null;
		try {
		    is = cont.getAssets().open("union_ad_mark.png");
		    mark = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
		    if (is != null) {
		        try {
		            is.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		}		
		retry_count = 0;
		// The first request is delayed by one second.
		final Handler handler=new Handler();
		handler.postDelayed(new Runnable(){
			public void run() {
				AdProcess();
			}
		}, 1000);
		
		invalidate();
        setVisibility(View.VISIBLE);
	}
	
	
	@Override
	protected void onMeasure(int width_spec, int height_spec) {
		int width = 0;
		int height = 0;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) cont.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		
		// AT_MOST takes the full display width rather than the offered size; UNSPECIFIED uses the
		// spec itself, whose mode bits are zero, so it equals the size.
		switch(MeasureSpec.getMode(width_spec)) {
		case MeasureSpec.AT_MOST:width = displayMetrics.widthPixels;break;
		case MeasureSpec.EXACTLY: width = MeasureSpec.getSize(width_spec);break;
		case MeasureSpec.UNSPECIFIED: width = width_spec; break;
		}
		switch(MeasureSpec.getMode(height_spec)) {
		// Height is 15% of the display width, e.g. a 720 px wide display gives (int)(720*0.15) =
		// 108 px.
		case MeasureSpec.AT_MOST: height = (int)(displayMetrics.widthPixels*0.15f);break;
		case MeasureSpec.EXACTLY: height = MeasureSpec.getSize(height_spec);break;
		case MeasureSpec.UNSPECIFIED: height = height_spec; break;				
		}		
		
	    this.setMeasuredDimension(width,height);
	}	
	
	/**
	 * Hands control back to the owner through onReceiveFailed; with no listener the view frees its
	 * own bitmaps instead.
	 */
	protected void Cancel() {
		if(listener!=null) {
			try { listener.onReceiveFailed(); }
			catch(Exception ee) { ee.printStackTrace(); }
		}else Destroy();
	}
	
	protected void AdProcess() {
		if(RequestAD()) {
			GetBanner(image_url);
		}
		else {
			// With the defaults, failures push retry_count from 1 to 5, each followed by another
			// attempt one second later; the sixth failure calls Cancel.
			retry_count++;
			if(retry_count>5) {	
				Cancel();
			}else {
				final Handler handler=new Handler();
				handler.postDelayed(new Runnable(){
					public void run() {
						AdProcess();
					}
				}, retry_time);
			}
		}
	}

	public void setAdListener(AdListener adl) {
		listener = adl;
	}
	
	@Override 
	public boolean onTouchEvent (MotionEvent event) {
		// Only a first or extra finger going down counts as a click; other actions skip the block
		// and still return true, so the view keeps receiving the gesture.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		if(connect_url==null) break;	// no ad has loaded yet
		try
         {            
             HttpClient client = new DefaultHttpClient();                  
             HttpPost post = new HttpPost(host_url+"ad/t_ad.php");
             List<NameValuePair> params = new ArrayList<NameValuePair>();
 		
			// The click is reported with the ad_id from the last reply and the host app's package
			// name; a failed report does not stop the store from opening.
			params.add(new BasicNameValuePair("ad_id", ""+ad_index ));
			params.add(new BasicNameValuePair("app_id", package_name));

             UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
             post.setEntity(ent);
             client.execute(post);
         } catch (Exception e) {            
              e.printStackTrace();            
         }
		
		Intent i = null;
		// type_ad still holds the store chosen in RequestAD for the ad now shown, so the click
		// opens that store's page for connect_url.
		switch(type_ad) {
		case TYPE_AD_MARKET: i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+connect_url)); break;
		case TYPE_AD_TSTORE: i = new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://PRODUCT_VIEW/"+connect_url+"/0")); break;
		case TYPE_AD_OZSTORE: 
				i = new Intent(); 
				i.setClassName( "android.lgt.appstore","android.lgt.appstore.Store" );
		 		i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ); 
		 		i.putExtra( "payload", "PID=" +connect_url);
		 		break;
		case TYPE_AD_ALLEH: i = new Intent(Intent.ACTION_VIEW, Uri.parse("cstore://detail?CONTENT_TYPE=APPLICATION&P_TYPE=c&P_ID="+connect_url)); break;
		}
		if(i!=null) cont.startActivity(i);
		if(listener!=null) {
			try { listener.onClickAD(); }
			catch(Exception ee) { ee.printStackTrace(); }
		}
		}
		return true;
	}	
	
	public void Destroy() {
		if(mark!=null) 		mark.recycle();
		if(img!=null) 		img.recycle();
		
		img = null;
		mark = null;
		listener = null;	// its pending display timer must not hand over once more
	}
	
	protected boolean RequestAD() 
	{
		String ret = null;
		// Picks one of the first num_possible_ad entries uniformly; e.g. with the market and one
		// store available, each has a one-in-two chance.
		type_ad = possible_ads[Rand.nextInt(num_possible_ad)];
       try
         {
              HttpClient client = new DefaultHttpClient();                  
              
              HttpPost post = new HttpPost(host_url+"ad/t_ad.php");
              List<NameValuePair> params = new ArrayList<NameValuePair>();
	
			params.add(new BasicNameValuePair("type", ""+type_ad ));
			params.add(new BasicNameValuePair("app_id", package_name));

              UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
              post.setEntity(ent);
              HttpResponse responsePOST = client.execute(post);           
              HttpEntity resEntity = responsePOST.getEntity();  
              if (resEntity == null) {    
              	return false;
              }    
              ret = EntityUtils.toString(resEntity);
         } catch (Exception e) {            
              e.printStackTrace();            
         }
         // is_ok becomes true only if url, img and ad_id all parse; any exception while parsing
         // leaves it false.
         boolean is_ok = false;
         try
         {
        	 JSONObject json = new JSONObject(ret);                    
           
        	 connect_url = json.getString("url");
        	 image_url      = json.getString("img");
        	 ad_index = json.getString("ad_id");
        	 Log.e("response","url = "+connect_url+",image_Url = "+image_url);
        	 is_ok = true;
         } catch (Exception e) {
             e.printStackTrace();
         }           
         return is_ok;
	}
	
	protected void GetBanner(String name)
	{
        InputStream is = null;
        try
        {
                // name is the img value from the reply; the banner is fetched as that name plus
                // .jpg.
                URL url = new URL( "http://banner.example/ad/"+name+".jpg");
                URLConnection conn = url.openConnection();
                conn.connect();
                is = conn.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // The whole body is read into memory in 4096-byte chunks before decoding.
                byte[] chunk = new byte[4096];
                int count;
                while((count = is.read(chunk)) != -1)
                {
                	buffer.write(chunk, 0, count);
                }
                is.close();
                byte[] data = buffer.toByteArray();
                // onReceiveSuccess fires before the bytes are decoded into img.
                if(listener!=null) listener.onReceiveSuccess();
                
                img = BitmapFactory.decodeByteArray(data, 0, data.length);
        		invalidate();
    		// show the banner for req_time, then hand over to the next ad
    		final Handler handler=new Handler();
    		handler.postDelayed(new Runnable(){
    			public void run() {
    				Cancel();
    			}
    		}, req_time);
        }catch (Exception e) {            
             e.printStackTrace();            
             // A failed download counts against the same retry_count as a failed request and
             // restarts from RequestAD, so a new ad and store type are picked.
             if(is!=null) try { is.close(); } catch(IOException ee) { ee.printStackTrace(); }
             retry_count++;
     		if(retry_count>5) {	
    				Cancel();
     		}else {
    			final Handler handler=new Handler();
    			handler.postDelayed(new Runnable(){
    				public void run() {
    					AdProcess();
    				}
    			}, retry_time);
             }
        }
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		int width = getWidth();
		int height = getHeight();
		Rect src_rect,dest_rect;
		paint.setStyle(Paint.Style.FILL);
		if(img != null)
		{
			// Draws a one-pixel grey border on each edge, then stretches the banner over the whole
			// view.
			paint.setARGB(255,192,192,192);
			canvas.drawRect(0,0,1,height,paint);
			canvas.drawRect(width-1,0,width,height,paint);
			canvas.drawRect(0,0,width,1,paint);
			canvas.drawRect(0,height-1,width,height,paint);
			
			dest_rect = new Rect(0,0,width,height);
			src_rect = new Rect(0,0,img.getWidth(),img.getHeight());
			canvas.drawBitmap(img,src_rect,dest_rect,paint);
		}else canvas.drawRect(0,0,width,height,paint);
		
		if(mark==null) return;	// not started yet, or destroyed
		// The mark is scaled into a square as tall as the view at its right edge, e.g. a 720 x 108
		// view draws it over x 612 to 720.
		dest_rect = new Rect(width-height,0,width,height);
		src_rect = new Rect(0,0,mark.getWidth(),mark.getHeight());
		canvas.drawBitmap(mark,src_rect,dest_rect,paint);	
	}
}
