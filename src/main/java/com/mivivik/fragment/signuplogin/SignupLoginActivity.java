/*
 * Entry screen for sign-up and login. On creation it makes the status bar translucent on API 19
 * and up, marks the user as logged out in MyPreference, and creates the SignupLoginFragmanager
 * that shows the main page in frame_signuplogin. Page changes go through that manager's shared
 * instance, and onBackPressed uses it too. logon is the way out: it opens MivivikMainActivity,
 * stores the logged-in flag, recycles the main page's guide images and closes this activity.
 */
package com.mivivik.fragment.signuplogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mivivik.R;
import com.mivivik.main.MivivikMainActivity;
import com.mivivik.user.MyPreference;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * <次は登録どうのメイン画面>
 *
 */
public class SignupLoginActivity extends Activity{

	private SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android refuses window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signup_login);

        //透明な、ステータスバーをつくる
        if (Build.VERSION.SDK_INT >= 19){
            setTranslucentStatus(true);
        }
        mTintManager = new SystemBarTintManager(this);

        // Every visit to this screen starts logged out; only logon sets the flag back to true.
        MyPreference.getInstance(this).setIsLogin(false);
        
		init();
	}

	private void StartActivity(Class cs){
		Intent it = new Intent(this, cs);
		startActivity(it);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * Sets or clears only the translucent-status bit and leaves the window's other flags as they
     * are; the changed params take effect only when written back with setAttributes.
     */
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
    
	private void init(){
		// newInstance replaces the shared manager, so every later getInstance call in this flow
		// gets the one bound to this activity.
		SignupLoginFragmanager fllm = SignupLoginFragmanager.newInstance(this);
		fllm.chgFragment(R.id.frame_signuplogin, SignupLoginFragmanager.TAG_SIGNUPLOGIN_MAIN);
	}
	
	public void setStatusBarColor(String colorstr){
	}
	
	public void logon(){
		Intent it = new Intent(this, MivivikMainActivity.class);
		startActivity(it);

        MyPreference pf = MyPreference.getInstance(this);
        pf.setIsLogin(true);
        
		// Recycles the guide bitmaps of the main page, if that fragment is still registered,
		// before this activity closes.
		SignupLoginFragmanager.getInstance().clearImage();
		
		finish();
	}
	
    @Override
    public void onBackPressed() {
    	// On the main page Back leaves the screen. On any other page it becomes the manager's
    	// "back" step, which removes the current page and shows the previous one.
    	if(SignupLoginFragmanager.getInstance().currentTag.equalsIgnoreCase(SignupLoginFragmanager.TAG_SIGNUPLOGIN_MAIN)){
    		finish();
    	}else{
    		SignupLoginFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
    	}
    }
}
