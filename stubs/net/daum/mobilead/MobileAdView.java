// Stand-in for the Daum ad SDK (an ad service, not reachable here): a view that keeps its listener and,
// with no network to reach, delivers no ad: a second later it reports the failure while shown.
package net.daum.mobilead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MobileAdView extends View {
	AdHttpListener listener;

	public MobileAdView(Context context) {
		super(context);
	}

	public void setAdListener(AdHttpListener adListener) {
		listener = adListener;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (getParent() != null && listener != null) {
					listener.failedDownloadAd_AdListener(-1, "no network for " + AdConfig.client_id);
				}
			}
		}, 1000);
	}

	public void destroy() {
		listener = null;
	}
}
