/*
 * Builds the crash-reporting strategy whose callback turns each crash into a CrashLog entry for
 * LogSender, except the type excluded below. The callback returns null after queuing the log.
 * initCrashHandlerCallBack needs CustomPlayerActivity to already hold an activity, since the
 * strategy is built from its application context.
 */
package com.ixvezo.dzfs.crashInfo;

import com.ixvezo.dzfs.CustomPlayerActivity;
import com.ixvezo.dzfs.log.LogSender;
import com.ixvezo.dzfs.log.eBILogType;
import com.ixvezo.phoneInfo.PhoneInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class CrashLogMgr {
	private static CrashReport.CrashHandleCallback save2FileOnCallback;
	
	public static CrashReport.UserStrategy initCrashHandlerCallBack() {
		save2FileOnCallback = new CrashReport.CrashHandleCallback() {
			@Override
			public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
				// 崩溃类型3不上报
				if(crashType != CRASHTYPE_U3D) {
					Map<String, String> map = new HashMap<>();
					map.put("optype", "exception_crash");
					errorMessage = filterSpecialSign(errorMessage);
					// The message is cleaned first so that the only '#' in the reason is the one
					// before the memory size, e.g. "oom#bad" becomes "oombad#ram:<total>".
					map.put("exception_reason", errorMessage + "#ram:" + PhoneInfo.getSingleton().getTotalMemorySize());
					LogSender.getInstance().SendLog(eBILogType.CrashLog, map);
				}
				return null;
			}
		};
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(CustomPlayerActivity.getActivity().getApplicationContext());
		strategy.setCrashHandleCallback(save2FileOnCallback);
		return strategy;
	}
	
	private static String filterSpecialSign(String str) {
		// replaceAll takes a regex, but '#' has no special meaning there, so all four signs are
		// removed literally.
		return str.replaceAll("#", "").replace("|", "").replace("&", "").replace("@", "");
	}
}
