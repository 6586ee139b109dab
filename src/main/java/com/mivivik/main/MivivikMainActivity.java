/*
 * Hosts the main screen: on creation it tints the status bar, starts JPush, reports this device to
 * the server and shows the "firstpage" fragment in frame_main through MainFragmanager. The device
 * token sent to /app/user/updatedev is also registered as the JPush alias, so the server and the
 * push service use the same name for this device. Alias and tag requests go through mHandler, and
 * their callbacks re-post them after 60 seconds on a 6002 timeout while the network is connected.
 * A receiver registered in init and unregistered in onDestroy records the pushed activity id and
 * refreshes the first page when a message arrives.
 */
package com.mivivik.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.mivivik.R;
import com.mivivik.activity.ActivityManager;
import com.mivivik.common.AuthConst;
import com.mivivik.common.UserConst;
import com.mivivik.common.Utility.JsonUtil;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.Result;
import com.mivivik.common.bean.acti.NotificationData;
import com.mivivik.common.bean.user.DevInfo;
import com.mivivik.user.UserManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.Set;

public class MivivikMainActivity extends Activity {
	
	/**
	 * Created in onCreate; setStatusBarColor uses it, so that method must not be called before
	 * onCreate has run.
	 */
	private SystemBarTintManager mTintManager;
	
	/**
	 * Message codes that mHandler switches on; the callbacks reuse the same codes to schedule
	 * their retries.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	
	private static final int MSG_SET_TAGS = 1002;
	
	/**
	 * Only intents whose action equals this string are handled by MessageReceiver.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.mivivik.MESSAGE_RECEIVED_ACTION";
	
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	/**
	 * Extra holding the JSON text that MessageReceiver parses into NotificationData.
	 */
	public static final String KEY_EXTRAS = "extras";
	
	/**
	 * Static, so it is shared across instances; it is true only between onResume and onPause.
	 */
	public static boolean isForeground = false;
	
	private MessageReceiver mMessageReceiver;
	
