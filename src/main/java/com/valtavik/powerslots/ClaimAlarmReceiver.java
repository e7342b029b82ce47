/*
 * When AlarmManager delivers the broadcast built in getClaimAlarm, onReceive checks the
 * "preferenceGcm" switch that setGcmOpenStatus writes, picks a message at random from SlotConstant
 * and posts it as notification id 0. GCMIntentService posts under the same id, so a claim reminder
 * and a server message replace each other instead of stacking. Tapping the reminder opens
 * CynetiaMainActivity with notifiType "claim", and each shown reminder is sent as an analytics
 * event.
 */
package com.valtavik.powerslots;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shows one of three fixed claim reminders when the alarm set by CynetiaSlotUtils.getClaimAlarm
 * fires, unless reminders are switched off.
 */
public class ClaimAlarmReceiver extends BroadcastReceiver {
	 /**
	  * Rebuilt inside onReceive every time, so it carries nothing from one alarm to the next.
	  */
	 private List<String> gcmMessageList;
	//只拿0-length的随机int值
	public static int random (Integer length) { 
		// Returns 0 to length-1, and length must be positive or nextInt throws; with the three
		// messages below the result is 0, 1 or 2.
		return new Random().nextInt(length);
	} 

	@Override
	public void onReceive(Context context, Intent intent) {
		int isOpen = context.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE).getInt("preferenceGcmIsOpen", 1);
		// Any non-zero value shows the reminder here, while GCMIntentService shows server messages
		// only for 1.
		if (isOpen != 0) {

			gcmMessageList = new ArrayList<String>();
			gcmMessageList.add(SlotConstant.GCM_MESSAGE_1);
			gcmMessageList.add(SlotConstant.GCM_MESSAGE_2);
			gcmMessageList.add(SlotConstant.GCM_MESSAGE_3);
			
			String message = gcmMessageList.get(random(gcmMessageList.size()));
			// The launcher icon is found by name at runtime; a missing drawable yields 0.
			int icon = context.getResources().getIdentifier("ic_launcher", "drawable",context.getPackageName());
			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(icon, message, when);
			String appName = SlotConstant.APP_NAME;
			
			Intent notificationIntent = new Intent(context, CynetiaMainActivity.class);
			notificationIntent.putExtra("notifiType", "claim");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// GCMIntentService uses the same target and request code 0, so both share one
			// PendingIntent, and FLAG_UPDATE_CURRENT rewrites its notifiType to whichever posted
			// last.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.setLatestEventInfo(context, appName, message, contentIntent);
			// AUTO_CANCEL removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0, notification);

			try {
				// Analytics failures are swallowed after the notification is already showing.
				GoogleAnalyticsUtils.getEventTrack("notifi_show_claim", "SHOW", "NOTIFICATION", 1L);
			} catch (Exception e) {
			}
		}
	}

    private boolean isTopActivity(Context context) {  
        boolean top = false;
        try {  
            // 获取ActivityManager  
            ActivityManager am = (ActivityManager) context  
                    .getSystemService(Context.ACTIVITY_SERVICE);  
            // 获得当前运行的activity
            ActivityManager.RunningTaskInfo ti = am.getRunningTasks(1).get(0);
            Log.e("--ClaimAlarmReceiver--",  ti.topActivity.getPackageName()+" == "+ti.baseActivity.getPackageName());
            //baseActivity 和 topActivity
            // 比较
            if (ti.topActivity.getPackageName().equals(SlotConstant.APP_PACKAGE) && ti.baseActivity.getPackageName().equals(SlotConstant.APP_PACKAGE)) {
            	top = true;
			}
        } catch (Exception e) {  
        }  
        return top;  
    }
	
	
	
}
