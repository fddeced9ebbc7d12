/*
 * Schedules and cancels wall-clock alarms that later become notifications, driven from the Unity
 * side through the static ShowNotification and ClearNotification methods. Each call wraps the
 * Unity activity in a new AlarmSetter, which asks AlarmManager for a broadcast PendingIntent keyed
 * by the message id. The broadcast intent carries title, content, id and the activity class name
 * as extras that EventNotification reads back. Reusing a message id replaces or cancels the
 * earlier alarm for that id.
 */
package com.ixvezo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class AlarmSetter {
	public static final int HANDLER_START_NOTIFY = 5;
	
	public static final String LogTagFranky = "Dorian";
	/**
	 * The same action is used when scheduling and when cancelling, so the two PendingIntents
	 * match.
	 */
	private static final String NOTIFY_ACTION = "com.rw.fs.ntaction";
	
	/**
	 * 86,400,000 ms, the interval used for repeating alarms.
	 */
	public static final int OneDayMilSec = 24*60*60*1000;
	
	/**
	 * hours, minutes and seconds give a time of day in the device's time zone, not a delay from
	 * now.
	 */
	public static void ShowNotification(int msgId,int hours,int minutes,int seconds,String title,String content,boolean repeat) {
		Log.d(LogTagFranky, "ShowNotification:" + content);
		AlarmSetter timeNotify = new AlarmSetter(UnityPlayer.currentActivity);
		Intent intent = new Intent(NOTIFY_ACTION);
		intent.putExtra(EventNotification.Notification_msgid, msgId);
		intent.putExtra(EventNotification.Notification_title, title);
		intent.putExtra(EventNotification.Notification_content, content);
		timeNotify.startTimeNotify(intent,msgId,hours,minutes,seconds,repeat);
	}
	
	public static void ClearNotification(int msgId) {
		AlarmSetter timeNotify = new AlarmSetter(UnityPlayer.currentActivity);
		timeNotify.cancelTimeNotify(msgId);
	}
	
	Activity parrent;
	String unityActivityClassName;
	
	public AlarmSetter(Activity par) 
	{
		Log.d(LogTagFranky, "new AlarmSetter:par is null?" + (par==null));
		parrent = par;
		// Stored so the alarm's extras can name the activity that the notification should open.
		unityActivityClassName = parrent.getClass().getName();
		Log.d(LogTagFranky, "unityActivityClassName=" + unityActivityClassName);
	}
	
	private void cancelTimeNotify(int msgId)
	{
		Log.d(LogTagFranky, "cancelTimeNotify:"+msgId);
		AlarmManager alarmManager = (AlarmManager)parrent.getSystemService(Context.ALARM_SERVICE);
		// Extras are ignored when PendingIntents are matched, so an intent with only the action
		// and msgId as request code finds the alarm set in startTimeNotify.
		Intent emptyIntent = new Intent(NOTIFY_ACTION);
		alarmManager.cancel(PendingIntent.getBroadcast(parrent, msgId, emptyIntent,
				PendingIntent.FLAG_CANCEL_CURRENT));
	}
	
	void startTimeNotify(Intent intent, int notifiId, int hours, int minutes,int seconds, boolean bRepeat)
	{
		Log.d(LogTagFranky, "startTimeNotify, notifiId=" + notifiId);
		intent.putExtra(EventNotification.Notification_appActivityClassName, unityActivityClassName);
		
		Calendar calendar = Calendar.getInstance();
		AlarmManager alarmManager = (AlarmManager)parrent.getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT puts this intent's new extras into an existing PendingIntent with
		// the same id, so rescheduling a msgId updates its title and content.
		PendingIntent sender = PendingIntent.getBroadcast(parrent, notifiId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		calendar.setTimeInMillis(System.currentTimeMillis());
		// Both branches skip the target only when it is already past today; the repeat branch
		// moves it to tomorrow, the other branch drops it.
		if(bRepeat)//repeat
		{
			// the target time has already passed today, start tomorrow
			if(calendar.get(Calendar.HOUR_OF_DAY) > hours
					|| (calendar.get(Calendar.HOUR_OF_DAY) == hours && calendar.get(Calendar.MINUTE) > minutes +1))  
	        {  
	            // Calendar is lenient by default, so day 366 of a year rolls into the next year.
	            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);  
	        }  
			calendar.set(Calendar.HOUR_OF_DAY, hours);
			calendar.set(Calendar.MINUTE, minutes);
			calendar.set(Calendar.SECOND, seconds);
			calendar.set(Calendar.MILLISECOND, 0);
			// Schedule the alarm!
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),OneDayMilSec,sender);
		}
		else//not repeat
		{
			// the target time has already passed today, nothing to schedule
			if(calendar.get(Calendar.HOUR_OF_DAY) > hours
					|| (calendar.get(Calendar.HOUR_OF_DAY) == hours && calendar.get(Calendar.MINUTE) > minutes))
				return;
			calendar.set(Calendar.HOUR_OF_DAY, hours);
			calendar.set(Calendar.MINUTE, minutes);
			calendar.set(Calendar.SECOND, seconds);
			calendar.set(Calendar.MILLISECOND, 0);
			// Schedule the alarm!
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		}
	}
}
