/*
 * Launches the installed app behind a tapped icon, using the Integer position that AppIconAdapter
 * stores in the icon's tag. A package with no launch intent makes the tap do nothing.
 */
package com.elvitor.appinphone.widget;

import android.content.Intent;
import android.view.View;

final class AppIconClickListener implements View.OnClickListener {
	final AppIconAdapter adapter;

	AppIconClickListener(AppIconAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		int position = ((Integer)v.getTag()).intValue();
		String pkgName = (adapter.apps.get(position)).packageName;
		 Intent intent = adapter.context.getPackageManager().getLaunchIntentForPackage(pkgName);
		 if (intent != null)
			 adapter.context.startActivity(intent);
	}
}
