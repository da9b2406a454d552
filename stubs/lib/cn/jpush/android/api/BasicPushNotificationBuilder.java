// Stand-in for the push client's BasicPushNotificationBuilder (cn.jpush.android.api): the look of
// a push notification (status bar icon, Notification flags and defaults).
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
