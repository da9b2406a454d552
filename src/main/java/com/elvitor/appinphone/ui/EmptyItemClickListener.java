/*
 * Item click listener for the drop data fragment whose handler is empty, so tapping a list item
 * does nothing.
 */
package com.elvitor.appinphone.ui;

import android.view.View;
import android.widget.AdapterView;

final class EmptyItemClickListener implements AdapterView.OnItemClickListener {
    final DropData_Fragment fragment;

    EmptyItemClickListener(DropData_Fragment dropData_Fragment) {
        this.fragment = dropData_Fragment;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
