// Stand-in for the Daum ad SDK (an ad service, not reachable here): only what union_ad.AdProcess calls.
package net.daum.mobilead;

public class AdConfig {
	static String client_id;

	public static void setClientId(String id) {
		client_id = id;
	}
}
