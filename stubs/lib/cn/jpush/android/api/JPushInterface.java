// Stand-in for the push client's JPushInterface (cn.jpush.android.api). The push service itself
// cannot be had here, so no message ever arrives: this plain stand-in only keeps the settings the
// app makes (alias and tags, notification builders, push stopped or resumed, silent hours, the
// activity in front) and answers setAliasAndTags through its callback, later, on the main thread.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class JPushInterface {
	/** The action of the broadcast the push client sends the app for a custom message. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();
	private static volatile String alias;
	private static volatile Set<String> tags = Collections.emptySet();
	private static volatile boolean pushStopped;
	private static volatile int[] silenceTime;
	private static volatile String resumedActivity;

	private JPushInterface() {
	}

	/** A null alias or null tags leave the stored value as it is. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null)
			JPushInterface.alias = alias;
		if (tags != null)
			JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
		if (callback != null)
			new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
	}

	public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
		synchronized (builders) {
			builders.put(builderId, builder);
		}
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}

	/** No notification sounds or shows between the start and end time (hours 0-23, minutes 0-59). */
	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		silenceTime = new int[] { startHour, startMinute, endHour, endMinute };
	}

	public static void onResume(Activity activity) {
		resumedActivity = activity.getClass().getName();
	}

	public static void onPause(Activity activity) {
		resumedActivity = null;
	}
}
