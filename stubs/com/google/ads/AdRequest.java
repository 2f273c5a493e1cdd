// Stand-in for the AdMob SDK (an ad service, not reachable here): only what union_ad.AdProcess calls.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NETWORK_ERROR
	}
}
