/*
 * Every callback runs Unity's own handling first and then hands the same arguments to SdkManager.
 * onDestroy is the one exception to that order. onCreate also stores the instance in a static
 * field, so code with no Context can reach the running activity through getActivity.
 */
package com.ixvezo.dzfs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixvezo.sdk.SdkManager;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game activity that Android starts; its lifecycle is handed on to SdkManager.
 */
public class CustomPlayerActivity extends UnityPlayerActivity {
	/**
	 * Null until the first onCreate; each later onCreate replaces it.
	 */
	private static Activity activity;

	public static Activity getActivity() {
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		SdkManager.onCreate(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkManager.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkManager.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkManager.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// SdkManager goes first here, the reverse of the other callbacks, so it runs before the
		// activity is torn down.
		SdkManager.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SdkManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The SDK sees the key first; when it returns true, Unity's handler is skipped, and the
		// test expects a fresh Back press to be consumed and finish the activity.
		return SdkManager.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
