/*
 * Shows a full-width splash image, asks the server for the version file and hands any reply to the
 * update check. Then, 500 ms after the reply arrives, it runs itself as a Runnable to decide where
 * to go next. If the saved preferences say the user is logged in, it logs in again with the stored
 * name and password. A successful reply opens the main screen and closes the splash. With no saved
 * login it opens the sign-up/login screen instead. If the version request or the login request
 * gets no reply, a toast is shown and the splash stays open.
 */
package com.mivivik.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.mivivik.R;
import com.mivivik.common.AuthConst;
import com.mivivik.common.Utility.JsonUtil;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.user.UserRet;
import com.mivivik.component.UpdateManager;
import com.mivivik.fragment.signuplogin.SignupLoginActivity;
import com.mivivik.user.MyPreference;
import com.mivivik.user.UserManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public class InitActivity extends Activity implements Runnable{
	private final int ROTATE_ANIM_DURATION = 1000;
	private Animation mRotate;
	ImageView imageView;
	ImageView imLoading;
	private SystemBarTintManager mTintManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flash_win);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), which is why
		// setTranslucentStatus is annotated @TargetApi(19) and guarded here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		} 
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		
		imageView=(ImageView)findViewById(R.id.im_flash);
		loadbitmap(imageView, R.drawable.flush);
	    	
		// The image is stretched (FIT_XY) to the screen width, and its height follows from
		// adjustViewBounds. Max height is capped at five widths, so on a 1080 px screen a tall
		// image stops at 5400 px.
		int screenWidth = Utilities.getScreenWidth(this);
    	imageView.setAdjustViewBounds(true);
    	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(lp);
        imageView.setMaxWidth(screenWidth);
        imageView.setMaxHeight(screenWidth*5);
		// Only updatehandle schedules run(), so nothing moves past the splash until this request
		// reports back, either with a result or with a null one.
		Utilities.SimpleSendMsg("/version/version.xml", null, null, updatehandle);
	}
	
	/**
	 * Decoding as RGB_565 takes 2 bytes per pixel instead of 4. inPurgeable and inInputShareable
	 * let the system drop and re-decode the pixel data. A failed close is ignored because the
	 * bitmap has already been decoded by then.
	 */
	protected void loadbitmap(ImageView iv, int recId){
		//解析获取Bitmap内容
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		   opt.inPurgeable = true;
		   opt.inInputShareable = true;
		   //获取资源图片
		   InputStream is = getResources().openRawResource(recId);
		   Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
		   try {
			   is.close();
		   } catch (IOException e) {
		   }
		   iv.setImageBitmap(bitmap);
	}
	
	 @Override
	    protected void onDestroy() {
		 // A run() still pending would start the next screen from a closed splash screen.
		 handler.removeCallbacks(this);
		 // Recycles the bitmap set by loadbitmap. The view is then cleared so it never draws a
		 // recycled bitmap, and the drawable's callback is removed so it holds no reference to the
		 // view.
		 Drawable drawable = imageView.getDrawable();
		 if (drawable != null && drawable instanceof BitmapDrawable) {
			 Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			 bmp.recycle();
		 }
		 imageView.setImageBitmap(null);
		 if (drawable != null) {
			 drawable.setCallback(null);
		 }
	        super.onDestroy();
	        
	}
	
	 @TargetApi(19)
		private void setTranslucentStatus(boolean on) {
		     Window win = getWindow();
		     WindowManager.LayoutParams winParams = win.getAttributes();
		     final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		     if (on) {
		         winParams.flags |= bits;
		     } else {
		         winParams.flags &= ~bits;
		    }
		 win.setAttributes(winParams);
		}
	 
	 /**
	  * Posts run() and is the handler whose callbacks onDestroy removes. It is created with the
	  * activity on the main thread, so run() runs there too.
	  */
	 Handler handler = new Handler();
	 
	 Handler updatehandle = new Handler() {
	        @Override
	        public void handleMessage(Message msg) { 
	        	
	        	// A null result means the version request failed. A toast is shown and run() is
	        	// posted all the same, without the update check.
	        	if (msg.obj==null) {
	        		Utilities.showToast("网络连接失败！", InitActivity.this);
	        		handler.postDelayed(InitActivity.this, 500);
	        	} else {
	        		final UpdateManager manager = new UpdateManager(InitActivity.this);
					//params 解析成inputstream传给manager
	        		manager.checkUpdate(new ByteArrayInputStream(msg.obj.toString().getBytes()));
	        		
					// The activity itself is the Runnable, so login starts 500 ms after the update
					// check begins, on the thread that created this handler.
					handler.postDelayed(InitActivity.this, 500);
					
	        		super.handleMessage(msg);
	        	}
	        }
	    };
	 
	    /**
	     * Static and set only inside registWX, so getApi returns null until run() has executed at
	     * least once.
	     */
	    private static IWXAPI api;
		private boolean registWX() {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		    // 将该app注册到微信
		    boolean ret=api.registerApp("YOUR_WECHAT_APP_ID");
		    return ret;
		}

		public static IWXAPI getApi() {
			return api;
		}
		
		@Override
		public void run() {
			// Registration happens before the branch, so the API is set on both the login path and
			// the sign-up path.
			registWX();
			//获取preference判断是否登录
			if (MyPreference.getInstance(getApplicationContext()).getIsLogin()) {
				//如果已登录取出帐户名和密码登录
				UserManager.instance().getUser().setUser_tel(MyPreference.getInstance(getApplicationContext()).getLoginName());
				UserManager.instance().getUser().setUser_pwd(MyPreference.getInstance(getApplicationContext()).getPassword());
				// The user object, now holding the saved name and password, is sent as JSON under
				// the key "logininfo". The reply goes to loginhandler.
				Utilities.SimpleSendMsg("/app/login", "logininfo", WriteJson.getJsonData(UserManager.instance().getUser()),loginhandler);
			} else {
				//未登录跳转至登录
				Intent it = new Intent(InitActivity.this,SignupLoginActivity.class);
				startActivity(it);
				// Finishing keeps the back key from returning to the splash.
				finish();
			}
		}

		Handler loginhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// On a null reply the splash stays open with no further attempt.
				if (msg.obj == null) {
					Utilities.showToast("网络连接失败！", InitActivity.this);
				} else {
					//解析json
					Type type = new TypeToken<UserRet>() {
					}.getType();
					UserRet ret = new JsonUtil().StringFromJson((String) msg.obj, type);
					// On RESPONSE_FAIL a dialog is shown and the activity remains. On
					// RESPONSE_SUCCESS the first user in the returned list becomes the current
					// user. Any other code does nothing.
					switch (ret.getRetCode()) {
					case AuthConst.RESPONSE_FAIL:
						new AlertDialog.Builder(InitActivity.this)
						.setTitle(getResources().getString(R.string.app_login_error_title))
						.setMessage(getResources().getString(R.string.app_login_error_msg))
						.setPositiveButton(getResources().getString(R.string.app_ok), null).show();
						break;
					case AuthConst.RESPONSE_SUCCESS:
						// 设置USER
						UserManager.instance().setUser(ret.getUser().get(0));
						//跳转
						Intent it = new Intent(InitActivity.this,MivivikMainActivity.class);
						startActivity(it);
						//销毁自身
						finish();
						return;
					default:
						break;
					}
					// Reached on failure and on unknown codes only, because the success case
					// returns first.
					super.handleMessage(msg);
				}
			}
		};
}
