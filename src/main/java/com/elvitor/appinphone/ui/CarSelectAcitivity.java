/*
 * Lets the user pick a car model from an expandable list of brands and models and stores the
 * choice in the shared store entity. It then either reports the choice to the server or loads home
 * data and opens the index screen. The list comes from a cached JSON file, which is refreshed from
 * the server first when the "from" extra equals 2 and a network is available. onCreate must create
 * groupNames and childData before loadCarData fills them, and network results come back through
 * onSuccess and onFailure, keyed by request tag. The "from" extra also changes how the next button
 * and the back key behave.
 */
package com.elvitor.appinphone.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.beans.CarEntity;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.network.ApiClient;
import com.elvitor.appmanager.network.JsonBodyParser;
import com.elvitor.appmanager.network.ResponseCallback;
import com.elvitor.appmanager.utils.AccountApi;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.FileStorage;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.IntentExtraType;
import com.elvitor.appmanager.utils.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 车型选择
 *
 */
public class CarSelectAcitivity extends BaseActivity implements ResponseCallback {
	/**
	 * These three views are not injected; updateLastSelection reads checkBox and subtitleView, so
	 * both must be assigned before it is called.
	 */
	TextView subtitleView;
	@ViewInject(R.id.top_bar_home_next) TextView nextButton;
	@ViewInject(R.id.top_bar_home_title) TextView titleView;
	@ViewInject(R.id.top_bar_home_left) TextView backButton;
	ImageView iconView;
	CheckBox checkBox;
	private ExpandableListView carListView=null;//车型列表
	
	/**
	 * groupNames and childData run in parallel: index i of childData holds the models shown under
	 * the brand at index i of groupNames.
	 */
	public List<String> groupNames;	// 一级
	public ArrayList<HashMap<Integer, String>> childData;
	ExpandableListAdapter carAdapter=null;
	/**
	 * Replaced on every load from the file or the server response, and emptied when parsing fails.
	 */
	ArrayList<CarEntity> carEntities=new ArrayList<CarEntity>();
	JsonBodyParser<CarEntity> carJsonParser=new JsonBodyParser<CarEntity>(CarEntity.class);
	// 本文件操作类
	FileStorage localFileStore=new FileStorage();
	HashMap<String, Boolean> checkedStates;
	HashMap<String, Object> homeData;
	StoreEntity storeEntity=null;
	// 保存上次选择的车型
	int lastCarId=-1;
	//标记来源
	private int fromType=0;
	private AppUtils appUtils;
	private LoadingDialog loadingDialog;
	/**
	 * Receives message 1 once home data has arrived in onSuccess.
	 */
	@SuppressLint("HandlerLeak") private Handler handler=new CarSelectHandler(this);
	
	/**
	 * 初始化本地车型数据
	 */
	private void loadCarData()
	{
		// Seeds the cache file from the bundled asset when it is missing, so a first run without
		// network still has data to read.
		String sdCardRoot=AppUtils.getInstance().getStorageDir(getApplicationContext())+"/com.appStore/";
		if (!AppUtils.fileExists(sdCardRoot+"kaidilake.txt"))
			AppUtils.copyAssetToFile(sdCardRoot+"kaidilake.txt",getApplicationContext());
		try {
			// A read or parse failure leaves an empty list, so no groups are added and the list
			// view is not set up.
			carEntities=carJsonParser.fromJsonArray(localFileStore.readFile("kaidilake.txt",this));
        } catch (Exception e) {
        	e.printStackTrace();
        	carEntities.clear();
        }
		for (CarEntity chooseCarModel : carEntities) {
			// A fresh map is made for every entity, but only level-1 brands keep theirs.
			HashMap<Integer, String> childDataItem=new HashMap<Integer, String>();// 存放二级车型，按Id
			// 只获取一级品牌
			if (chooseCarModel.CarLevel!=1) continue;
			// A level-1 entry with a null name is skipped.
			if (chooseCarModel.CarName==null) continue;
			groupNames.add(chooseCarModel.CarName);
			// Every brand receives all level-2 entries in the list, keyed by CarId with ",1"
			// appended to the name; with two brands and three level-2 models, both maps hold the
			// same three entries.
			for (CarEntity chooseCar: carEntities) {
				if (chooseCar.CarLevel==2)// 去除三级车型
					childDataItem.put(chooseCar.CarId, chooseCar.CarName+",1");
			}
			childData.add(childDataItem);
		}
		// The list is wired up and its first group expanded only when at least one brand was
		// found, since expandGroup(0) needs a group to exist.
		if (groupNames.size()!=0)
		{
			carListView = (ExpandableListView)this.findViewById(R.id.expandableListView);
			carAdapter= new CarExpandableListAdapter(this,this);
			carListView.setAdapter(carAdapter);
			carListView.setOnChildClickListener(new CarChildClickListener(this));
			carListView.setOnGroupClickListener(new ExpandableGroupClickListener(this));
			carListView.expandGroup(0);
		}
	}
	
