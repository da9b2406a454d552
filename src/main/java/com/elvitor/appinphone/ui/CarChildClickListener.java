/*
 * Handles a tap on a car row by walking every child of the activity's adapter and recording each
 * row's name in the activity's checkedStates map. Only the clicked row's toggled state is kept,
 * and every other name is forced to false. The adapter reads checkedStates when it binds rows, so
 * this map is the shared state that allows only one car to be selected at a time.
 */
package com.elvitor.appinphone.ui;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;

final class CarChildClickListener implements ExpandableListView.OnChildClickListener {
    final CarSelectAcitivity activity;

    CarChildClickListener(CarSelectAcitivity carSelectAcitivity) {
        this.activity = carSelectAcitivity;
    }

    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        int groupCount = this.activity.carAdapter.getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            int childrenCount = this.activity.carAdapter.getChildrenCount(group);
            for (int child = 0; child < childrenCount; child++) {
                boolean isLastChild;
                if (child == childrenCount - 1) {
                    isLastChild = true;
                } else {
                    isLastChild = false;
                }
                // getChildView gets a null convertView, so each call inflates a new detached row
                // that is already set from checkedStates. Toggling that row gives the inverse of
                // the stored flag: for the clicked row, stored false becomes true, and a second
                // tap turns it back to false.
                CheckBox checkBox = (CheckBox) this.activity.carAdapter.getChildView(group, child, isLastChild, null, null).findViewById(R.id.checkBox);
                checkBox.toggle();
                boolean isChecked = checkBox.isChecked();
                // A second detached row is inflated just to read the row's name. The name is the
                // key into checkedStates, so rows with equal names share one entry.
                String name = ((TextView) this.activity.carAdapter.getChildView(group, child, isLastChild, null, null).findViewById(R.id.tv)).getText().toString();
                // Only the clicked child keeps its toggled state; all others are cleared
                if (group == groupPosition && child == childPosition) {
                    this.activity.checkedStates.put(name, Boolean.valueOf(isChecked));
                } else {
                    this.activity.checkedStates.put(name, Boolean.valueOf(false));
                }
                ((BaseExpandableListAdapter) this.activity.carAdapter).notifyDataSetChanged();
            }
        }
        // Returning true marks the child click as handled by this listener.
        return true;
    }
}
