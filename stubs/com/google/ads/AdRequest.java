// Stand-in for the Google ads SDK's AdRequest; the ad network is not rebuilt.
package com.google.ads;

public class AdRequest {
	/**
	 * Only NO_FILL here; the SDK defines several more error codes.
	 */
	public enum ErrorCode {
		NO_FILL
	}
}
