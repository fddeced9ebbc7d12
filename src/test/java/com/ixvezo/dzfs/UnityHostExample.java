/*
 * Drives the plug-in the way the Unity C# side would and prints results instead of asserting. It
 * covers SDK init and login replies, a daily 20:00 alarm's first trigger and interval, and whether
 * one crash log reached the log server or was kept in log.txt.
 */
package com.ixvezo.dzfs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.ixvezo.AlarmSetter;
import com.ixvezo.dzfs.log.LogMgr;
import com.ixvezo.dzfs.log.LogSenderTest;
import com.ixvezo.sdk.SdkManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

/**
 * Does what Unity's C# side does with the plug-in and prints what came back. Run it with
 * mvn -B test -Dtest=UnityHostExample -Dlog.server=http://127.0.0.1:PORT
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void runAsUnity() throws Exception {
		Activity activity = Robolectric.buildActivity(CustomPlayerActivity.class).setup().get();

		// Login comes after init, which hands the SDK stub the listener its login reply goes
		// through. Both replies appear under tag "Unity" as object.method(message).
		SdkManager.getSingleton().init("demo-app", "demo-key");
		SdkManager.getSingleton().login();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("UnitySendMessage: " + item.msg);
		}

		AlarmSetter.ShowNotification(1, 20, 0, 0, "dzfs", "Your energy is full", true);
		ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		System.out.println("alarm: first at " + new Date(alarm.triggerAtTime) + ", every " + alarm.interval + " ms");

		File logDir = new File("target/example_log");
		LogMgr.initLogServerAddress(System.getProperty("log.server", "http://127.0.0.1:7778"));
		LogMgr.initClientInfo("{\"channelId\":\"1\",\"accountId\":\"42\",\"clientVersion\":\"1.0.0\"}");
		LogMgr.initClientInfo("1.0.0_1", "dzfs");
		LogMgr.initLogSavePath(logDir.getAbsolutePath());
		LogMgr.sendLog("1", "{\"optype\":\"exception_weak\",\"exception_reason\":\"timeout\"}");
		// Waits for the send on the log thread; a non-empty log.txt afterwards means the POST
		// failed and the log was kept.
		LogSenderTest.drain();
		File kept = new File(logDir, "log.txt");
		System.out.println(kept.exists() && kept.length() > 0
				? "log server did not take the log; kept: " + Files.readString(kept.toPath())
				: "log server took the log");
	}
}
