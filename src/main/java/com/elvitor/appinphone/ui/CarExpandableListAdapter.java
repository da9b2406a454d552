/*
 * Backs the car selection list. Groups come from the activity's groupNames list, and children come
 * from childData, a list of maps from integer keys to strings of the form "name,tag". A row is
 * bound by splitting that string, looking up the name's flag in checkedStates, and tagging the
 * checkbox with the child's map key as the car id. A child position becomes a key by counting
 * through the map's key iteration order. Binding also stores the row's views in activity fields,
 * so those fields refer to the most recently bound row.
 */
package com.elvitor.appinphone.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;

import java.util.HashMap;

final class CarExpandableListAdapter extends BaseExpandableListAdapter {
    final CarSelectAcitivity activity;
    private Context mContext;

    public CarExpandableListAdapter(CarSelectAcitivity carSelectAcitivity, Context context) {
        this.activity = carSelectAcitivity;
        this.mContext = null;
        this.mContext = context;
        // checkedStates is replaced here, so building a new adapter discards any earlier
        // selection.
        carSelectAcitivity.checkedStates = new HashMap();
        // Every child entry of the form "name,tag" starts unchecked
        for (int i = 0; i < this.activity.childData.size(); i++) {
            for (Integer key : carSelectAcitivity.childData.get(i).keySet()) {
                // Entries without a comma get no checkedStates entry. For "A,x" the stored key is
                // "A".
                if (carSelectAcitivity.childData.get(i).get(key).indexOf(",") >= 0) {
                    String[] split = this.activity.childData.get(i).get(key).split(",");
                    this.activity.checkedStates.put(split[0], Boolean.valueOf(false));
                }
            }
        }
    }

    /**
     * Returns the child's raw string by walking the group's key set until the count equals
     * childPosition. If childPosition is past the end, key stays 0 and the lookup uses key 0.
     */
    public final Object getChild(int groupPosition, int childPosition) {
        int key = 0;
        int index = 0;
        for (Integer childKey : this.activity.childData.get(groupPosition).keySet()) {
            if (childPosition == index) {
                key = childKey.intValue();
                break;
            }
            index++;
        }
        return this.activity.childData.get(groupPosition).get(key);
    }

    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int index;
        String tag;
        View view;
        String name = null;
        // A recycled row is reused when one is given. CarChildClickListener always passes null, so
        // it gets a freshly inflated row.
        if (convertView == null) {
            view = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(R.layout.selectcar_item, null);
        } else {
            view = convertView;
        }
        this.activity.subtitleView = (TextView) view.findViewById(R.id.tv);
        // When the string has no comma, name and tag both stay null.
        if (getChild(groupPosition, childPosition).toString().indexOf(",") >= 0) {
            name = getChild(groupPosition, childPosition).toString().split(",")[0];
            tag = getChild(groupPosition, childPosition).toString().split(",")[1];
        } else {
            tag = null;
        }
        this.activity.subtitleView.setText(name);
        this.activity.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        this.activity.iconView = (ImageView) view.findViewById(R.id.ivstate);
        int carId = 0;
        index = 0;
        // Repeats getChild's walk to find this child's map key, which is used as carId.
        for (Integer childKey : this.activity.childData.get(groupPosition).keySet()) {
            if (childPosition == index) {
                carId = childKey.intValue();
                break;
            }
            index++;
        }
        // The checkbox follows the stored flag for this name, and the state icon is shown only
        // when the box is checked.
        this.activity.checkBox.setChecked(this.activity.checkedStates.get(name).booleanValue());
        if (this.activity.checkBox.isChecked()) {
            this.activity.iconView.setVisibility(View.VISIBLE);
        } else {
            this.activity.iconView.setVisibility(View.INVISIBLE);
        }
        // The row whose key equals lastCarId shows the icon and starts checked.
        if (this.activity.lastCarId == carId) {
            this.activity.iconView.setVisibility(View.VISIBLE);
            // updateLastSelection is invoked every time the lastCarId row is bound. That includes
            // every redraw and every getChildView call made by the click listener.
            CarSelectAcitivity.updateLastSelection(this.activity);
        }
        // The checkbox is tagged with the child's map key, the title with the text after the
        // comma, and the icon with the name.
        this.activity.checkBox.setTag(Integer.valueOf(carId));
        this.activity.subtitleView.setTag(tag);
        this.activity.iconView.setTag(name);
        return view;
    }

    public final int getChildrenCount(int groupPosition) {
        return this.activity.childData.get(groupPosition).size();
    }

    public final Object getGroup(int groupPosition) {
        return this.activity.groupNames.get(groupPosition);
    }

    public final int getGroupCount() {
        return this.activity.groupNames.size();
    }

    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates a new group row on every call, without reusing convertView or binding the group
        // name.
        return ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.selectcar_group_item, null);
    }

    public final boolean hasStableIds() {
        return true;
    }

    /**
     * Every child is selectable, which lets the child click listener receive taps.
     */
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
