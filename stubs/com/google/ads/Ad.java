// Stand-in for the Google ads SDK's Ad type; the ad network is not rebuilt.
package com.google.ads;

public interface Ad {
}
