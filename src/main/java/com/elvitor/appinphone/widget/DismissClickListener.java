/*
 * Dismisses the confirm dialog held by the owning UpdateListAdapter, and keeps no state of its
 * own.
 */
package com.elvitor.appinphone.widget;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final UpdateListAdapter host;
	DismissClickListener(UpdateListAdapter updateListAdapter) {
        this.host = updateListAdapter;
    }
	@Override
	public final void onClick(View v) {
	    this.host.confirmDialog.dismiss();
	}
}
