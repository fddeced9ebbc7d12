// Stand-in for the login/pay SDK, a sign-in and billing service that is not rebuilt here. It signs
// in a guest, logs what it receives under tag "CZManager", and every payment stays unpaid.
package com.chengzi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.chengzi.Listener.CZListener;

import java.util.UUID;

public class CZManager {
	private static final String TAG = "CZManager";
	private static CZListener listener;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Activity activity, CZInitInfo info, CZListener czListener) {
		listener = czListener;
		boolean ok = !TextUtils.isEmpty(info.appId) && !TextUtils.isEmpty(info.appKey);
		listener.onInit(ok ? 0 : 1, ok ? "init success" : "appId and appKey are required");
	}

	public static void showLoginUI(Activity activity) {
		CZUser.uid = "guest_" + UUID.randomUUID().toString().substring(0, 8);
		CZUser.token = UUID.randomUUID().toString();
		Log.i(TAG, "login " + CZUser.uid);
		listener.onLogin(0, CZUser.uid);
	}

	public static void logout(Activity activity) {
		Log.i(TAG, "logout " + CZUser.uid);
		CZUser.uid = null;
		CZUser.token = null;
		listener.onLogout(0);
	}

	public static void updateRole(Activity activity, CZInfo info) {
		Log.i(TAG, "updateRole " + info);
	}

	public static void setActivityPay(CZInfo info) {
		Log.i(TAG, "setActivityPay " + info);
	}

	public static void showPayUI(Activity activity, CZInfo info) {
		Log.i(TAG, "showPayUI " + info);
		listener.onPay(1);
	}

	public static void exit(Activity activity) {
		Log.i(TAG, "exit");
		if (listener != null) {
			listener.onExit(0);
		}
		activity.finish();
	}

	public static void onDestroy() {
		listener = null;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
