// Stand-in for the T ad SDK (an ad service, not reachable here): a view that keeps its listener and,
// with no network to reach, delivers no ad: a second later it reports the failure while shown.
package com.sktelecom.tad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sktelecom.tad.sdk.AdListener;
import com.sktelecom.tad.sdk.AdListenerResponse;

public class AdView extends View {
	AdListener listener;

	AdView(Activity activity) {
		super(activity);
	}

	public static AdView createAdView(Activity activity) {
		return new AdView(activity);
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (getParent() != null) {
					listener.onFailedToReceiveAd(AdListenerResponse.NETWORK_ERROR);
				}
			}
		}, 1000);
	}
}
