/*
 * Checks AlarmSetter's notification alarms under Robolectric. Each test fixes a time zone where it
 * is about noon and schedules through ShowNotification or ClearNotification. It then reads
 * Robolectric's record of AlarmManager alarms and fires their PendingIntents to see which
 * notifications appear. The activity is built before any alarm is set, and both services are read
 * from it.
 */
package com.ixvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import com.ixvezo.dzfs.CustomPlayerActivity;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmSetterTest {
	private static final long DAY = AlarmSetter.OneDayMilSec;
	private final TimeZone defaultZone = TimeZone.getDefault();
	private CustomPlayerActivity activity;

	@Before
	public void startAtNoon() {
		// A zone in which it is about 12:00 now, so 11:00 has passed and 13:00 is still to come.
		long now = System.currentTimeMillis();
		// The offset is DAY/2 minus the UTC milliseconds since midnight, making local time 12:00.
		// At 09:00 UTC the offset is +3 h; at 20:00 UTC it is -8 h. It stays within ±12 h, so the
		// int cast cannot overflow, and as the default zone is JVM-wide, restoreZone puts it back.
		TimeZone.setDefault(new SimpleTimeZone((int) (DAY / 2 - now % DAY), "noon"));
		activity = Robolectric.buildActivity(CustomPlayerActivity.class).setup().get();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(defaultZone);
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private NotificationManager notifications() {
		return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Sending a cancelled PendingIntent throws, which counts as nothing posted. Idling the main
	 * looper then lets the broadcast run before the test looks for notifications.
	 */
	private static void fire(ScheduledAlarm alarm) {
		try {
			alarm.operation.send();
		} catch (PendingIntent.CanceledException e) {
			// a cancelled alarm posts nothing
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dailyAlarmPastTodayStartsTomorrowAndPostsTheNotification() {
		long now = System.currentTimeMillis();
		// Id 7 at 11:00, repeating. At about 12:00 today's 11:00 has passed, so the first trigger
		// must be tomorrow's, about 23 hours ahead, inside (now, now + DAY].
		AlarmSetter.ShowNotification(7, 11, 0, 0, "Energy", "Your energy is full", true);

		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(DAY, alarm.interval);
		assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + DAY);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));

		fire(alarm);
		Notification notification = shadowOf(notifications()).getNotification(7);
		assertEquals("Energy", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your energy is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Tapping the notification must open CustomPlayerActivity.
		assertEquals(CustomPlayerActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void oneOffAlarmIsSetOnceTodayAndNotWhenPast() {
		long now = System.currentTimeMillis();
		AlarmSetter.ShowNotification(1, 13, 0, 0, "t", "c", false);
		// 13:00 is about an hour ahead, under the DAY/12 (two-hour) bound, so id 1 gets a one-off
		// alarm. The one-off at 11:00 has passed and is never set.
		AlarmSetter.ShowNotification(2, 11, 0, 0, "t", "c", false);

		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(0, alarm.interval);
		assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime < now + DAY / 12);
	}

	@Test
	public void clearedAlarmPostsNothingWhileOthersStay() {
		AlarmSetter.ShowNotification(1, 13, 0, 0, "one", "c", true);
		AlarmSetter.ShowNotification(2, 13, 0, 0, "two", "c", true);
		// Whether id 1's alarm is gone or only its intent is cancelled, firing everything left
		// must post id 2 and nothing for id 1.
		AlarmSetter.ClearNotification(1);

		for (ScheduledAlarm alarm : alarms()) {
			fire(alarm);
		}
		assertNull(shadowOf(notifications()).getNotification(1));
		assertNotNull(shadowOf(notifications()).getNotification(2));
	}
}
