/*
 * Broadcast receiver that refreshes the index fragment on login, car selection and home
 * download-status changes. Every broadcast first reloads the stored entity into the fragment, so
 * each branch sees the latest saved car and user.
 */
package com.elvitor.appinphone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.DownloadAction;
import com.elvitor.appmanager.utils.LoginState;

final class IndexDataReceiver extends BroadcastReceiver

{
	final IndexData_Fragment fragment;
	IndexDataReceiver(IndexData_Fragment fragment) {
		this.fragment=fragment;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		fragment.storeEntity = AppStoreManager.getInstance(fragment.getActivity()).getStoreEntity();

		if(intent.getAction().equals(LoginState.LOGGED_IN.toString()))
		{
			fragment.loadData(fragment.storeEntity);
		}


		else if (intent.getAction().equals("com.elvitor.selectcar"))
		{
			// An empty car name falls back to the second app name as the activity title.
			if (TextUtils.isEmpty(fragment.storeEntity.S_CarName))
			{
				fragment.getActivity().setTitle(fragment.getString(R.string.app_name2));
			}
			else
			{
				fragment.getActivity().setTitle(fragment.storeEntity.S_CarName);
			}

			// With no network, the grid is hidden and an offline message is shown. With a network,
			// data loads only when a car name is set; otherwise nothing on screen changes.
			if (!AppUtils.isNetworkConnected(fragment.getActivity()))
			{ 
				fragment.noDataLayout.setVisibility(View.VISIBLE);
				fragment.messageText.setText(fragment.rootView.getContext().getString(R.string.network_invalid));
				fragment.gridView.setVisibility(View.INVISIBLE);
			}else if(!TextUtils.isEmpty(fragment.storeEntity.S_CarName)){
				fragment.loadingDialog.show();
				fragment.loadData(fragment.storeEntity);
			}
		}
		else if (intent.getAction().equals(DownloadAction.CHANGE_HOME_DOWNLOAD_STATUS.toString())) {
			// Only redraws the grid from the adapter's current items; nothing new is fetched.
			fragment.gridAdapter.notifyDataSetChanged();
		}
	}
}
