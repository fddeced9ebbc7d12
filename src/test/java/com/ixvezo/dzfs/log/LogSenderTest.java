/*
 * Exercises the log path end to end against a local LogServer on a free port. It covers LogMgr's
 * set-up calls, sending, the log.txt that keeps unsent logs, and the resend on the next
 * initLogSavePath. Other tests reuse its static helpers. Every check waits on drain, because
 * sending runs on LogExecutor's thread.
 */
package com.ixvezo.dzfs.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvezo.phoneInfo.PhoneInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import logserver.LogServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogSenderTest {
	private static final String WEAK = "{\"optype\":\"exception_weak\",\"exception_reason\":\"timeout\"}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private LogServer server;
	private File logFile;

	@Before
	public void startServer() throws Exception {
		server = new LogServer(0);
		logFile = new File(folder.getRoot(), "log.txt");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Waits until the log tasks queued so far have run. */
	public static void drain() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The executor has one thread and a first-in, first-out queue, so once this task runs
		// every task queued before it has finished; tasks those queue later are not awaited.
		LogExecutor.getInstance().submit(done::countDown);
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}

	/** Sets the sender up as Unity does, with channel 1 and account 42. */
	public static void setUp(String serverUrl, File dir) throws InterruptedException {
		LogMgr.initLogServerAddress(serverUrl);
		LogMgr.initClientInfo("{\"channelId\":\"1\",\"subChannelId\":\"2\",\"accountId\":\"42\",\"clientVersion\":\"1.0.0\"}");
		LogMgr.initClientInfo("1.0.0_1", "dzfs");
		LogMgr.initLogSavePath(dir.getPath());
		// initLogSavePath queues work, including the resend of kept logs, so the drain leaves a
		// settled state.
		drain();
	}

	/** The body fields of the only log the server received. */
	public static String[] receivedBody(LogServer server) throws Exception {
		assertEquals(1, server.received.size());
		JSONArray logs = new JSONArray(server.received.get(0));
		// Each POST holds a JSON array of objects with headers and body. Splitting with limit -1
		// keeps trailing empty fields, so a crash log always gives 16.
		return logs.getJSONObject(0).getString("body").split("\\|", -1);
	}

	private static String deadServerUrl() throws Exception {
		// A server started on port 0 and stopped at once leaves a URL with nothing listening, so
		// every send to it fails.
		LogServer dead = new LogServer(0);
		dead.stop();
		return dead.url();
	}

	private List<String> keptLines() throws Exception {
		return Files.readAllLines(logFile.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void sentLogReachesTheServerWithHeadersAndBody() throws Exception {
		setUp(server.url(), folder.getRoot());
		LogMgr.sendLog("1", WEAK);
		drain();

		JSONObject headers = new JSONArray(server.received.get(0)).getJSONObject(0).getJSONObject("headers");
		assertEquals("1.0.0_1", headers.getString("versions"));
		assertEquals("dzfs", headers.getString("project"));
		String[] body = receivedBody(server);
		// That is 15 shared fields plus exception_reason. Empty client fields such as index 6
		// still count.
		assertEquals(16, body.length);
		assertTrue(body[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("exception_weak", body[1]);
		assertEquals("1", body[2]);
		assertEquals("2", body[3]);
		assertEquals("1_42", body[4]);
		assertEquals("42", body[5]);
		assertEquals("1.0.0", body[7]);
		assertEquals(PhoneInfo.getSingleton().getPhoneIP(), body[12]);
		assertEquals("timeout", body[15]);
	}

	@Test
	public void unsentLogIsKeptOnceAndResentOnNextStart() throws Exception {
		setUp(deadServerUrl(), folder.getRoot());
		LogMgr.sendLog("1", WEAK);
		drain();
		assertEquals(1, keptLines().size());
		String kept = keptLines().get(0);
		LogSender.getInstance().save(kept);
		// Saving a line that is already kept must not add it a second time.
		assertEquals(1, keptLines().size());

		LogMgr.initLogServerAddress(server.url());
		LogMgr.initLogSavePath(folder.getRoot().getPath());
		drain();
		// After pointing at a live server and calling initLogSavePath again, the kept line is
		// posted unchanged as the whole payload, and the file is emptied.
		assertEquals(List.of(kept), server.received);
		assertEquals(0, keptLines().size());
	}

	@Test
	public void keptFileHoldsOnlyTheNewestTwentyLines() throws Exception {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < 25; i++) {
			lines.add("log" + i);
		}
		Files.write(logFile.toPath(), lines, StandardCharsets.UTF_8);
		setUp(deadServerUrl(), folder.getRoot());
		// Of 25 kept lines only the newest 20, log5 to log24, survive start-up; the dead server
		// stops them from being resent.
		assertEquals(lines.subList(5, 25), keptLines());
	}

	@Test
	public void unknownTypeOrBadJsonSendsAndKeepsNothing() throws Exception {
		setUp(server.url(), folder.getRoot());
		LogMgr.sendLog("9", WEAK);
		// Unknown type 9 and unparsable JSON both drop the log rather than keep it.
		LogMgr.sendLog("1", "not json");
		drain();
		assertEquals(0, server.received.size());
		assertEquals(0, keptLines().size());
	}

	@Test
	public void mainPostsOneLogToTheServerItIsGiven() throws Exception {
		LogMgr.main(new String[] {server.url()});
		drain();
		assertEquals("exception_weak", receivedBody(server)[1]);
	}
}
