// Stand-in for the T ad SDK (an ad service, not reachable here): only what union_ad.AdProcess calls.
package com.sktelecom.tad.sdk;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(AdListenerResponse response);
}
