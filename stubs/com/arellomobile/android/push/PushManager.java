// Stand-in for the push service client's PushManager: with no GCM host here it only keeps the ids.
package com.arellomobile.android.push;

import android.content.Context;

public class PushManager {
	private final String appId;
	private final String senderId;

	public PushManager(Context context, String appId, String senderId) {
		this.appId = appId;
		this.senderId = senderId;
	}

	public void onStartup(Context context) {
	}
}
