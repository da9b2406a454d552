/*
 * Shows the home grid of store apps, with apps already installed on the device first and the rest
 * after. A response arrives through onSuccess, after loadData is triggered by tapping the retry
 * message, or through cacheHomeData. Either path parses the JSON array into m_app objects,
 * publishes it to the shared AppSotreApp.storeApps list and saves the raw body to index_data.txt.
 * refreshGrid then rebuilds the grid from storeApps, and reads the saved file instead when
 * offline. Download-manager notifications reach update(), which also calls refreshGrid; that
 * observer and the broadcast receiver are attached in onCreateView and detached in onDestroyView.
 */
package com.elvitor.appinphone.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.AppGridAdapter;
import com.elvitor.appmanager.beans.AppInfo;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.network.ApiClient;
import com.elvitor.appmanager.network.JsonBodyParser;
import com.elvitor.appmanager.network.ResponseCallback;
import com.elvitor.appmanager.utils.AppSotreApp;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.DownloadAction;
import com.elvitor.appmanager.utils.FileStorage;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.LoadingDialog;
import com.elvitor.appmanager.utils.LoginState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description 首页应用列表 Fragment
 */
@SuppressLint("ValidFragment")
public class IndexData_Fragment extends Fragment implements
        ResponseCallback, Observer, OnClickListener {

    /**
     * Created on first use in onSuccess; holds the latest response body under the HASH_HOME_DATA
     * key, whichever of the two home requests produced it.
     */
    private HashMap<String, Object> homeDataMap;
    /**
     * Read from AppStoreManager in cacheHomeData; loadData takes the car id from it, so it must be
     * set before the retry message is tapped.
     */
    StoreEntity storeEntity;
    View rootView;
    GridView gridView;
    LinearLayout noDataLayout;
    TextView messageText;
    LoadingDialog loadingDialog;
    /**
     * appList is the parsed server list. The three lists below are rebuilt from storeApps on
     * every refreshGrid call.
     */
    private ArrayList<m_app> appList = new ArrayList<m_app>();
    /**
     * localApps gets the server entries whose package is installed, remoteApps starts as a copy of
     * storeApps and keeps only the uninstalled ones, and mergedApps is local followed by remote
     * and is the list the adapter shows.
     */
    private ArrayList<m_app> localApps = new ArrayList<m_app>();
    private ArrayList<m_app> remoteApps = new ArrayList<m_app>();
    private ArrayList<m_app> mergedApps = new ArrayList<m_app>();
    private FileStorage fileCache = new FileStorage();
    AppGridAdapter gridAdapter;
    private DownloadManager downloadManager;
    AppUtils appUtils;
    /**
     * Receives the broadcast actions added to the filter in onCreateView; it is built with this
     * fragment.
     */
    private BroadcastReceiver receiver = new IndexDataReceiver(this);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so fields such as gridAdapter
        // and storeEntity survive while the view is rebuilt.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.index_fragment, null);
        ((IndexActivity) getActivity()).refreshHeader();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginState.LOGGED_IN.toString());
        intentFilter.addAction(DownloadAction.CHANGE_HOME_DOWNLOAD_STATUS
                .toString());
        // The same literal action that LeftFragment registers for.
        intentFilter.addAction("com.elvitor.selectcar");
        // Registered on the host activity and unregistered in onDestroyView.
        getActivity().registerReceiver(receiver, intentFilter);
        appUtils = AppUtils.getInstance();
        // Only this exact model string enables localIconsFromServer. Both branches assign the
        // flag, so any value left by an earlier screen is overwritten.
        if (Build.MODEL.equals("HUAWEI P6 S-U06")) {
            appUtils.localIconsFromServer = true;
        } else {
            appUtils.localIconsFromServer = false;
        }

        noDataLayout = (LinearLayout) rootView.findViewById(R.id.lin_no_data);
        messageText = (TextView) rootView.findViewById(R.id.tv_msg);
        messageText.setOnClickListener(this);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        // Registering as Observer means each download-manager notification calls update() and so
        // refreshGrid; it is removed in onDestroyView.
        downloadManager = DownloadService.getInstance(rootView.getContext());
        downloadManager.addObserver(this);
        loadingDialog = new LoadingDialog(rootView.getContext(),
                getString(R.string.loading));
        // The first render uses whatever storeApps already holds, or the saved file when offline.
        refreshGrid();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void refreshGrid() {
        // When offline, the list is reloaded from the last response saved in index_data.txt. When
        // online, it relies on storeApps having been set by onSuccess or cacheHomeData. A read
        // or parse failure empties appList but leaves storeApps unchanged.
        if (!AppUtils.isNetworkConnected(rootView.getContext())) {
            try {
                String jsonStr = fileCache.readFile("index_data.txt",
                        this.getActivity());
                appList = (ArrayList<m_app>) new JsonBodyParser<m_app>(
                        m_app.class).fromJsonArray(jsonStr);
                AppSotreApp.getInstance().storeApps = appList;
            } catch (Exception ex) {
                appList = new ArrayList<m_app>();
            }
        }
        // The installed list is fetched again on each refresh, so apps installed or removed since
        // the last call are reflected.
        List<AppInfo> installedLocalApps = AppUtils
                .getInstalledUserApps(rootView.getContext());
        remoteApps.clear();
        // Working on a copy means the removals below leave storeApps itself unchanged, though the
        // isLocal flags are written on the shared m_app objects.
        remoteApps.addAll(AppSotreApp.getInstance().storeApps);
        localApps.clear();
        if(remoteApps == null){
            return;
        }
        if (remoteApps.size() > 0) {
            // Set local app status
            for (m_app app : remoteApps) {
                app.isLocal = false;
                for (AppInfo info : installedLocalApps) {
                    if (app.PackageName.equals(info.packageName)) {
                        app.isLocal = true;
                        localApps.add(app);
                    }
                }
            }
            remoteApps.removeAll(localApps);

            // Merge
            mergedApps.clear();
            mergedApps.addAll(localApps);
            mergedApps.addAll(remoteApps);
            // Each refresh builds a new adapter rather than updating the old one; the existing
            // children are removed and the grid invalidated before the new adapter is set.
            if (gridAdapter != null) {
                gridAdapter = null;
                gridAdapter = new AppGridAdapter(rootView.getContext(),
                        mergedApps);
                gridView.removeAllViewsInLayout();
                gridView.invalidate();
                gridView.setAdapter(gridAdapter);
            } else {
                gridAdapter = new AppGridAdapter(rootView.getContext(),
                        mergedApps);
                gridView.setAdapter(gridAdapter);
            }

            noDataLayout.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            // An empty list shows the retry message, and tapping it calls loadData through
            // onClick.
            noDataLayout.setVisibility(View.VISIBLE);
            messageText.setText(rootView.getContext().getString(
                    R.string.error_msg1));
            gridView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Requests the first page of 20 apps for the stored car id. This fragment is passed as the
     * callback, so the result returns to onSuccess or onFailure.
     */
    void loadData(StoreEntity storeEntity) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("carTypeId", storeEntity.S_CarId
                + ""));
        params.add(new BasicNameValuePair("appClientTypeId", "2"));
        params.add(new BasicNameValuePair("index", "1"));
        params.add(new BasicNameValuePair("size", "20"));
        ApiClient.loadHomeData(getActivity(), this, params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        downloadManager.deleteObserver(this);
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onFailure(String key) {
        // On failure only the dialog is dismissed; the grid keeps its current contents.
        loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String key, Object data) {
        loadingDialog.dismiss();
        // Keys are matched by suffix. The parsed list is published to storeApps and the raw
        // body is written to index_data.txt for offline use. If either step throws, appList is
        // replaced by an empty list. If only the write fails, storeApps keeps the parsed list.
        if (key.endsWith(HashRequestType.HASH_HOME_DATA.toString())) {
            if (homeDataMap == null) {
                homeDataMap = new HashMap<String, Object>();
            }
            homeDataMap.put(HashRequestType.HASH_HOME_DATA.toString(), data);
            try {
                appList = (ArrayList<m_app>) new JsonBodyParser<m_app>(
                        m_app.class).fromJsonArray(homeDataMap.get(
                        HashRequestType.HASH_HOME_DATA.toString()).toString());
                AppSotreApp.getInstance().storeApps = appList;
                fileCache.writeFile("index_data.txt", homeDataMap.get(
                        HashRequestType.HASH_HOME_DATA.toString()).toString(),
                        this.getActivity());
            } catch (Exception ex) {
                appList = new ArrayList<m_app>();
            }
            // Runs even when parsing failed, in which case it redraws from the storeApps value set
            // before this response.
            refreshGrid();
        } else if (key.endsWith(HashRequestType.HASH_HOME_DATA_WITHLOGIN
                .toString())) {
            if (homeDataMap == null) {
                homeDataMap = new HashMap<String, Object>();
            }
            homeDataMap.put(HashRequestType.HASH_HOME_DATA.toString(), data);
            try {
                appList = (ArrayList<m_app>) new JsonBodyParser<m_app>(
                        m_app.class).fromJsonArray(homeDataMap.get(
                        HashRequestType.HASH_HOME_DATA.toString()).toString());
                AppSotreApp.getInstance().storeApps = appList;
                fileCache.writeFile("index_data.txt", homeDataMap.get(
                        HashRequestType.HASH_HOME_DATA.toString()).toString(),
                        this.getActivity());
            } catch (Exception ex) {
                appList = new ArrayList<m_app>();
            }
            refreshGrid();
        }

    }

    /**
     * Does the same parse, publish and save as onSuccess without redrawing, so the grid changes at
     * the next refreshGrid. A null map still refreshes storeEntity but leaves storeApps as it was;
     * a missing key throws inside the try and empties appList.
     */
    public void cacheHomeData(HashMap<String, Object> data) {
        // getInstance is called with the activity before the static getStoreEntity read, the same
        // order LeftFragment uses.
        AppStoreManager.getInstance(getActivity());
        storeEntity = AppStoreManager.getStoreEntity();
        if (data != null) {
            try {
                appList = (ArrayList<m_app>) new JsonBodyParser<m_app>(
                        m_app.class).fromJsonArray(data.get(
                        HashRequestType.HASH_HOME_DATA.toString()).toString());
                AppSotreApp.getInstance().storeApps = appList;
                fileCache.writeFile("index_data.txt", data.get(
                        HashRequestType.HASH_HOME_DATA.toString()).toString(),
                        this.getActivity());
            } catch (Exception ex) {
                appList = new ArrayList<m_app>();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_msg:
                // The dialog shown here is dismissed by onSuccess or onFailure when the request
                // finishes.
                loadingDialog.show();
                loadData(storeEntity);
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        refreshGrid();
    }
}
