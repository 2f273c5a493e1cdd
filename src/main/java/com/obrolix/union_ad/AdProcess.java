/*
 * Rotates banner ads from several networks inside one host ViewGroup. StartAD first posts an order
 * request to the server and stores the returned network names in ad_list. GetAD then starts the
 * next usable network from that list, or a random one when no list arrived. Every start method
 * first calls Close so only one ad view sits in view_group at a time, then adds a fresh view with
 * the shared layout_param. Failure callbacks, and a click on the tritium view, call GetAD again,
 * so ad_pos carries the rotation from one network to the next.
 */
package com.obrolix.union_ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.sktelecom.tad.sdk.AdListenerResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the host Activity, the target ViewGroup and the layout for the whole rotation; GetAD only
 * picks adam or admob entries from ad_list once their IDs have been set through SetIdAdam and
 * SetIdAdmob before StartAD.
 */
public class AdProcess {
	
	public static final String Version = "1.0.0";  


	protected boolean 			is_debug = false;	
	protected final String 		host_url = "http://ads.example/";
	protected Activity 			activity = null;
	protected ViewGroup			view_group;
	protected ViewGroup.LayoutParams	layout_param;
	protected String			ADMOB_ID;
	protected String			ADAM_ID;
	protected MobileAdView 		adView = null;
	protected com.sktelecom.tad.AdView tadView = null;
	protected com.google.ads.AdView googleView = null;
	/**
	 * Index of the next ad_list entry to try; it persists between GetAD calls and wraps to 0 past
	 * the end.
	 */
	protected int 				ad_pos;
	protected Random 			Rand;
	/**
	 * Network names in the server's order, such as adam, tad, tritium or admob; null until
	 * RequestAD parses a successful reply.
	 */
	protected String[]			ad_list;
	protected AdView			tritiumView = null;
	
	public AdProcess(Activity act,ViewGroup vg,ViewGroup.LayoutParams lp) {
		view_group = vg;
		layout_param = lp; 
		activity = act;
 		adView = null;
 		tadView = null;
 		googleView = null;
 		ADMOB_ID = null;
 		ADAM_ID = null;
 		ad_pos = 0;
 		Rand = new Random();
	}
	
	/**
	 * RequestAD runs before GetAD because GetAD reads ad_list to decide which network to show.
	 */
	public void StartAD() {
		RequestAD();
		if(ad_list!=null) for(int i=0;i<ad_list.length;i++) Debug(i+","+ad_list[i]);
		else Debug("error");
		GetAD();
	}
	public void SetIdAdam( String id ) {
		ADAM_ID = id;
	}
 
	public void SetIdAdmob( String id ) {
		ADMOB_ID = id;
	}
	
	protected void Debug( String str ) {		
		if(is_debug) {
			Log.e("proc_ad",str);
		}
	}
	
	protected void GetAD() {
		if(ad_list==null) GetDefaultAD();
		else {
			boolean is_display = false;
			// Keeps stepping through ad_list until an entry starts a view; e.g. with [tad, admob],
			// an English locale, ADMOB_ID set and ad_pos 0, tad is skipped, admob starts, and
			// ad_pos ends at 2, which wraps back to 0.
			while(is_display==false) {
				// Korean ad networks are only used for a Korean locale
				if(activity.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("ko")) {
					if(ad_list[ad_pos].equalsIgnoreCase("adam")) { if(ADAM_ID!=null) { startAdam(); is_display = true; } }
					if(ad_list[ad_pos].equalsIgnoreCase("tad")) { startTAD(); is_display = true; } 
					if(ad_list[ad_pos].equalsIgnoreCase("tritium")) { startTRITIUM(); is_display = true; } 
				}
				if(ad_list[ad_pos].equalsIgnoreCase("admob")) { if(ADMOB_ID!=null) { startAdmob(); is_display = true; } }
				// ad_pos moves past the entry whether or not it was shown, so the next call starts
				// with the following network.
				ad_pos++;
				if(ad_pos>=ad_list.length) ad_pos = 0;
			}			
		}
	}

	protected void GetDefaultAD() {
		// Used when no order list was received; nextInt(4) gives 0 to 3, one value per network,
		// with no locale or ID check.
		switch(Rand.nextInt(4)) {
		case 0: startAdam();break;
		case 1: startAdmob();break;
		case 2: startTAD();break;
		case 3: startTRITIUM();break;
		}
	}

