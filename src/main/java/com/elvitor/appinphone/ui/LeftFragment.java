/*
 * Side menu fragment whose header shows the login state and selected car from the stored
 * StoreEntity. Each menu item uses its own listener class holding this fragment; these listeners
 * use showFragment to swap the main content in IndexActivity. A receiver for login, logout and
 * car-select broadcasts is registered in onCreateView and removed in onDestroy. onSuccess handles
 * the car-selection response by opening CarSelectAcitivity with that data.
 */
package com.elvitor.appinphone.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.network.ResponseCallback;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.IntentExtraType;
import com.elvitor.appmanager.utils.LoginState;

import java.util.HashMap;

public class LeftFragment extends Fragment implements ResponseCallback {
    LinearLayout homeButton, updateButton, aboutButton, deleteButton,
            settingButton;
    ImageView loginImage;
    TextView loginText;
    TextView carText;
    View rootView;
    /**
     * Created on first use; holds the latest car-selection response under the HASH_SELECT_CAR_DATA
     * key and is passed whole as an intent extra.
     */
    private HashMap<String, Object> selectCarData;
    StoreEntity storeEntity;

    /**
     * Handles the three actions added to the filter in onCreateView; it is built with this
     * fragment.
     */
    private BroadcastReceiver carReceiver = new LeftFragmentUserReceiver(this);
    /**
     * @Description 删除按钮监听器
     */
    private OnClickListener deleteListener = new LeftDeleteClickListener(this);
    /**
     * @Description 关于按钮监听器
     */
    private OnClickListener aboutListener = new LeftAboutClickListener(this);
    /**
     * @Description 首页按钮监听器
     */
    private OnClickListener homeListener = new LeftHomeClickListener(this);
    /**
     * @Description 升级按钮监听器
     */
    private OnClickListener updateListener = new LeftUpdateClickListener(this);
    /**
     * @Description 设置按钮监听器
     */
    private OnClickListener settingListener = new LeftSettingClickListener(this);
    /**
     * @Description 选择车型按钮监听器
     */
    private OnClickListener carListener = new LeftCarSelectClickListener(this);
    /**
     * @Description 登陆按钮监听器
     */
    private OnClickListener loginListener = new LeftUserClickListener(this);

    /**
     * @Description 切换主界面内容，非首页时同时设置标题
     */
    void showFragment(Fragment fragment, String title) {
        // When the fragment is detached getActivity returns null and the switch is skipped. For
        // the home fragment the title is not set here, so the current title stays.
        if (getActivity() != null) {
            IndexActivity activity = (IndexActivity) getActivity();
            activity.switchFragment(fragment);
            if (!(fragment instanceof IndexData_Fragment)) {
                activity.setTitleText(title);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getInstance is called with the activity before the static getStoreEntity read.
        AppStoreManager.getInstance(getActivity());
        storeEntity = AppStoreManager.getStoreEntity();
        rootView = inflater.inflate(R.layout.left, null);

        loginText = (TextView) rootView.findViewById(R.id.left_login);
        carText = (TextView) rootView.findViewById(R.id.tv_car);
        carText.setOnClickListener(carListener);
        // TextUtils.isEmpty treats null and empty alike, so either shows the choose-car prompt
        // instead of a name.
        if (TextUtils.isEmpty(storeEntity.S_CarName)) {
            carText.setText(getString(R.string.car_type_chioce));
        } else {
            carText.setText(storeEntity.S_CarName);
        }

        homeButton = (LinearLayout) rootView.findViewById(R.id.left_home_img);
        homeButton.setOnClickListener(homeListener);
        updateButton = (LinearLayout) rootView
                .findViewById(R.id.left_update_img);
        updateButton.setOnClickListener(updateListener);
        aboutButton = (LinearLayout) rootView.findViewById(R.id.left_about_img);
        aboutButton.setOnClickListener(aboutListener);
        deleteButton = (LinearLayout) rootView
                .findViewById(R.id.left_delete_img);
        deleteButton.setOnClickListener(deleteListener);
        settingButton = (LinearLayout) rootView
                .findViewById(R.id.left_setting_img);
        settingButton.setOnClickListener(settingListener);
        loginImage = (ImageView) rootView.findViewById(R.id.left_login_img);
        loginImage.setOnClickListener(loginListener);
        // The login state is taken from S_UserId: empty shows the logged-out icon and login
        // prompt, otherwise the logged-in icon and the user name.
        if (TextUtils.isEmpty(storeEntity.S_UserId)) {
            loginImage.setBackgroundResource(R.drawable.user_before);
            loginText
                    .setText(getString(R.string.left_logincs));
        } else {
            loginImage.setBackgroundResource(R.drawable.user_after);
            loginText.setText(storeEntity.S_UserName);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginState.LOGGED_IN.toString());
        intentFilter.addAction(LoginState.LOGGED_OUT.toString());
        // The same literal action IndexData_Fragment listens for.
        intentFilter.addAction("com.elvitor.selectcar");
        this.getActivity().registerReceiver(carReceiver, intentFilter);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Runs in onDestroy, before the fragment detaches, so getActivity still returns the host
        // the receiver was registered on.
        if (carReceiver != null) {
            this.getActivity().unregisterReceiver(carReceiver);
        }
        super.onDestroy();
    }

    /**
     * Failed requests are ignored here.
     */
    @Override
    public void onFailure(String key) {
    }

    @Override
    public void onSuccess(String key, Object data) {
        if (key.endsWith(HashRequestType.HASH_HOME_DATA.toString())) {

        } else if (key.endsWith(HashRequestType.HASH_HOME_DATA_WITHLOGIN
                .toString())) {

        } else if (key.endsWith(HashRequestType.HASH_SELECT_CAR_DATA
                .toString())) {
            // The map is created once and reused, so each response replaces its single entry.
            if (selectCarData == null) {
                selectCarData = new HashMap<String, Object>();
            }
            selectCarData.put(HashRequestType.HASH_SELECT_CAR_DATA.toString(),
                    data);
            Intent carIntent = new Intent(
                    rootView.getContext(), CarSelectAcitivity.class);
            if (selectCarData != null) {
                // The extra "from" is set to 2 for CarSelectAcitivity to read; the whole map goes
                // under the INTENT_SELECT_CAR_DATA key.
                carIntent.putExtra("from", 2);
                carIntent.putExtra(
                        IntentExtraType.INTENT_SELECT_CAR_DATA.toString(),
                        selectCarData);
                startActivity(carIntent);
            }
        }

    }
}
