// Stand-in for the push service client's PushManager: with no GCM host here, starting it does nothing.
package com.arellomobile.android.push;

import android.content.Context;

public class PushManager {
	public PushManager(Context context, String appId, String senderId) {
	}

	public void onStartup(Context context) {
	}
}
