/*
 * Consumes every group tap by returning true, so the car list does not expand or collapse groups
 * when their headers are clicked.
 */
package com.elvitor.appinphone.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class ExpandableGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final CarSelectAcitivity activity;

    ExpandableGroupClickListener(CarSelectAcitivity carSelectAcitivity) {
        this.activity = carSelectAcitivity;
    }

    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
