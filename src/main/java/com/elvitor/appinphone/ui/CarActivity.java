/*
 * Shows a fullscreen screen whose look comes from the "huanfu" preference and whose grid lists
 * installed apps from getInstalledUserApps that also appear in the store's app list. onCreate
 * applies the style, wires the change button and records this activity in the static instance. It
 * then fills the grid, or shows a single no-data message. The back key opens an exit confirm
 * dialog instead of leaving at once, and onDestroy releases the views and dialog and clears
 * instance.
 */
package com.elvitor.appinphone.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.AppIconAdapter;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.beans.AppInfo;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.AppSotreApp;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class CarActivity extends BaseActivity {
    DownloadManager downloadManager;
    TextView titleText = null;
    Button changeButton;
    RelativeLayout carLayout;
    ImageView carImage;
    /**
     * Style index from the "huanfu" preference: 0 is grey with the car image hidden, 1 black with
     * it shown, 2 black with it hidden. Other values leave the layout's own background.
     */
    int carStyle = 0; 
    AppIconAdapter gridAdapter;
    public Dialog exitDialog = null;
    /**
     * Static handle to the live screen; onDestroy clears it only while it still points at this
     * activity, so an older screen's teardown does not clear a newer one.
     */
    public static CarActivity instance = null;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不显示系统的标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_carstate);
        this.carLayout = (RelativeLayout) findViewById(R.id.rel_car);
        this.carImage = (ImageView) findViewById(R.id.img_car);
        this.carStyle = PrefsUtil.getInt("huanfu", this);
        // An exception here is swallowed after a gc request, and the screen still builds.
        try{
        	if(this.carStyle == 0 ){
        		this.carLayout.setBackgroundColor(getResources().getColor(R.color.grey1));
        		this.carImage.setVisibility(View.INVISIBLE);
        	}else if(this.carStyle == 1){
        		this.carLayout.setBackgroundColor(getResources().getColor(R.color.black));
        		this.carImage.setVisibility(View.VISIBLE);
        	}else if(this.carStyle == 2){
        		this.carLayout.setBackgroundColor(getResources().getColor(R.color.black));
        		this.carImage.setVisibility(View.INVISIBLE);
        	}
        }catch(Exception e){
        	System.gc();
        }
        
        
        changeButton = (Button) findViewById(R.id.bt_huanfu);
        changeButton.setOnClickListener(new ThemeToggleClickListener(this));
        instance = this;
        downloadManager = DownloadService.getDownloadManager(this);
        List<AppInfo> deviceApps = AppUtils.getInstance().getInstalledUserApps(this);
        
        List<AppInfo> installedStoreApps = new ArrayList<AppInfo>();
        // Keeps only apps that are both in the store's app list and on the device, in the
        // store list's order. A package listed twice in either list appears twice.
        for (m_app storeApp : AppSotreApp.getInstance().storeApps) {
        	for (AppInfo appInfo : deviceApps) {
        		if(storeApp.PackageName.equals(appInfo.packageName)){
        			installedStoreApps.add(appInfo);
        		}
			}
        }
        
      //添加第三方应用
        this.gridView = (GridView) findViewById(R.id.gridview);
        // With no match, the grid shows one text cell holding car_no_data in the alertxml layout
        // instead of icons.
        if(installedStoreApps.size() == 0){
        	List<String> list = new ArrayList<String>();
        	list.add(getString(R.string.car_no_data));
        	this.gridView.setAdapter(new ArrayAdapter(this, R.layout.alertxml, list));
        }else{
        	gridAdapter = new AppIconAdapter(this, installedStoreApps);
        	this.gridView.setAdapter(gridAdapter);
        }
        
        
    }

    @Override
    protected void onDestroy() {         
    	// The views and dialog are released before super.onDestroy(), while the window is still
    	// attached. The car bitmap is the one Resources keeps for the next CarActivity, so it is not recycled.
    	this.carLayout.removeAllViews();
        if(exitDialog != null){
        	exitDialog.dismiss();
        	exitDialog = null;
        }
        if(instance == this)
        	instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first back event of a press is handled; auto-repeat from holding the key is
    	// ignored.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ){
    		// A dialog already showing is left alone, so repeated presses do not stack dialogs.
    		if(exitDialog == null || !exitDialog.isShowing()){
			 	exitDialog = new Dialog(this,R.style.dialog);
				exitDialog.setCanceledOnTouchOutside(false);
				exitDialog.setCancelable(false);
				LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
				final TextView okView = (TextView) layout.findViewById(R.id.dialog_ok);
				final TextView cancelView = (TextView) layout.findViewById(R.id.dialog_cancel);
				final TextView contentView = (TextView) layout.findViewById(R.id.dialog_content);
				contentView.setText(getString(R.string.exit_land));
				exitDialog.setContentView(layout);
				// This later setCancelable(true) overrides the false above, so back cancels the
				// dialog while outside touches still do not.
				exitDialog.setCancelable(true);
				okView.setOnClickListener(new DelayedFinishClickListener(this));
				cancelView.setOnClickListener(new DismissClickListener(this));
				exitDialog.show();
        	}
			return true;
    	}
    	return true;
    };
}
