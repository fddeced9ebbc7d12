/*
 * Bridges a Unity game to the CZManager account and payment SDK on Android. A lazily created
 * singleton forwards login, logout, role updates and purchases to CZManager, always passing the
 * activity from CustomPlayerActivity. The listener registered in init sends successful init and
 * login results back to the Unity object "JLZJSDKCallback" through UnitySendMessage. Static hooks
 * are called from the host activity's lifecycle: onCreate can check for the main OBB expansion
 * file, onKeyDown sends the back key to the SDK's exit flow, and onDestroy and onActivityResult
 * pass straight through to CZManager.
 */
package com.ixvezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.chengzi.CZInfo;
import com.chengzi.CZInitInfo;
import com.chengzi.CZManager;
import com.chengzi.CZUser;
import com.chengzi.Listener.CZListener;
import com.ixvezo.dzfs.CustomPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class SdkManager {
	
	private String sdkVersion;
	private String channel;
	private String uid;
	private String sid;
 
	/**
	 * Created on the first getSingleton call and returned unchanged by every later call.
	 */
	private static SdkManager mSingleton;
	
	public static SdkManager getSingleton() {
		if (mSingleton == null) {
			mSingleton = new SdkManager();
		}
		return mSingleton;
	}
	
	public void init(String appId, String appKey) {
		Log.d("SdkManager", "Init");
        
		CZInitInfo czInitInfo = new CZInitInfo();
		czInitInfo.setAppId(appId);
		czInitInfo.setAppKey(appKey);
		czInitInfo.setLanguageType(3);

		// Debug mode is set before CZManager.init, so it applies to the SDK's start-up.
		CZManager.setDebugMode(false);
		CZManager.init(CustomPlayerActivity.getActivity(), czInitInfo, new CZListener() {
			
			@Override
			public void onPay(int state) {
			}

			@Override
			public void onLogout(int state) {
			}

			@Override
			public void onExit(int state)  {
			}

			@Override
			public void onLogin(int state, Object uid)  {
				// Only state 0 is forwarded to Unity; any other login state is dropped without a
				// log.
				if(state == 0){
					// The uid and token come from CZUser, not from the callback's uid argument.
					// Jackson turns them into a JSON object with the keys "uid" and "token", which
					// Unity's loginCallBack parses.
					Map myMap = new HashMap();  
					myMap.put("uid", CZUser.getUid());
					myMap.put("token", CZUser.getToken());  
					ObjectMapper mapper =new ObjectMapper();  
					try {
						String  res =mapper.writeValueAsString(myMap);
						UnityPlayer.UnitySendMessage("JLZJSDKCallback", "loginCallBack",res);	
					} catch (JsonGenerationException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
            
			@Override
			public void onInit(int state, Object uid) {
				Log.d("SDK", "init: "+ (String) uid);
				// Because this branch needs state 0, initCallback always gets the string "0".
				if(state == 0){
					UnityPlayer.UnitySendMessage("JLZJSDKCallback", "initCallback",String.valueOf(state));
				}
			}
		});
	}
	
	 
	public void login() {
		CZManager.showLoginUI(CustomPlayerActivity.getActivity());
	}
	
	
	public void logout() {
		CZManager.logout(CustomPlayerActivity.getActivity());
	}
	
	public void submitRoleData(String roleId, String roleName, String roleLevel,String serverId, String roleVip) {
		// Only role fields are set here; CZManager.updateRole receives them together with the
		// current activity.
		CZInfo info = new CZInfo();		
 		
		info.setRoleId(roleId);
		info.setRoleName(roleName);
		info.setRoleLevel(roleLevel);
		info.setServerId(serverId);
		info.setRoleVip(roleVip);
		Log.e("SDK", "创角信息：" + info.toString());
		CZManager.updateRole(CustomPlayerActivity.getActivity(), info);
	}
   
	public void pay(String money, String productId, String cporder,String serverId, 
			String serverName, String roleId,String roleName, String roleLevel, String ext) {
		CZInfo info = new CZInfo();
 		
        
		info.setMoney(money);
		info.setProductId(productId);
		info.setCporder(cporder);
		info.setServerId(serverId);
		info.setServerName(serverName);
		info.setRoleId(roleId);
		info.setRoleName(roleName);
		info.setRoleLevel(roleLevel);
        // The fee type is fixed to "USD". The money string is passed on as given, with no
        // conversion.
        info.setFeeType("USD");
        info.setExt(ext);
        Log.e("SDK", "订单：" + info.toString());
        CZManager.showPayUI(CustomPlayerActivity.getActivity(), info);
		
	}
	
	
	public void activitypay(String money, String productId, String cporder,String serverId, 
			String serverName, String roleId,String roleName, String roleLevel, String ext) {
		Log.i("SDK", "Acitivity Pay");
		CZInfo info = new CZInfo();		
 		
		info.setMoney(money);
		info.setProductId(productId);
		info.setCporder(cporder);
		info.setServerId(serverId);
		info.setServerName(serverName);
		info.setRoleId(roleId);
		info.setRoleName(roleName);
		info.setRoleLevel(roleLevel);
        info.setFeeType("USD");
        info.setExt(ext);
		Log.e("SDK", "Activity Pay: " + "订单：" + info.toString());
		// Unlike pay, no payment UI is opened here. The order is only handed to
		// CZManager.setActivityPay.
		CZManager.setActivityPay(info);
	}
	

	 /**
     * Monitoring the return key
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
            // The repeat-count check means holding the back key starts the exit flow only once.
            // Returning true consumes the key, so the activity's default back handling does not
            // run.
            if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0)
            {
                 
                    CZManager.exit(CustomPlayerActivity.getActivity());
                    
                    return true;  
            }
            return false;
    }
    
    
    public static void onStop(Activity activity) {
           
    }
    /**
     * Returns defaultValue when there is no current activity or the package lookup fails.
     * Otherwise it returns whatever the meta-data Bundle holds for the key.
     */
    private static String getAndroidManifestMetaValueByKey(String key,
                    String defaultValue) {
            Activity activity = CustomPlayerActivity.getActivity();
            
            if (activity == null) {
                    return defaultValue;
            }
            String value = "";
            try {
                    ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(
                                    activity.getPackageName(), PackageManager.GET_META_DATA);
                    value = applicationInfo.metaData.getString(key);
            } catch (PackageManager.NameNotFoundException e) {
                    value = defaultValue;
                    e.printStackTrace();
            }
            return value;
    }
    private static boolean getAndroidManifestMetaValueByKey(String key,
                    boolean defaultValue) {
            Activity activity = CustomPlayerActivity.getActivity();
            
            if (activity == null) {
                    return defaultValue;
            }
            // Bundle.getBoolean returns false for a key that is absent. So a missing entry yields
            // false even when defaultValue is true, unless the package lookup itself fails.
            boolean value = defaultValue;
            try {
                    ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(
                                    activity.getPackageName(), PackageManager.GET_META_DATA);
                    value = applicationInfo.metaData.getBoolean(key);
            } catch (PackageManager.NameNotFoundException e) {
            	
                    e.printStackTrace();
            }
            return value;
    }
    
    /**
     * Nothing in this class changes this flag, so onCreate always attempts the check. The manifest
     * flag read in checkObb still decides whether any work is done.
     */
    private static Boolean isCheckObb = true;
    private static void checkObb(Activity activity)
    {
    	// The check is off unless the manifest meta-data "com.ixvezo.dzfs.checkObb" is set to
    	// true.
    	boolean isCheck = getAndroidManifestMetaValueByKey("com.ixvezo.dzfs.checkObb",false);
    	if (!isCheck) return;
    	
        String obbPath = getObbPath(activity);
        Log.i("checkObb", "path: " + obbPath);
        
        if (obbPath == null) {
        	return;
        }
       	
       	File file = new File(obbPath);
    	// A missing file only produces a log line and a long toast. Start-up is not blocked.
    	if (!(file.exists() && file.isFile())) 
    	{
            System.out.println(obbPath + " 文件不存在");
            Toast.makeText(activity, obbPath + "擴展文件不存在", Toast.LENGTH_LONG).show();
     	
       	}
    }
    
    private static String getObbPath(Context context)
    {
    	try {
    		
    		String packageName = context.getPackageName();
    		int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    		
    		// For package p with versionCode 12, the path is <external
    		// storage>/Android/obb/p/main.12.p.obb.
    		return Environment.getExternalStorageDirectory()
                            + "/Android/obb/" + packageName
                            + File.separator + "main." + versionCode
                            + "." + packageName + ".obb";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Reached only when the package info lookup fails; checkObb treats null as "skip the
		// check".
		return null;
    }
    
	/**
     * Checks the OBB expansion file on creation.
     */
    public static void onCreate(Activity activity) {
    	// Meant to be called from the host activity's onCreate with that activity, which is used
    	// for the toast and for package lookups.
    	if (isCheckObb) 
    	{
    		Log.i("OBBFile", "CheckObbFile");
    		checkObb(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        CZManager.onDestroy();
    }
 
 
    public static void onPause(Activity activity) {

           
    }


    public static void onResume(Activity activity) {
     
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
            // Forwards every activity result unfiltered, so CZManager can handle results from
            // screens it launched.
            CZManager.onActivityResult(requestCode, resultCode, data);
    }
	
	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getChannel() {
		return channel;
	}

	public String getUid() {
		return uid;
	}

	public String getSid() {
		return sid;
	} 
}