	/**
	 * The row of the car chosen last time starts checked, and only on its first binding.
	 */
	static void updateLastSelection(CarSelectAcitivity activity) {
		// Marks the row both on screen and in checkedStates, keyed by the row's subtitle text.
		activity.checkBox.setChecked(true);
		activity.checkedStates.put(activity.subtitleView.getText().toString(), Boolean.TRUE);
		// Cleared to -1, the value it holds before onCreate reads the stored car.
		activity.lastCarId = -1;
	}

	/**
	 * 返回
	 */
	@OnClick(R.id.top_bar_home_next)
    public void clickMethod(View v) {
		// Finds the checked model row by asking the adapter for each child view and reading its
		// check box, then saves the car and continues according to fromType.
		String carFlag=null;
		int carId=-1;
		String carName=null;
		int groupCount = carAdapter!=null ? carAdapter.getGroupCount(): 0;   
        for (int i = 0; i < groupCount; i++) {   
        	int childCount=carAdapter.getChildrenCount(i);
        	for (int j = 0; j < childCount; j++) {
        		boolean isLastChild= j==childCount-1;
        		// Rows are requested with no view to reuse and no parent, and a checked row is
        		// requested three times to read its check box, text and icon tags.
        		CheckBox cb=(CheckBox) carAdapter.getChildView(i, j, isLastChild, null, null).findViewById(R.id.checkBox);
        		if (cb.isChecked())
        		{
        			carFlag=cb.getTag().toString();
        			TextView nameText=(TextView) carAdapter.getChildView(i, j, isLastChild, null, null).findViewById(R.id.tv);
        			ImageView stateIcon=(ImageView) carAdapter.getChildView(i, j, isLastChild, null, null).findViewById(R.id.ivstate);
        			if (nameText!=null&&stateIcon!=null)
        			{
	        			String textTag=nameText.getTag().toString();
	        			String stateTag=stateIcon.getTag().toString();
	        			carFlag+=","+textTag+","+stateTag;
	        			// break leaves only the child loop, so a checked row in a later group
	        			// replaces carFlag.
	        			break;
        			}
        		}
        	}
		}
        if (carFlag!=null)
        {
			// A flag with no comma, such as a bare check box tag whose text or icon view was
			// missing, is ignored and nothing is saved.
			if (carFlag.indexOf(",")>=0)
			{
				// Field 0 is the id and field 2 the name; a flag "12,a,b" gives carId 12 and
				// carName "b".
				carId=Integer.parseInt(carFlag.split(",")[0]);
				carName=carFlag.split(",")[2];
				// From source 2 the store entity is changed only when online; otherwise the
				// unchanged entity is saved below.
				if (fromType==2)
				{
					if (AppUtils.isNetworkConnected(getApplicationContext()))
					{
						storeEntity.S_CarId=carId;
						storeEntity.S_CarName=carName;
					}
				}
				else
				{
					storeEntity.S_CarId=carId;
					storeEntity.S_CarName=carName;
				}
				if (storeEntity!=null)
				{
					AppStoreManager.getInstance(getApplicationContext());
					// Only when the store update succeeds does the flow go on to a request or the
					// index screen.
					if (AppStoreManager.updateStoreEntity(storeEntity))
					{
						if (fromType==2)
						{
							loadingDialog.show();
							HashMap<String, Object> carData=new HashMap<String, Object>();
							carData.put("UserId", storeEntity.S_UserId);
							carData.put("DeviceId", storeEntity.S_ClientId);
							carData.put("CarType", carId);
							// The reply arrives in onSuccess or onFailure under the update-car
							// tag.
							ApiClient.updateCar(this, this, carData);
						}
						else if (AppUtils.isNetworkConnected(getApplicationContext())){
							loadingDialog.show();
							ArrayList<NameValuePair> param=new ArrayList<NameValuePair>();
							param.add(new BasicNameValuePair("carTypeId", String.valueOf(storeEntity.S_CarId)));
							// Requests page 1 of home data, 20 items, for the chosen car type.
							param.add(new BasicNameValuePair("appClientTypeId", "2"));
							param.add(new BasicNameValuePair("index", "1"));
							param.add(new BasicNameValuePair("size", "20"));
							ApiClient.loadHomeData(this, this,param);
						}else{
							// Offline, the index screen opens with homeData as it stands, which is
							// null unless home data arrived earlier.
							Intent intent=new Intent(getApplicationContext(), IndexActivity.class);  
				            intent.putExtra(IntentExtraType.INTENT_HOME_DATA.toString(), homeData);
				            startActivity(intent);
				            finish();
						}
					}
				}
			}
        }else{
        	// With nothing checked, source 2 just closes; other sources must pick a car first.
        	if (fromType==2)
        		finish();
        	else
        		Toast.makeText(this, getString(R.string.car_type_chioce), Toast.LENGTH_SHORT).show();
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_selectcar);
		ViewUtils.inject(this);
		nextButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		nextButton.setBackgroundResource(R.drawable.topbar_back);
		titleView.setText(getString(R.string.car_choice));
		appUtils=AppUtils.getInstance();
		AppStoreManager.getInstance(getApplicationContext());
		storeEntity=AppStoreManager.getStoreEntity();
		// Remembered so the row of the stored car can start checked.
		lastCarId=storeEntity.S_CarId;
		
		// Both lists must exist before loadCarData runs, because it appends to them.
		groupNames = new ArrayList<String>();
		childData = new ArrayList<HashMap<Integer, String>>();
		
		fromType=getIntent().getIntExtra("from", 0);
		loadingDialog=new LoadingDialog(this, getString(R.string.loading));
		// From source 2 with network, the car list is fetched first and loaded in onSuccess or
		// onFailure; otherwise the cached file is used at once.
		if (fromType==2&&AppUtils.isNetworkConnected(this))
		{
			loadingDialog.show();
			ApiClient.loadCarData(this,this);
		}
		else
			loadCarData();
	}
	
