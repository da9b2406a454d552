/*
 * Broadcast receiver for the index activity that reacts to car-screen and connection-status
 * actions. Both car actions finish any current CarActivity, and the plain one starts a fresh one
 * 300 ms later. Each of the four connection-loss actions shows its own alert type, 1 to 4. The
 * alert appears only when its shared BaseActivity flag is set, no dialog is showing, the window
 * has focus and the activity holds no dialog.
 */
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
         	// Starting waits 300 ms after the old instance is finished; new Handler() posts to the
         	// looper of the thread running onReceive.
         	new Handler().postDelayed(new CarActivityLaunchTask(this,activity), 300);
         }else if(action.equals("com.caractivity.finish")){
         	 if(CarActivity.instance!=null)
          		CarActivity.instance.finish();
         }else if("com.allerix.link.bluetoothstatus.unconnected".equals(action)){
        	 if(BaseActivity.bluetoothUnconnectedAlert&&!BaseActivity.dialogShowing&&activity.windowFocused){
        		// The flag is cleared before showing, so later broadcasts of this action show
        		// nothing until other code sets the flag again.
        		BaseActivity.bluetoothUnconnectedAlert=false;
        		if (activity.dialog == null)
						IndexActivity.showAlertDialog(activity, 1);
        	}
         }else if("com.allerix.link.mirrircast.unconnected".equals(action)){
        	 if(BaseActivity.mirrorcastUnconnectedAlert&&!BaseActivity.dialogShowing&&activity.windowFocused){
        		 BaseActivity.mirrorcastUnconnectedAlert=false;
      		   	if (activity.dialog == null)
      		   		IndexActivity.showAlertDialog(activity, 2);
        	 }
        	 
         }else if(action.equals("com.allerix.link.bluetooth.disconect")){
        	 if(BaseActivity.bluetoothDisconnectAlert&&!BaseActivity.dialogShowing&&activity.windowFocused){
        		 BaseActivity.bluetoothDisconnectAlert=false;
      		   	if (activity.dialog == null)
      		   		IndexActivity.showAlertDialog(activity, 3);
        	 }
         }else if(action.equals("com.allerix.link.a2dp.closed")){
        	 if(BaseActivity.a2dpClosedAlert&&!BaseActivity.dialogShowing&&activity.windowFocused){
        		 BaseActivity.a2dpClosedAlert=false;
      		   	if (activity.dialog == null)
      		   		IndexActivity.showAlertDialog(activity, 4);
        	 }
         }
	}
}
