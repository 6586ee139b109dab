// Stand-in for the JPush client's JPushInterface. There is no push service here: a run sends ACTION_MESSAGE_RECEIVED itself, as the service would.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	// The broadcast of a pushed custom message (category: the app's package) and its extras.
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void init(Context context) {
	}

	// Nothing here shows notifications: only custom messages reach the app.
	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
	}

	// The service accepts every alias and tag set: the callback gets code 0 from the UI thread's queue.
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
