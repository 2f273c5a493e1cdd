// Stand-in for the AdMob SDK (an ad service, not reachable here): only what union_ad.AdProcess calls.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
