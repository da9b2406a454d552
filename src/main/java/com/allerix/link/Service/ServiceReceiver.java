/*
 * Broadcast receiver with an empty onReceive, so any intent delivered to it is ignored.
 */
package com.allerix.link.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServiceReceiver extends BroadcastReceiver {
	public final void onReceive(Context context, Intent intent) {
	}
}
