// Stand-in for the push service client's PushServiceHelper: it posts a notification showing the
// push's "title".
package com.arellomobile.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

/**
 * Posts a notification titled by the intent's "title" extra; equal titles share an id, replacing
 * each other.
 */
public class PushServiceHelper {
	private static final String CHANNEL = "push";

	public static void generateNotification(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
		String title = intent.getStringExtra("title");
		Notification notification = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.build();
		manager.notify(Objects.hashCode(title), notification);
	}
}
