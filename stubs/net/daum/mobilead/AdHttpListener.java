// Stand-in for the Daum ad SDK (an ad service, not reachable here): only what union_ad.AdProcess calls.
package net.daum.mobilead;

public interface AdHttpListener {
	void didDownloadAd_AdListener();

	void failedDownloadAd_AdListener(int errorno, String errMsg);
}
