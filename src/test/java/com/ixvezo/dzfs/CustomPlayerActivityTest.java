/*
 * Starts CustomPlayerActivity under Robolectric and checks the start-up and key handling that pass
 * through SdkManager and the Unity stubs. Those are the static current activity, exit on Back, and
 * the toast from the expansion file check.
 */
package com.ixvezo.dzfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomPlayerActivityTest {

	private static CustomPlayerActivity start() {
		return Robolectric.buildActivity(CustomPlayerActivity.class).setup().get();
	}

	@Test
	public void startMakesTheActivityCurrentForSdkAndUnity() {
		CustomPlayerActivity activity = start();
		assertSame(activity, CustomPlayerActivity.getActivity());
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test
	public void onlyTheFirstBackPressAsksTheSdkToExit() {
		CustomPlayerActivity activity = start();
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// A Back event with repeat count 1, as when the key is held, must be left unhandled by
		// SdkManager and must not finish the activity.
		assertFalse(com.ixvezo.sdk.SdkManager.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1)));
		assertFalse(activity.isFinishing());

		// A fresh Back press, repeat count 0, is consumed and finishes the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void obbCheckToastsOnlyWhenTheExpansionFileIsMissing() throws Exception {
		start();
		File obb = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.ixvezo.dzfs/main.1.com.ixvezo.dzfs.obb");
		// The expected toast is the full path followed by a fixed message.
		assertEquals(obb.getPath() + "擴展文件不存在", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		obb.getParentFile().mkdirs();
		assertTrue(obb.createNewFile());
		// With the file present a second start must show no toast; ShadowToast.reset cleared the
		// first start's count.
		start();
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
