/*
 * Feeds crash events straight into the callback CrashLogMgr builds for the crash reporter and
 * checks what reaches a local LogServer. The activity is started and the sender is pointed at a
 * fresh server and temp folder. Only then is the callback taken.
 */
package com.ixvezo.dzfs.crashInfo;

import static org.junit.Assert.assertEquals;

import com.ixvezo.dzfs.CustomPlayerActivity;
import com.ixvezo.dzfs.log.LogSenderTest;
import com.ixvezo.phoneInfo.PhoneInfo;
import com.tencent.bugly.crashreport.CrashReport;

import logserver.LogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashLogMgrTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private LogServer server;
	private CrashReport.CrashHandleCallback callback;

	@Before
	public void startGame() throws Exception {
		Robolectric.buildActivity(CustomPlayerActivity.class).setup();
		server = new LogServer(0);
		LogSenderTest.setUp(server.url(), folder.getRoot());
		callback = (CrashReport.CrashHandleCallback) CrashLogMgr.initCrashHandlerCallBack().getCrashHandleCallback();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void crashIsSentAsCrashLogWithFilteredReasonAndMemory() throws Exception {
		// The reason "a#b|c&d@e" must arrive as "abcde", followed by "#ram:" and the total memory
		// in bytes, as field 15 of a log whose optype is exception_crash.
		callback.onCrashHandleStart(0, "java.lang.RuntimeException", "a#b|c&d@e", "stack");
		LogSenderTest.drain();
		String[] body = LogSenderTest.receivedBody(server);
		assertEquals("exception_crash", body[1]);
		assertEquals("abcde#ram:" + PhoneInfo.getSingleton().getTotalMemorySize(), body[15]);
	}

	@Test
	public void unityCrashSendsNothing() throws Exception {
		// Crash type 3, unlike type 0, must produce no log.
		callback.onCrashHandleStart(3, "Exception", "boom", "stack");
		LogSenderTest.drain();
		assertEquals(0, server.received.size());
	}
}
