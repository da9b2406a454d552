package com.elvitor.appinphone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.elvitor.appinphone.widget.BaseActivity;

final class IndexCarStatusReceiver extends BroadcastReceiver {
	final IndexActivity activity;
	IndexCarStatusReceiver(IndexActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		 String action=intent.getAction();
         if(action.equals("com.caractivity"))
         {
         	if(CarActivity.instance!=null)
         		CarActivity.instance.finish();
         	new Handler().postDelayed(new CarActivityLaunchTask(this,context), 300);
         }else if(action.equals("com.caractivity.finish")){
         	 if(CarActivity.instance!=null)
          		CarActivity.instance.finish();
         }else if("com.allerix.link.bluetoothstatus.unconnected".equals(action)){
        	 if(BaseActivity.bluetoothStatusConnected&&!BaseActivity.disconnectDialogShowing&&activity.windowFocused){
        		BaseActivity.bluetoothStatusConnected=false;
        		if (activity.dialog == null)
						activity.showDisconnectDialog(1);
        	}
         }else if("com.allerix.link.mirrircast.unconnected".equals(action)){
        	 if(BaseActivity.mirrorcastConnected&&!BaseActivity.disconnectDialogShowing&&activity.windowFocused){
        		 BaseActivity.mirrorcastConnected=false;
      		   	if (activity.dialog == null)
      		   		activity.showDisconnectDialog(2);
        	 }
        	 
         }else if(action.equals("com.allerix.link.bluetooth.disconect")){
        	 if(BaseActivity.bluetoothConnected&&!BaseActivity.disconnectDialogShowing&&activity.windowFocused){
        		 BaseActivity.bluetoothConnected=false;
      		   	if (activity.dialog == null)
      		   		activity.showDisconnectDialog(3);
        	 }
         }else if(action.equals("com.allerix.link.a2dp.closed")){
        	 if(BaseActivity.a2dpOpen&&!BaseActivity.disconnectDialogShowing&&activity.windowFocused){
        		 BaseActivity.a2dpOpen=false;
      		   	if (activity.dialog == null)
      		   		activity.showDisconnectDialog(4);
        	 }
         }
	}
}
