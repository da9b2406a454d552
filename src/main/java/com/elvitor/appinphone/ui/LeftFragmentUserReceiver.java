/*
 * Broadcast receiver that keeps the side menu's user and car rows in step with login state and car
 * selection. Login reloads the stored entity and shows the user name. Logout restores the default
 * icon and prompt text without touching the entity.
 */
package com.elvitor.appinphone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.LoginState;

final class LeftFragmentUserReceiver extends BroadcastReceiver {
	final LeftFragment fragment;
	LeftFragmentUserReceiver(LeftFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(LoginState.LOGGED_IN.toString()))
		{
			fragment.storeEntity = AppStoreManager.getInstance(context).getStoreEntity();
			fragment.loginImage.setBackgroundResource(R.drawable.user_after);
			fragment.loginText.setText(fragment.storeEntity.S_UserName);
		}
		else if (intent.getAction().equals(LoginState.LOGGED_OUT.toString()))
		{
			fragment.loginImage.setBackgroundResource(R.drawable.user_before);
			fragment.loginText.setText(fragment.getString(R.string.left_logincs));
		}

		else if (intent.getAction().equals("com.elvitor.selectcar")) {
			// Reloads the entity so the car row shows the latest saved selection.
			fragment.storeEntity = AppStoreManager.getInstance(fragment.getActivity()).getStoreEntity();
			if (TextUtils.isEmpty(fragment.storeEntity.S_CarName))
			{
				fragment.carText.setText(fragment.getString(
						R.string.car_type_chioce));
			}
			else
			{
				fragment.carText.setText(fragment.storeEntity.S_CarName);
				
				// A chosen car also switches the content to the index fragment, titled with the
				// car name; an empty name only resets the label.
				fragment.showFragment(((IndexActivity)fragment.getActivity()).indexFragment, fragment.storeEntity.S_CarName);
			}
		}
	}
}
