/*
 * Shows one store app's details and runs its single download button as a small state machine held
 * in buttonState. onCreate takes the app record from the intent and looks up its download record
 * in the shared DownloadManager. It picks the first state from three things: whether the manager
 * tracks that record, the entry point given in the "from" extra, and the record's status. onClick
 * moves between states: start or resume (behind a confirm dialog when the network check and the
 * set_flow preference call for it), pause through cancelDownload, install, or open. The activity
 * observes the manager, finishes on any notification from it, and on destroy unregisters and
 * broadcasts a status-change action.
 */
package com.elvitor.appinphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.ScreenShotGallery;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.download.DownloadCallBack;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.BitmapUtilsHolder;
import com.elvitor.appmanager.utils.DownloadAction;
import com.elvitor.appmanager.utils.DownloadStatus;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.IntentExtraType;
import com.elvitor.appmanager.utils.PrefsUtil;
import com.elvitor.appmanager.utils.SimpleImageLoader;
import com.elvitor.appmanager.utils.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class AppDetails extends Activity implements View.OnClickListener, Observer {
    /**
     * Shared static loader taken from BitmapUtilsHolder; onCreate configures it, and every
     * screenshot ImageView is filled through it.
     */
    public static BitmapUtils imageLoader;
    AppUtils appUtils;
    // -1 not downloaded, 0 pending, 1 downloading, 2 paused, 3 downloaded, 4 installed
    public int buttonState;
    private ScreenShotGallery screenshotGallery;
    /**
     * Store record from the intent extra; onCreate reads its PackageName unconditionally, so the
     * intent must carry it.
     */
    private m_app app;
    Button downloadButton;
    private TextView topBarBack;
    TextView statusText;
    DownloadManager downloadManager;
    /**
     * Record found by package name; it becomes downloadInfo when the manager has no record under
     * its app id.
     */
    private DownloadInfo packageDownloadInfo;
    private SimpleImageLoader appIconLoader;
    /**
     * Starts false and is only ever set true, by finishLayoutExpand.
     */
    boolean descriptionLaidOut = false;
    TextView titleText = null;
    /**
     * Entry point from the "from" extra, default 0. Sources 1 and 2 pick the first state from the
     * saved file and status, 3 always shows Open, and 1 alone changes which broadcast onDestroy
     * sends.
     */
    int fromSource = 0;
    private View.OnClickListener backClickListener = new FinishClickListener(this);
    /**
     * Record the button acts on; after onCreate it is either the manager's record for the app id
     * or packageDownloadInfo.
     */
    DownloadInfo downloadInfo = null;
    /**
     * One callback and one click listener serve every screenshot; the Integer tag set on each
     * ImageView is its index in the screenshot list.
     */
    BitmapLoadCallBack<ImageView> screenshotLoadCallback = new ScreenshotLoadCallback(this);
    private View.OnClickListener screenshotClickListener = new EmptyClickListener(this);
    /**
     * Holds the latest network dialog; showNetworkDialog replaces it only when it is not showing,
     * and onDestroy dismisses it.
     */
    public Dialog dialog = null;
    
    /**
     * Starts a fresh download: clears the save path first, then has the manager start and track
     * the record, then points the handler's DownloadCallBack at a DownloadRequestCallback for this
     * screen. The resume path in onClick skips this method and its deleteFile call.
     */
    final void startDownload() {
        appUtils.deleteFile(this.downloadInfo.getFileSavePath());
        this.downloadManager.startDownloadAndTrack(this.downloadInfo);
        // With no handler, or a callback that is not a DownloadCallBack, no delegate is attached.
        HttpHandler httphandler = this.downloadInfo.getHandler();
        if(httphandler != null) {
            com.lidroid.xutils.http.callback.RequestCallBack requestcallback = httphandler.getRequestCallBack();
            if(requestcallback instanceof DownloadCallBack)
                ((DownloadCallBack)requestcallback).setDelegate(new DownloadRequestCallback(this, this.downloadInfo));
        }
    }

    /**
     * Asks for confirmation before downloading; action goes to the OK listener, 1 from the
     * not-downloaded state and 2 from the paused state in onClick. A dialog already showing blocks
     * a new one, so repeated taps do not stack dialogs.
     */
    private void showNetworkDialog(int action){
        if(dialog == null || !dialog.isShowing()){
            dialog = new Dialog(this,R.style.dialog);
            LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
            TextView okView = (TextView)layout.findViewById(R.id.dialog_ok);
            TextView cancelView = (TextView)layout.findViewById(R.id.dialog_cancel);
            TextView contentView = (TextView)layout.findViewById(R.id.dialog_content);
            okView.setText(getString(R.string.download_continue));
            cancelView.setText(getString(R.string.cancel));
            contentView.setText(getString(R.string.download_use_3g));
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            okView.setOnClickListener(new DownloadDialogClickListener(this,action));
            cancelView.setOnClickListener(new DismissDialogClickListener(this));
            dialog.show();
        }
    }

    // Refreshes the progress text and the download button for the given download.
    static void updateProgress(AppDetails details, DownloadInfo info) {
        int percent;
        // Multiplying first in long arithmetic keeps the integer percent exact: 2,500,000 of
        // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. A length of zero or less yields 0
        // and avoids dividing by zero.
        if(info.getFileLength() > 0L) {
            percent = (int)(info.getProgress() * 100L / info.getFileLength());
        } else {
            percent = 0;
        }
        // Reaching 100 flips the button to Install and buttonState to 3 and hides the percent;
        // below 100, a DOWNLOADED status only hides the text and leaves the button as it was.
        if(percent >= 100) {
            details.statusText.setVisibility(View.INVISIBLE);
            details.downloadButton.setText(details.getString(R.string.install));
            details.buttonState = 3;
        } else if(info.getAppstatus() == DownloadStatus.STATUS_DOWNLOADED.ordinal()) {
            details.statusText.setText("100%");
            details.statusText.setVisibility(View.GONE);
        } else {
            details.statusText.setVisibility(View.VISIBLE);
            details.statusText.setText((new StringBuilder(String.valueOf(percent))).append("%").toString());
        }
    }

    // Ends the description's pre-draw setup after its first pass.
    static void finishLayoutExpand(AppDetails details) {
        details.descriptionLaidOut = true;
    }
    
    private void loadScreenshots(m_app appinfo) {
        // Any exception ends the build and is dropped; frames added before it stay in the gallery.
        try{
        boolean loadImages = true;
        // With network type 2 and set_flow on, frames, tags and listeners are still built but no
        // image is fetched.
        if(appUtils.getNetworkType(getApplicationContext()) == 2 && PrefsUtil.getBooleanOrFalse("set_flow", getApplicationContext()))
            loadImages = false;
        // Entries are split on semicolons and empty ones dropped, so "a.jpg;;b.jpg" gives two
        // URLs.
        String entries[] = appinfo.AppScreenList.split(";");
        ArrayList screenshotUrls = new ArrayList();
        int entryCount = entries.length;
        for(int k = 0; k < entryCount; k++) {
            String entry = entries[k];
            if(!TextUtils.isEmpty(entry))
                screenshotUrls.add(entry);
        }
        
        if(screenshotUrls.size() > 0) {
            LayoutInflater layoutinflater = LayoutInflater.from(getApplicationContext());
            int count = screenshotUrls.size();
            LinearLayout frame = null;
            // Screenshots go two per frame: even indexes inflate a frame and fill iv_screen1, odd
            // indexes fill iv_screen2 of that frame and add it. With three URLs, frame A gets 0
            // and 1 and is added at index 1; frame B gets 2, hides its second slot and is added
            // because 2 is the last index.
            for(int index = 0; index < count; index++)
                if(index % 2 == 0) {
                    frame = (LinearLayout)layoutinflater.inflate(R.layout.gallery_frame, screenshotGallery, false);
                    ImageView firstImage = (ImageView)frame.findViewById(R.id.iv_screen1);
                    firstImage.setTag(Integer.valueOf(index));
                    firstImage.setOnClickListener(screenshotClickListener);
                    if(loadImages)
                        imageLoader.display(firstImage, (String)screenshotUrls.get(index), screenshotLoadCallback);
                    if(index == count - 1) {
                        ImageView secondImage = (ImageView)frame.findViewById(R.id.iv_screen2);
                        secondImage.setVisibility(View.GONE);
                        screenshotGallery.addView(frame);
                    }
                } else {
                    ImageView secondImage = (ImageView)frame.findViewById(R.id.iv_screen2);
                    if(loadImages)
                        imageLoader.display(secondImage, (String)screenshotUrls.get(index), screenshotLoadCallback);
                    secondImage.setTag(Integer.valueOf(index));
                    secondImage.setOnClickListener(screenshotClickListener);
                    screenshotGallery.addView(frame);
                }
        }}catch(Exception e){
        	
        }
    }
    
    @Override
    public void onClick(View view) {
    	// Only the download button is handled; what it does depends on buttonState.
    	switch(view.getId()){
    	case R.id.btn_download:
    	    switch(buttonState) {
    	    case -1:
    	        // Not downloaded: network type 0 only shows a toast. Type 2 with set_flow on opens
    	        // the confirm dialog and leaves the state to its OK button; otherwise the state
    	        // goes to 1 and startDownload runs.
    	        int networkType = appUtils.getNetworkTypeStatus(getApplicationContext());
    	        if(networkType == 0) {
        	        appUtils.showToast(getApplicationContext(),getString(R.string.no_valid_network),false);
    	        }else{
    	        	if(networkType == 2) {
                        if(PrefsUtil.getBoolean("set_flow", this, false)) {
                            showNetworkDialog(1);
                        } else {
                        	buttonState = 1;
                        	downloadButton.setText(getString(R.string.download_pause));
                            startDownload();
                        }
                    } else {
                    	buttonState = 1;
                    	downloadButton.setText(getString(R.string.download_pause));
                        startDownload();
                    }
        	    }
        	    break;
    	    case 0:
    	    case 1:
    	    	// Pending and downloading both pause: the state becomes 2 and the manager cancels
    	    	// the request, while downloadInfo keeps the record for a later resume.
    	    	buttonState = 2;
    	    	downloadButton.setText(getString(R.string.download_continue));
    	        downloadManager.cancelDownload(downloadInfo);
    	    	break;
    	    case 2:
    	        // Resume mirrors the start case, but calls the manager's startDownload with a new
    	        // DownloadRequestCallback, without the deleteFile call that startDownload() makes.
    	        int resumeNetworkType = appUtils.getNetworkTypeStatus(getApplicationContext());
    	        if(appUtils.getNetworkTypeStatus(getApplicationContext()) == 0) {
    	            appUtils.showToast(getApplicationContext(),getString(R.string.no_valid_network),false);
    	        }else{
    	        	if(resumeNetworkType == 2) {
                        if(PrefsUtil.getBoolean("set_flow", this, false)) {
                            showNetworkDialog(2);
                        } else {
                        	buttonState = 1;
                        	downloadButton.setText(getString(R.string.download_pause));
                        	downloadManager.startDownload(downloadInfo,new DownloadRequestCallback(this, downloadInfo));
                        }
                    } else {
                    	buttonState = 1;
                    	downloadButton.setText(getString(R.string.download_pause));
                    	downloadManager.startDownload(downloadInfo,new DownloadRequestCallback(this, downloadInfo));
                    }
    	        }
    	        break;
    	    case 3:
    	    	buttonState = 3;
    	        downloadButton.setText(getString(R.string.install));
    	        // Downloaded: hands the saved file to installApk and closes this screen.
    	        appUtils.installApk(downloadInfo.getFileSavePath(), this);
    	        finish();
    	    	break;
    	    case 4:
    	    	buttonState = 4; 
                // Opens the app by the package name stored on the download record, when it is there.
                Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(downloadInfo.getPackname());
                if(intent != null)
                    startActivity(intent);
    	        break;
    	    }
    	    break;
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);
        
        // The shared loader is reconfigured on each onCreate: RGB_565 uses two bytes per pixel,
        // and the size cap is the screen size scaled down by 3.
        imageLoader = BitmapUtilsHolder.getInstance(getApplicationContext());
        imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);//设置图片质量
        imageLoader.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(this).scaleDown(3));
        this.appIconLoader = new SimpleImageLoader(this);
        this.appUtils = AppUtils.getInstance();
        // The app record arrives wrapped in a HashMap under INTENT_DETAIL_DATA, keyed inside by
        // HASH_DETAIL_DATA; without the map, app stays null.
        HashMap<String, Object> hashMap = (HashMap<String, Object>)getIntent().getSerializableExtra(IntentExtraType.INTENT_DETAIL_DATA.toString());
        if (hashMap != null) {
            this.app = (m_app)hashMap.get(HashRequestType.HASH_DETAIL_DATA.toString());
        }
        this.fromSource = getIntent().getIntExtra("from", 0);
        
        setContentView(R.layout.product_detail);
        this.titleText = (TextView) findViewById(R.id.top_bar_title);
        this.titleText.setVisibility(View.VISIBLE);
        this.titleText.setText(getString(R.string.detail1));
        this.topBarBack = (TextView) findViewById(R.id.top_bar_next);
        this.topBarBack.setVisibility(View.VISIBLE);
        this.topBarBack.setBackgroundResource(R.drawable.topbar_back);
        this.topBarBack.setOnClickListener(backClickListener);
        
        statusText = (TextView)findViewById(R.id.tv_status);
        statusText.setVisibility(View.VISIBLE);
        
        downloadManager = DownloadService.getDownloadManager(this);
        // While registered, any notification from the manager closes this activity through update;
        // onDestroy removes the registration.
        downloadManager.addObserver(this);
        packageDownloadInfo = downloadManager.findByPackname(app.PackageName);
        
        m_app appinfo = app;
        appIconLoader.display(appinfo.AppIcon, (ImageView)findViewById(R.id.iv_icon));
        ((TextView)findViewById(R.id.tv_app_name)).setText(appinfo.AppName);
        ((RatingBar)findViewById(R.id.rb_app_rating)).setRating(appinfo.AppRating);
        downloadButton = (Button)findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);
        // A record the manager tracks under the same app id takes priority; if there is none, the
        // package record is used and the state comes from the saved file and status.
        downloadInfo = downloadManager.findByAppId(packageDownloadInfo.getAppid());
        int percent;
        if(downloadInfo != null) {
            if(fromSource == 3) {
            	buttonState = 4;
            	downloadButton.setText(getString(R.string.open_app));
            } else {
                if(downloadInfo.getFileLength() > 0L) {  //这里换算显示的下载百分比
                    // The same percentage as updateProgress.
                    percent = (int)(100L * downloadInfo.getProgress() / downloadInfo.getFileLength()); 
                } else {
                    percent = 0;
                }
                statusText.setText((new StringBuilder(String.valueOf(percent))).append("%").toString());
                // Only DOWNLOADING, PAUSE and PENDING set a state here; other statuses leave
                // buttonState and the label unchanged.
                if(downloadInfo.getAppstatus() == DownloadStatus.STATUS_DOWNLOADING.ordinal()) {
                	buttonState = 1;
                    downloadButton.setText(getString(R.string.download_pause));
                } else if(downloadInfo.getAppstatus() == DownloadStatus.STATUS_PAUSE.ordinal()) {
                    buttonState = 2;
                    downloadButton.setText(getString(R.string.download_continue));
                } else if(downloadInfo.getAppstatus() == DownloadStatus.STATUS_PENDING.ordinal()) {
                	buttonState = 0;
                    downloadButton.setText(getString(R.string.download_pause));
                }
                // Points an already running handler's DownloadCallBack at a callback for this
                // screen, as startDownload does for a new request.
                HttpHandler httphandler = downloadInfo.getHandler();
                if(httphandler != null) {
                    com.lidroid.xutils.http.callback.RequestCallBack requestcallback = httphandler.getRequestCallBack();
                    if(requestcallback instanceof DownloadCallBack)
                        ((DownloadCallBack)requestcallback).setDelegate(new DownloadRequestCallback(this, downloadInfo));
                }
            }
        } else {
            downloadInfo = packageDownloadInfo;
            // For source 1, a missing save file always means Download; otherwise NORMAL and UPDATE
            // map to Download (-1), DOWNLOADED to Install (3) and INSTALLED to Open (4).
            if(fromSource == 1) {
                if(!appUtils.fileExists(downloadInfo.getFileSavePath())) {
                    downloadButton.setText(getString(R.string.download));
                    buttonState = -1;
                } else if(downloadInfo.getAppstatus() == DownloadStatus.STATUS_NORMAL.ordinal()) {
                    downloadButton.setText(getString(R.string.download));
                    buttonState = -1;
                } else if(downloadInfo.getAppstatus() == DownloadStatus.STATUS_DOWNLOADED.ordinal()) {
                    downloadButton.setText(getString(R.string.install));
                    buttonState = 3;
                } else if(downloadInfo.getAppstatus() == DownloadStatus.STATUS_INSTALLED.ordinal()) {
                	 downloadButton.setText(getString(R.string.open_app));
                	 buttonState = 4;
                } else if(downloadInfo.getAppstatus() == DownloadStatus.STATUS_UPDATE.ordinal()) {
                    downloadButton.setText(getString(R.string.download));
                    buttonState = -1;
                }
            }
            // Source 2 runs the same checks without the INSTALLED and UPDATE cases; statuses not
            // listed keep buttonState as it was.
            if(fromSource == 2) {
                if(!appUtils.fileExists(downloadInfo.getFileSavePath())) {
                    downloadButton.setText(getString(R.string.download));
                    buttonState = -1;
                } else if(downloadInfo.getAppstatus() == DownloadStatus.STATUS_NORMAL.ordinal()) {
                    downloadButton.setText(getString(R.string.download));
                    buttonState = -1;
                } else if(downloadInfo.getAppstatus() == DownloadStatus.STATUS_DOWNLOADED.ordinal()) {
                    downloadButton.setText(getString(R.string.install));
                    buttonState = 3;
                }
            }
            if(fromSource == 3) {
            	 downloadButton.setText(getString(R.string.open_app));
            	 buttonState = 4;
            }
        }
        screenshotGallery = (ScreenShotGallery)findViewById(R.id.gallery);
        if(app != null) {
            FrameLayout framelayout = (FrameLayout)findViewById(R.id.app_description);  
            ViewTreeObserver viewtreeobserver = framelayout.getViewTreeObserver();
            TextView descriptionText = (TextView)findViewById(R.id.app_description2);
            descriptionText.setText(appinfo.AppIntroduction);
            ImageView moreIcon = (ImageView)findViewById(R.id.iv_more);
            Button moreButton = (Button)findViewById(R.id.btn_more);
            // The pre-draw listener watches the description frame's tree and receives the text,
            // the iv_more icon and the More button; the More button's own listener toggles the
            // text.
            viewtreeobserver.addOnPreDrawListener(new ExpandTextPreDrawListener(this, descriptionText, moreIcon, moreButton));
            moreButton.setOnClickListener(new ExpandToggleClickListener(this, descriptionText, moreButton));
            ((TextView)findViewById(R.id.app_size)).setText(SizeFormatter.formatFileSize(appinfo.AppSize));
            ((TextView)findViewById(R.id.app_version)).setText((new StringBuilder(String.valueOf(appinfo.AppVersionCodeText))).toString());
            
            TextView downloadCountText = (TextView)findViewById(R.id.app_download);
            // Each bucket includes its lower bound and excludes its upper one: 100 shows "100 -
            // 500" and 750 shows "500 - 1,000". Below 50 and from 250,000 up get their own labels.
            int downloads = appinfo.AppDownload;
            if(downloads < 50)
            	downloadCountText.setText("\u5c0f\u4e8e50");
            else
            if(downloads >= 50 && downloads < 100)
            	downloadCountText.setText("50 - 100");
            else
            if(downloads >= 100 && downloads < 500)
            	downloadCountText.setText("100 - 500");
            else
            if(downloads >= 500 && downloads < 1000)
            	downloadCountText.setText("500 - 1,000");
            else
            if(downloads >= 1000 && downloads < 5000)
            	downloadCountText.setText("1,000 - 5,000");
            else
            if(downloads >= 5000 && downloads < 10000)
            	downloadCountText.setText("5,000 - 10,000");
            else
            if(downloads >= 10000 && downloads < 50000)
            	downloadCountText.setText("10,000 - 50,000");
            else
            if(downloads >= 50000 && downloads < 250000)
            	downloadCountText.setText("50,000 - 250,000");
            else
            	downloadCountText.setText("\u5927\u4e8e250,000");
            loadScreenshots(appinfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the manager and closes any open dialog. Then it broadcasts the
        // update-list action for source 1 and the home action for every other source.
        downloadManager.deleteObserver(this);
        if(dialog != null)
            dialog.dismiss();
        if(fromSource == 1) {
            sendBroadcast(new Intent(DownloadAction.CHANGE_UPDATE_DOWNLOAD_STATUS.toString()));
        } else {
            sendBroadcast(new Intent(DownloadAction.CHANGE_HOME_DOWNLOAD_STATUS.toString()));
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc() is only a request; the VM may ignore it.
        System.gc();
    }

    @Override
    public void update(Observable observable, Object data) {
        finish();
    }
}
