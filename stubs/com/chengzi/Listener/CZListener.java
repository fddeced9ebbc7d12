// Stand-in for the login/pay SDK's listener: the callbacks SdkManager implements.
package com.chengzi.Listener;

public interface CZListener {
	void onInit(int state, Object msg);

	void onLogin(int state, Object uid);

	void onLogout(int state);

	void onPay(int state);

	void onExit(int state);
}
