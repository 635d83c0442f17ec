// Stand-in for the Google ads SDK's AdSize; the ad network is not rebuilt.
package com.google.ads;

public class AdSize {
	/**
	 * Keeps only the height, while the SDK's BANNER is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize(50);

	/** The banner's height in dp. */
	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
