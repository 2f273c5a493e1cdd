// Stand-in for the T ad SDK (an ad service, not reachable here): only what union_ad.AdProcess calls.
package com.sktelecom.tad.sdk;

public enum AdListenerResponse {
	NETWORK_ERROR
}
