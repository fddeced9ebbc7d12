/*
 * Turns the extras that AlarmSetter packs into its alarm broadcast into a status-bar notification.
 * The receiver loads the activity class by its stored name, takes the app icon from the package's
 * ApplicationInfo, and posts a notification under the message id. Tapping it opens that activity,
 * and the notification clears itself.
 */
package com.ixvezo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

public class EventNotification extends BroadcastReceiver {

	public static final String Notification_appActivityClassName = "appActivity";
	public static final String Notification_msgid = "msgid";
	public static final String Notification_title = "title";
	public static final String Notification_content = "content";
	
	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d(AlarmSetter.LogTagFranky, "onReceive");
        createNotificationByCode(context,intent);
	}
	
	public void createNotificationByCode(Context context, Intent intent) {
		Log.d(AlarmSetter.LogTagFranky, "createNotificationByCode");
		Bundle extras = intent.getExtras();
		String unityActivityClassName = (String)extras.get(Notification_appActivityClassName);
		Log.d(AlarmSetter.LogTagFranky, "unityActivityClassName=" + unityActivityClassName);
		Class<?> unityActivity = null;
		try{
			// The class is named in a string extra, so it is loaded by reflection; if loading
			// fails, nothing is shown.
			unityActivity = context.getClassLoader().loadClass(unityActivityClassName);
		}
		catch(Exception e)
		{
			Log.d(AlarmSetter.LogTagFranky, "get unityActivity failed", e);
			return;
		}
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try{
			appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}catch(Exception e)
		{
			Log.d(AlarmSetter.LogTagFranky, "getApplicationInfo failed", e);
			return;
		}
		// A missing msgid reads as 0, so those alarms share one notification slot.
		int msgid = extras.getInt(Notification_msgid);
		String tickerText = (String) extras.get(Notification_title);
		String content = (String) extras.get(Notification_content);

		Log.d(AlarmSetter.LogTagFranky, "createNotificationByCode, msgid=" + msgid
				+ ", title=" + tickerText + ", content=" + content);

		Notification notification =
		 new Notification(appInfo.icon,tickerText, 0);
		
		Intent notificationIntent = new Intent(context, unityActivity);
		
		// If the activity is already running, CLEAR_TOP with SINGLE_TOP brings that instance
		// forward and closes the activities above it, rather than starting a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// msgid as the request code keeps a separate tap intent for each message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, msgid,
		notificationIntent, 0);

		notification.setLatestEventInfo(context,
		 tickerText, content, contentIntent);
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		//		标示灯号，可以直接写Color.GREEN
		notification.ledARGB = Color.RED;

		NotificationManager nm = (NotificationManager)
		context.getSystemService(context.NOTIFICATION_SERVICE);
		// Posting again with the same msgid, as each day's repeat does, replaces the earlier
		// notification instead of adding another.
		nm.notify(msgid, notification);
	}
	
}