	// 数据加载
	@Override
	public final void onSuccess(String tag,Object result) {
		// An unrecognised tag only dismisses the dialog.
		loadingDialog.dismiss();
		if (tag.equals(HashRequestType.HASH_HOME_DATA.toString()))
		{
			if (homeData==null)
				homeData=new HashMap<String, Object>();
			homeData.put(HashRequestType.HASH_HOME_DATA.toString(), result);
			handler.sendEmptyMessage(1);
		}
		else if (tag.equals(HashRequestType.HASH_UPDATE_CAR.toString()))
		{
			sendBroadcast(new Intent("com.elvitor.selectcar"));
			finish();
		}
		else if (tag.equals(HashRequestType.HASH_SELECT_CAR_DATA.toString()))
		{
			// The parsed list only decides whether to overwrite the cache; loadCarData rereads the
			// file and replaces carEntities, so an empty response leaves the previous file in use.
			carEntities=carJsonParser.fromJsonArray(result.toString());
			try{
				if (carEntities.size()>0)
					localFileStore.writeFile("kaidilake.txt", result.toString(), getApplicationContext());
				loadCarData();
			}catch (Exception e) {
				carEntities.clear();
			}
		}
	}

	@Override
	public final void onFailure(String tag) {
		loadingDialog.dismiss();
		if (tag.equals(HashRequestType.HASH_HOME_DATA.toString()))
		{
			// Even when home data fails, the index screen still opens with whatever homeData
			// holds.
			AppUtils.showToast(this, getString(R.string.car_type_no_data),false);
			Intent intent=new Intent(getApplicationContext(), IndexActivity.class);  
            intent.putExtra(IntentExtraType.INTENT_HOME_DATA.toString(), homeData);
            startActivity(intent);
            finish();
		}else if (tag.equals(HashRequestType.HASH_UPDATE_CAR.toString()))
		{
			AppUtils.showToast(this, getString(R.string.update_car_type_failed),false);
		}
		else if (tag.equals(HashRequestType.HASH_SELECT_CAR_DATA.toString()))
		{
			// A failed fetch falls back to the cached or asset copy.
			loadCarData();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}
	
	@Override
	protected void onDestroy() {
		// The exit dialog is held in a static field, so it is dismissed and cleared here rather
		// than left tied to this destroyed activity.
		if (AccountApi.exitDialog!=null)
		{
			AccountApi.exitDialog.dismiss();
			AccountApi.exitDialog=null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {		    	
	        case KeyEvent.KEYCODE_HOME:  						    
	        case KeyEvent.KEYCODE_BACK:
	        	// Only the first key-down of a press acts, so holding the key does not open
	        	// repeated dialogs or finish twice.
	        	if (event.getRepeatCount() == 0)
				{
	        		if (fromType==2)
	        			finish();
	        		else
	        			AccountApi.showExitDialog(this);
				}
				break;
		}
		// Returning false reports the key as unhandled, so the default handling still follows.
		return false;
	}
}
