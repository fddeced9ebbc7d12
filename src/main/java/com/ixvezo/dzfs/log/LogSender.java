/*
 * Posts BI log entries to an HTTP server and keeps those that fail in a text file for later
 * resend. SendLog queues a task on LogExecutor that picks the template for the type, adds logTime,
 * wraps the built body with version and project headers in a one-element JSON array, and posts it
 * gzip-compressed. A failed post adds the JSON as one line to the in-memory list and rewrites the
 * whole file from it. initPath queues a read of that file followed by a resend pass that drops
 * posted lines and rewrites the file. The list, path and client info are shared by every queued
 * task.
 */
package com.ixvezo.dzfs.log;

import com.ixvezo.dzfs.log.template.BILogTemplate;
import com.ixvezo.dzfs.log.template.CrashLogTemplate;
import com.ixvezo.dzfs.log.template.PatchFailLogTemplate;
import com.ixvezo.dzfs.log.template.PatchSuccessLogTemplate;
import com.ixvezo.phoneInfo.PhoneInfo;
import com.ixvezo.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LogSender {
	private static LogSender instance = new LogSender();
	/**
	 * Only CrashLog, PatchFinish and PatchFail have templates; for any other type the template is
	 * null, template.build throws, and the entry is neither sent nor saved.
	 */
	private Map<eBILogType, BILogTemplate> templateMap;
	private ClientInfo clientInfo;
	private String logServerAddress = "";
	private String path = "dzfs_log";//默认为dzfs_log
	private String fileName = "log.txt";
	/**
	 * Pending payloads, one JSON array per entry; the file on disk holds the same lines in the
	 * same order.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Cap applied only when readFile loads the file, not when save adds a line.
	 */
	private int log_limit = 20;// 日志文本最大行数
	private String versions;
	private String project;
	
	private LogSender() {
		templateMap = new HashMap<eBILogType, BILogTemplate>();
		templateMap.put(eBILogType.CrashLog, new CrashLogTemplate());
		// 补丁成功
		templateMap.put(eBILogType.PatchFinish, new PatchSuccessLogTemplate());

		// 上报补丁合成失败日志
		templateMap.put(eBILogType.PatchFail, new PatchFailLogTemplate());
	}

	public static LogSender getInstance() {
		return instance;
	}

	public void initLogServerAddress(String url) {
		logServerAddress = url;
	}

	public void initClientInfo(String clientInfo) {
		// When both channelId and accountId are non-empty, regChannelId_uid joins them, e.g.
		// channel "1" and account "42" give "1_42".
		this.clientInfo = JsonUtil.readValue(clientInfo, ClientInfo.class);
		if (!StringUtils.isEmpty(this.clientInfo.getChannelId())
				&& !StringUtils.isEmpty(this.clientInfo.getAccountId())) {
			this.clientInfo.setRegChannelId_uid(this.clientInfo.getChannelId()
					+ "_" + this.clientInfo.getAccountId());
		}
		this.clientInfo.setClientIp(PhoneInfo.getSingleton().getPhoneIP());
	}
	//日志文件存放路径
	public void initPath(String path) {
		this.path = path;
		// Queues the read of the pending file at the new path and its resend on the log executor.
		getInstance().CheckUnsendLogAndSend();
	}
	
	public void initClientInfo(String versions, String project) {
		this.versions = versions;
		this.project = project;
	}

	public void SendLog(final eBILogType logType,
			final Map<String, String> otherInfo) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				BILogTemplate template = templateMap.get(logType);
				Map<String, String> sendinfo = new HashMap<String, String>();

				if (template != null) {
					long timestamp = System.currentTimeMillis();

					if (otherInfo != null) {
						// The caller's own map gets the logTime key, so the same map passed twice
						// keeps the latest time.
						sendinfo = otherInfo;
					}
					sendinfo.put("logTime", getDateTimeFormatString(timestamp,
							"yyyy-MM-dd HH:mm:ss"));
				}

				// json stays non-null only when the post fails, whether it returned false or
				// threw; that value is what gets saved below.
				String json = null;
				try {
					String body = template.build(clientInfo,
							sendinfo);
					JSONObject header = new JSONObject();
					JSONObject jsonobj = new JSONObject();
					header.put("versions", versions);
					header.put("project", project);
					jsonobj.put("headers", header);
					jsonobj.put("body", body);

					JSONArray jsonArray = new JSONArray();
					jsonArray.put(jsonobj);

					json = jsonArray.toString();

					// Success means the server answered with an empty body; any other reply keeps
					// json for saving.
					if (requestHttpPost(json)) {
						json = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (json != null) {
					save(json);
				}
			}
		};
		LogExecutor.getInstance().submit(runnable);
	}

	public String getDateTimeFormatString(long time, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return dateFormat.format(calendar.getTime());
	}

	public boolean requestHttpPost(String json) {
		HttpURLConnection conn = null;
		try {
			// getBytes uses the platform default charset; the bytes are then gzip-compressed in
			// memory before the connection is opened for writing.
			byte[] data = json.getBytes();
			URL url = new URL(logServerAddress);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true); // 允许输出
			conn.setUseCaches(false); // 忽略缓存
			conn.setConnectTimeout(2000); // 连接超时
			conn.setReadTimeout(5000); // 读取超时
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Encoding", "gzip");

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gout = new GZIPOutputStream(baos);
			gout.write(data, 0, data.length);
			gout.finish();
			data = baos.toByteArray();

			baos.flush();
			baos.close();

			conn.connect();
			OutputStream stream = conn.getOutputStream();
			stream.write(data);
			stream.flush();
			stream.close();

			// 读取服务端返回的响应内容，为空表示接收成功
			InputStream in = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();

			String result = sb.toString();

			// Any text in the reply counts as a failure; an exception while posting or reading
			// also returns false below.
			if (result.equals("")) {
				return true;
			} else {
				return false;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Releases the connection after every post, also when the post or the read throws.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}

	/**
	 * Creates the directory and file on first use, then adds content only if the same line is not
	 * already pending, so a repeated failure of one payload is stored once.
	 */
	public void save(String content) {
		try {
			File file = new File(path + File.separator + fileName);
			if (!file.exists()) {
				createNewFile();
			}

			if (list != null && !list.contains(content)) {
				list.add(content);
				save(file); // 写入文本
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void save(File file) {
		try {
			// FileWriter without append truncates the file, so the file is rewritten to exactly
			// the list, lines joined by newlines with none after the last; write errors are
			// ignored.
			BufferedWriter output = new BufferedWriter(new FileWriter(file));
			int i = 0;
			for (String str : list) {
				output.write(str);
				i++;
				if (i < list.size()) {
					output.newLine();
				}
			}
			output.flush();
			output.close();
		} catch (Exception e) {
		}
	}

	public void readFile() {
		try {
			// Clearing first makes the list mirror the file; a missing file leaves it empty, and
			// lines repeated in the file are kept once.
			list.clear();

			File file = new File(path + File.separator + fileName);
			if (!file.exists()) {
				return;
			}

			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				if (!list.contains(line)) {
					list.add(line);
				}
			}

			// 大于log_limit行，删除前面
			int oldest = 0;
			// Walks back from the newest line and drops every line older than the log_limit
			// newest. With log_limit 20 and 25 lines, the 20 newest remain.
			for (int i = list.size() - 1; i >= 0; i--) {
				oldest++;
				if (oldest > log_limit) {
					list.remove(i);
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void CheckUnsendLogAndSend() {
		// list is read on the log executor, after the sends queued before it that also use list.
		LogExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				readFile(); // 读取文本
			}
		});
		// The resend is queued after the read, so it works on the list just loaded from the file.
		sendUnsendLog(); // 发送没有发送成功的日志
	}

	public void createNewFile() {
		try {
			checkDirectoryAndCreate(path);
			File file = new File(path + File.separator + fileName);
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates missing parents from the top down through recursion before making this directory; an
	 * existing path is left as is.
	 */
	public void checkDirectoryAndCreate(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (parent != null) {
				checkDirectoryAndCreate(parent.getAbsolutePath());
			}
			file.mkdir();
		}
	}

	public void sendUnsendLog() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Walking from the end lets list.remove(i) shift only entries already visited, so
				// every index still to be read stays valid.
				for (int i = list.size() - 1; i >= 0; i--) {
					String json = list.get(i);
					if (requestHttpPost(json)) {// 上送成功
						list.remove(i); // 在内存中移除
					}
				}
				// The file is rewritten even when nothing was posted, leaving exactly the lines
				// that still failed.
				File file = new File(path + File.separator + fileName);
				save(file); // 写入文本
			}
		};
		LogExecutor.getInstance().submit(runnable);
	}
}
