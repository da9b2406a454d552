/*
 * Shows the downloads of installed apps that the store also lists, and keeps that list current by
 * observing the shared download manager. onCreateView registers the fragment as an observer and
 * onDestroyView removes it, so change notifications reach refreshList only between those two
 * calls. Each refresh either builds a new adapter or shows the empty view.
 */
package com.elvitor.appinphone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.DownloadListAdapter;
import com.elvitor.appmanager.beans.AppInfo;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.AppSotreApp;
import com.elvitor.appmanager.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DropData_Fragment extends Fragment implements Observer{
	private View rootView;
	private ListView listView;
	private DownloadListAdapter dropAdapter;
	private DownloadManager downloadManager;
	private LinearLayout emptyView;
	
	 @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment instance and its fields are kept across configuration changes while the
        // view itself is recreated.
        this.setRetainInstance(true); 
        rootView = inflater.inflate(R.layout.drop_fragment, null);
        listView = (ListView)rootView.findViewById(R.id.lv_drop);
        listView.setOnItemClickListener(new EmptyItemClickListener(this));
        emptyView = (LinearLayout)rootView.findViewById(R.id.lin_no_data);
        //关联DownLoadManager 和 DownLoadService
        downloadManager=DownloadService.getInstance(rootView.getContext());
        //将自己注册到DownloadManager中去
        downloadManager.addObserver(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // This matches the addObserver in onCreateView, so the manager keeps no reference to a
        // fragment whose view is gone.
        downloadManager.deleteObserver(this);
        super.onDestroyView();
    }
    
    @Override
	public void update(Observable observable, Object data) {
	    refreshList();
	    
    }
    //refresh download list
    public final void refreshList(){
    	// Collects downloads for apps that are installed on the device, have a download record and
    	// appear in storeApps.
    	List<DownloadInfo> installedDownloads=new ArrayList<DownloadInfo>();
    	//get installed apps
    	List<AppInfo> deviceApps = AppUtils.getInstance().getInstalledUserApps(rootView.getContext());
		for (AppInfo appInfo : deviceApps) {
			// Installed apps with no download record are skipped.
			DownloadInfo downloadInfo=downloadManager.findByPackname(appInfo.packageName);
			if(downloadInfo!= null){
				// One entry is added per matching storeApps element, so a package listed there
				// twice shows twice.
				for(m_app app:AppSotreApp.getInstance().storeApps){
					if(app.PackageName.equals(downloadInfo.getPackname())){
						installedDownloads.add(downloadInfo);
						
					}
				}
				
			}
			
		}		
		// A new adapter is made on every refresh; with no matches the list is hidden but keeps its
		// space, since INVISIBLE is used rather than GONE.
		if(installedDownloads.size()>0){
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			dropAdapter=new DownloadListAdapter(rootView.getContext(), installedDownloads);
			listView.setAdapter(dropAdapter);
		}else{
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		}
       
    }

   
}