	private static final String TAG = "JPush";	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this call has to precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mivivik_main);
		
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older versions keep an opaque status
		// bar.
		if(Build.VERSION.SDK_INT >= 19)
			setTranslucentStatus(true);
		
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#138b56"));
		
		// Runs before the first fragment is shown, so the push setup, receiver and device report
		// are already under way.
		init();
		
		// newInstance binds the fragment manager to this activity; the other methods reach it
		// later through getInstance.
		MainFragmanager.newInstance(this).chgFragment(R.id.frame_main, "firstpage");
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in init, which onCreate always runs, so the
		// receiver is registered by the time this executes.
		unregisterReceiver(mMessageReceiver);
		MainFragmanager.getInstance().clear();
		super.onDestroy();
	}
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        // Sets or clears only the translucent-status bit and leaves the other window flags as
	        // they were.
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	
	private void init() {
		// JPush is initialised here, before setAlias below queues an alias request.
		JPushInterface.init(this);		
		registerMessageReceiver();
		
		//update dev
		DevInfo dev = new DevInfo();
		dev.setDev_type(UserConst.DEVTYPE_ANDROID);
		// The token is the current time in milliseconds, an underscore and the user id: 123456 ms
		// and user 42 give "123456_42", so each launch produces a new token.
		dev.setTokenid(""+System.currentTimeMillis() + "_" + UserManager.instance().getUser().getId());
		// The request is asynchronous; its reply arrives in updatedevhandler.
		Utilities.SimpleSendMsg("/app/user/updatedev", "devinfo", 
				WriteJson.getJsonData(dev), updatedevhandler);
		
		// Registers the same token as the JPush alias.
		setAlias(dev.getTokenid());
	}
	
	private void setStyleBasic() {
        // Builds a notification style with the launcher icon, auto-cancel on tap and the default
        // sound, and registers it under builder id 1.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);        
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        JPushInterface.setPushNotificationBuilder(1, builder);
    }
	
	private void setTag(String tag) {
		// Splits on commas into an insertion-ordered set, so "a,b,a" becomes {a, b} with the
		// duplicate dropped.
		String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            tagSet.add(sTagItme);
        }
        //调用JPush API设置Tag
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}
	
	private void setAlias(String alias) {
		// The alias is set via mHandler, so the first attempt and any delayed retries follow the
		// same path.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	
	/**
	 * Result handler for alias requests: code 0 is logged as success, 6002 re-queues the same
	 * alias after 60 000 ms if connected, and any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;  
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                // 延迟60秒来调用Handler设置别名
                if(Utilities.isConnected(getApplicationContext()))
                	mHandler.sendMessageDelayed(
                		mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                else
                	Log.i(TAG, "No network");
                break;          
            default:                
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            
        }
        }
		
	};
	
	/**
	 * Same scheme for tag requests, except that a 6002 timeout re-queues the returned tag set.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;
                
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                // 延迟60秒来调用Handler设置标签
                if(Utilities.isConnected(getApplicationContext()))
                	mHandler.sendMessageDelayed(
                		mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                else
                	Log.i(TAG, "No network");
                break;
            
            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
            
        }
        
    };
	
	/**
	 * A Handler built without a looper binds to the thread that constructs the activity, which
	 * runs these JPush calls and the delayed retries.
	 */
	private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
              case MSG_SET_ALIAS:
                  Log.d(TAG, "Set alias in handler.");
                  // Sends the alias with a null tag set.
                  JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                  break;

              case MSG_SET_TAGS:
                  Log.d(TAG, "Set tags in handler.");
                  // Sends the tag set with a null alias.
                  JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                  break;

              default:
                  Log.i(TAG, "Unhandled msg - " + msg.what);
          }
      }
  };
	
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver ahead of lower-priority receivers for ordered
        // broadcasts of this action.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
	
	public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String extras = intent.getStringExtra(KEY_EXTRAS);
                
                Type msgType = new TypeToken<NotificationData>(){}.getType();
                NotificationData msg = new JsonUtil().StringFromJson(extras, msgType);
                
                // The notified activity id is stored in ActivityManager whether or not the first
                // page is showing.
                ActivityManager.instance().setFlushActi(msg.getId());
                
                // Refreshes immediately only when "firstpage" is the current fragment.
                if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("firstpage")) {
                	MainFragmanager.getInstance().refresh("firstpage");
                } 
            }
        }
    }

	/**
	 * Accepts any string Color.parseColor understands, such as "#138b56".
	 */
	public void setStatusBarColor(String color) {
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintColor(Color.parseColor(color));
	}
	
	@Override
	public void onBackPressed() {
		// On the first page, Back closes the activity; anywhere else it asks the fragment manager
		// to go "back" in frame_main.
		if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("firstpage")) finish();
		else MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
	}
	
	/**
	 * Receives the updatedev reply; a null obj means no response came back.
	 */
	private Handler updatedevhandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj == null){
				Utilities.showToast("网络连接失败！", MivivikMainActivity.this);
				// If the loading fragment is showing, it steps back within frame_signuplogin.
				if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading")) {
					MainFragmanager.getInstance().chgFragment(R.id.frame_signuplogin, "back");
				}
			}else {
				Type retType = new TypeToken<Result>(){}.getType();
				Result ret = new JsonUtil().StringFromJson((String) msg.obj, retType);
				switch(ret.getRetCode()){
				// A not-logged-in reply sends the user to InitActivity, clears the fragments and
				// closes this screen; other codes are ignored.
				case AuthConst.RESPONSE_NOT_LOGIN:
			    	Intent it =  new Intent(MivivikMainActivity.this, InitActivity.class);
			    	startActivity(it);
			    	MainFragmanager.getInstance().clear();
			    	finish();
			    	break;
				default:
					break;
				}
				super.handleMessage(msg);
			}	
		}
	};

}
