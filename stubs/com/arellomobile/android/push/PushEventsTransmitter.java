// Stand-in for the push service client's PushEventsTransmitter: it keeps the last registration
// error so it can be read back; the push server is not rebuilt.
package com.arellomobile.android.push;

import android.content.Context;

public class PushEventsTransmitter {
	private static String sRegisterError;

	public static void onRegisterError(Context context, String errorId) {
		sRegisterError = errorId;
	}

	public static String getRegisterError() {
		return sRegisterError;
	}
}
