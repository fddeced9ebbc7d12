/*
 * Checks how SdkManager turns Unity's calls into calls on the login/pay SDK stub and how it
 * answers back. It reads the stub's "CZManager" log and the UnityPlayer stub's "Unity" log, which
 * ShadowLog records. The activity is created before every test.
 */
package com.ixvezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chengzi.CZUser;
import com.ixvezo.dzfs.CustomPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
	private final SdkManager sdk = SdkManager.getSingleton();

	@Before
	public void startGame() {
		Robolectric.buildActivity(CustomPlayerActivity.class).setup();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void initAnswersUnityOnlyWithAppIdAndKey() {
		// An empty appId sends nothing to Unity; a full pair yields exactly one initCallback(0).
		sdk.init("", "key");
		assertEquals(0, logs("Unity").size());
		sdk.init("id", "key");
		assertEquals("[JLZJSDKCallback.initCallback(0)]", logs("Unity").toString());
	}

	@Test
	public void loginSendsUidAndTokenToUnity() throws Exception {
		sdk.init("id", "key");
		sdk.login();
		// Index 1 because init's reply is message 0. The argument is a JSON object whose uid and
		// token must match the SDK user.
		String message = logs("Unity").get(1);
		String prefix = "JLZJSDKCallback.loginCallBack(";
		assertTrue(message.startsWith(prefix));
		JSONObject user = new JSONObject(message.substring(prefix.length(), message.length() - 1));
		assertEquals(CZUser.getUid(), user.getString("uid"));
		assertEquals(CZUser.getToken(), user.getString("token"));
	}

	@Test
	public void logoutSignsTheUserOut() {
		sdk.init("id", "key");
		sdk.login();
		String uid = CZUser.getUid();
		sdk.logout();
		assertNull(CZUser.getUid());
		assertTrue(logs("CZManager").contains("logout " + uid));
	}

	@Test
	public void roleDataReachesTheSdk() {
		// The five arguments fill roleId, roleName, roleLevel, serverId and roleVip, in that
		// order.
		sdk.submitRoleData("u1", "r1", "Hero", "30", "s1");
		assertEquals("updateRole CZInfo{roleId=u1, roleName=r1, roleLevel=Hero, serverId=30, roleVip=s1}",
				logs("CZManager").get(0));
	}

	@Test
	public void payOpensThePayUiInUsd() {
		// init comes first, since the stub's showPayUI reports back through the listener that init
		// hands it.
		sdk.init("id", "key");
		// The nine arguments fill money, productId, cporder, serverId, serverName, roleId,
		// roleName, roleLevel and ext, in order, and feeType comes out as USD.
		sdk.pay("4.99", "Gems", "order1", "d", "30", "u1", "s1", "Server 1", "Hero");
		assertEquals("showPayUI CZInfo{money=4.99, productId=Gems, cporder=order1, serverId=d, serverName=30,"
				+ " roleId=u1, roleName=s1, roleLevel=Server 1, feeType=USD, ext=Hero}", logs("CZManager").get(0));
	}

	@Test
	public void activityPayHandsTheOrderOverWithoutPayUi() {
		// Same mapping, but the order goes only to setActivityPay: no init, no pay UI, exactly one
		// SDK call.
		sdk.activitypay("0.99", "Pack", "order2", "d", "30", "u1", "s1", "Server 1", "Hero");
		assertEquals("[setActivityPay CZInfo{money=0.99, productId=Pack, cporder=order2, serverId=d, serverName=30,"
				+ " roleId=u1, roleName=s1, roleLevel=Server 1, feeType=USD, ext=Hero}]", logs("CZManager").toString());
	}
}
