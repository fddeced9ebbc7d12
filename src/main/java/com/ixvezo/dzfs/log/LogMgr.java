/*
 * Static entry points that configure the LogSender singleton and forward log entries to it. The
 * string form of sendLog turns a numeric type and a JSON object into the typed call, so callers
 * that only pass strings can log. main runs the same steps by hand: path, version and project,
 * server address, client info, then one entry.
 */
package com.ixvezo.dzfs.log;

import android.util.Log;

import com.ixvezo.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LogMgr {
	
	//日志服务器地址
	public static void initLogServerAddress(String url){
		LogSender.getInstance().initLogServerAddress(url);
	}
	
	//客户端信息
	public static void initClientInfo(String clientInfo){
		LogSender.getInstance().initClientInfo(clientInfo);
	}
	
	//客户端版本和项目
	public static void initClientInfo(String versions, String project){
		LogSender.getInstance().initClientInfo(versions, project);
	}
	
	//日志文件存放位置
	public static void initLogSavePath(String path){
		Log.d("bilog", "initLogSavePath:" + path);
		LogSender.getInstance().initPath(path);
	}
	
	//日志类型和日志信息
	public static void sendLog(String type, String loginfo){
		Log.d("bilog", "send Log type:" + type + ", loginfo:" + loginfo);
		try {
			// A type that is not an integer throws NumberFormatException, which the catch below
			// logs; the entry is then dropped, not saved.
			eBILogType logType = eBILogType.getLogType(Integer.parseInt(type));
			Map infos = JsonUtil.readJson2Map(loginfo, String.class);
			Map<String, String> logInfos = new HashMap<String, String>();
			// Values may be any JSON type, so each goes through toString, e.g. {"code":5} gives
			// the text "5"; a null value throws inside the loop and ends in the catch.
			for (Map.Entry entry: (Set<Map.Entry>) infos.entrySet()) {
				logInfos.put((String) entry.getKey(), entry.getValue().toString());
			}
			sendLog(logType, logInfos);
		} catch (Exception e) {
			Log.d("bilog", "send Log exception:" + e.getMessage());
		}
	}
	
	public static void sendLog(eBILogType type, Map<String, String> loginfo){
		LogSender.getInstance().SendLog(type, loginfo);
	}

	
	public static void main(String[] args) {
		// Setting the path also queues a read of the pending file and a resend on the log
		// executor.
		LogSender.getInstance().initPath("D:/doc");
		LogSender.getInstance().initClientInfo("1.0.0_1", "dzfs");
		// The first argument, when given, names the log server.
		LogSender.getInstance().initLogServerAddress(args.length > 0 ? args[0] : "http://203.0.113.10:7778");
		// initClientInfo overwrites clientIp from the device IP, so the IP written in this JSON is
		// not the one sent.
		LogSender.getInstance().initClientInfo("{\"channelId\":\"1\",\"subChannelId\":\"2\",\"clientPlatForm\":\"5\",\"netType\":\"\",\"clientVersion\":\"ios_1.0.0_0\",\"phoneType\":\"iPhone 6 Plus (A1522/A1524)\",\"clientIp\":\"192.168.4.167\",\"imei\":\"\",\"imac\":\"02:00:00:00:00:00\",\"phoneOp\":\"中国联通\",\"sdkVersion\":\"2.0.0\"}");
		String loginfo = "{\"optype\":\"exception_weak\",\"exception_reason\":\"网络超时\"}";
		// Same conversion as sendLog(String, String), done inline so main can call the typed
		// overload directly.
		Map infos = JsonUtil.readJson2Map(loginfo, String.class);
		Map<String, String> logInfos = new HashMap<String, String>();
		for (Map.Entry entry: (Set<Map.Entry>) infos.entrySet()) {
			logInfos.put((String) entry.getKey(), entry.getValue().toString());
		}
		LogMgr.sendLog(eBILogType.getLogType(1), logInfos);
	}
}