	/**
	 * Removes whichever views exist from view_group; the google, adam and tritium views are also
	 * destroyed and cleared, while tadView is only removed.
	 */
	public void Close() {
		if(tadView!=null) { view_group.removeView(tadView); }
		if(googleView!=null) { view_group.removeView(googleView); googleView.destroy();  googleView = null; }
		if(adView!=null) { view_group.removeView(adView);adView.destroy();adView = null; }
		if(tritiumView!=null) { view_group.removeView(tritiumView); tritiumView.Destroy(); tritiumView = null;}
		System.gc();
	}
	protected void RequestAD() {
       	String ret = null;
       	try
         {
              HttpClient client = new DefaultHttpClient();                  
              
              // Sends a single form field, cmd=order; the reply is read as JSON with result, item
              // and err_text.
              HttpPost post = new HttpPost(host_url+"ad/ad.php");
              List<NameValuePair> params = new ArrayList<NameValuePair>();
	
  			params.add(new BasicNameValuePair("cmd", "order" ));
  
              UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
              post.setEntity(ent);
              HttpResponse responsePOST = client.execute(post);           
              HttpEntity resEntity = responsePOST.getEntity();  
              if (resEntity == null) {    
            	  Debug("resEntity\t==\tnull");
              	return ;
              }    
              ret = EntityUtils.toString(resEntity);
              Debug(ret );
         } catch (Exception e) {            
              e.printStackTrace();            
         }
		// ret stays null after a network error or a missing body, which leaves ad_list as it was.
		if(ret!=null) {
			try {
				JSONObject json = new JSONObject(ret);               
			
				String result = json.getString("result");
				Debug("result = "+result+","+result.equals("1"));
				// Only a result of "1" replaces ad_list; any other value just logs err_text.
				if(result.equals("1")) {
					JSONArray array = json.getJSONArray("item");
		             
					if(array==null) {
						Debug("array\t==\t0");
		             	return;
		             }
					ad_list = new String[array.length()];
		       
					Debug("num_of_item"+array.length());
					for(int i=0;i<array.length();i++) {
		            	 JSONObject item = array.getJSONObject(i);
		            	 
		            	 ad_list[i]      = item.getString("type");
					}
				}else {
					Debug("result not 1 - "+json.getString("err_text"));
				}
			} catch (Exception e) {
	            e.printStackTrace();
			}
		}		
	}

	@SuppressWarnings("deprecation")
	protected void startTRITIUM()
	{
		// Close comes first so the previous network's view is removed before this one is added.
		Close();
		tritiumView = new AdView(activity);
		view_group.addView(tritiumView, layout_param);	 
		tritiumView.setAdListener(new AdView.AdListener() {	
			@Override
			public void onReceiveSuccess() {
				Debug("proc_ad_tritium,onReceiveSuccess");
			}	
			@Override
			public void onReceiveFailed() {
				Debug("proc_ad_tritium,onReceiveFailed");
				GetAD();
			}
			@Override
			public void onClickAD() {
				Debug("proc_ad_tritium,onClick");
				// A click also moves the rotation on to the next network.
				GetAD();
			}
		});
		tritiumView.StartAD();
	}


	protected void startAdmob() {
		Close();
		// Built with the banner size and ADMOB_ID; it is attached and loaded only after its
		// listener is set, so a load failure reaches GetAD.
		googleView = new com.google.ads.AdView(activity, AdSize.BANNER,ADMOB_ID);
		googleView.setAdListener(new AdListener() {

			@Override
			public void onDismissScreen(Ad arg0) {
				Debug("proc_ad_admob,onDismissScreen");
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				Debug("proc_ad_admob,failed to receive ad (" +  arg1 + ")");
				GetAD();
			}

			@Override
			public void onLeaveApplication(Ad arg0) {
				Debug("proc_ad_admob,onLeaveApplication");
			}

			@Override
			public void onPresentScreen(Ad arg0) {
				Debug("proc_ad_admob,onPresentScreen");				
			}

			@Override
			public void onReceiveAd(Ad arg0) {
				Debug("proc_ad_admob,onReceiveAd");		
			}
			
		});
		
		view_group.addView(googleView, layout_param);     
        googleView.loadAd(new AdRequest());
	}

	protected void	startTAD() {
		Close();	
		tadView = com.sktelecom.tad.AdView.createAdView(activity);
		tadView.setAdListener(new com.sktelecom.tad.sdk.AdListener()
		{
			@Override
			public void onFailedToReceiveAd(AdListenerResponse responseCode)
			{
	
				Debug("proc_ad_tad,onFailedToReceiveAd:" + responseCode);
				GetAD();				
			}
			@Override
			public void onReceiveAd()
			{	
				Debug("proc_ad_tad,onReceiveAd");				
			}
			
		});
		view_group.addView(tadView, layout_param);
	}
	
	protected void startAdam() {
		Close();
		// The client ID is set globally before the MobileAdView is created.
		AdConfig.setClientId(ADAM_ID);
		adView = new MobileAdView(activity);
		adView .setAdListener(new AdHttpListener(){				
			@Override
			public void failedDownloadAd_AdListener(int errorno, String errMsg) {
				Debug("proc_ad_adam,failedDownloadAd_AdListener - "+errorno+","+errMsg);
				GetAD();
			}
			@Override
			public void didDownloadAd_AdListener() {
				Debug("proc_ad_adam,didDownloadAd_AdListener");
			}			
		});			
		adView.setVisibility(View.VISIBLE);
		view_group.addView(adView ,layout_param);		
	
	}

}
