// Stand-in for the AdMob SDK (an ad service, not reachable here): a view that keeps its listener and,
// with no network to reach, delivers no ad: a second after loadAd it reports a network error while shown.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	AdListener listener;

	public AdView(Activity activity, AdSize size, String publisher_id) {
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (getParent() != null && listener != null) {
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		}, 1000);
	}

	public void destroy() {
		listener = null;
	}
}
