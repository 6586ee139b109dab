/*
 * Welcome page of the sign-up/login flow: three guide images in a ViewPager above buttons that
 * lead to sign-up and to login. onCreateView decodes every image once into its own ImageView.
 * MyAdapter hands those same views to the pager instead of making new ones, so clearImage can
 * later recycle all the bitmaps through mImageViews. setOwner must be called before the view is
 * created, because owner supplies the context, resources and screen width.
 */
package com.mivivik.fragment.signuplogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivik.R;
import com.mivivik.common.Utility.Utilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * これはまだ登録しないの画面
 *
 */
public class SignupLoginMainFrag extends Fragment{
	
	/**
	 * 親コンテナー
	 */
	Activity owner;
	
	/**
	 * セットオーナー				
	 * @param owneri				親コンテナー
	 */
	public void setOwner(Activity owneri){
		owner = owneri;
	}
	
	private ViewPager viewPager;//对应的viewPager
	
	private int[] imgIdArray;//图片资源的数组
	/**
	 * Filled only in onCreateView; the adapter and clearImage both read it, so both need the view
	 * to have been created first.
	 */
	private ImageView[] mImageViews;//用于显示的ViewPager数组
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.frag_signuplogin_main, container, false);
		
		//button　change
		TextView btn_signup = (TextView) rootView.findViewById(R.id.btn_signup);
		btn_signup.setClickable(true);
		btn_signup.setOnClickListener(new SignupOnClickListener());

		TextView btn_login = (TextView) rootView.findViewById(R.id.btn_login);
		btn_login.setClickable(true);
		btn_login.setOnClickListener(new LoginOnClickListener());

		//viewPager
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		
		imgIdArray = new int[]{R.drawable.guid1,R.drawable.guid2,R.drawable.guid3};
		mImageViews = new ImageView[imgIdArray.length];
		
		int screenWidth = Utilities.getScreenWidth(owner);
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(owner);
			mImageViews[i] = imageView;
			loadbitmap(imageView, imgIdArray[i]);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each image is as wide as the screen. Its height wraps the image, adjusted by
			// adjustViewBounds, and is capped at five times the screen width; on a 1080-pixel-wide
			// screen the cap is 5400 pixels.
			lp.width = screenWidth;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			imageView.setLayoutParams(lp);
			imageView.setMaxWidth(screenWidth);
			imageView.setMaxHeight(screenWidth*5);
		}
		
		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// Starts on the first guide image.
		viewPager.setCurrentItem(0);
		
		return rootView;
	}

	/*
	 * ClearImage
	 */
	public void clearImage(){
		// Recycles each bitmap and then removes it from its view, so the view never draws a
		// recycled bitmap. The callback is dropped so the drawable no longer refers to the view.
		for(int i=0;i<mImageViews.length;i++){
			Drawable d = mImageViews[i].getDrawable();
			if(d != null && d instanceof BitmapDrawable){
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				bmp.recycle();
			}
			mImageViews[i].setImageBitmap(null);
			if(d != null){
				d.setCallback(null);
			}
		}
	}

	/**
	 * Decodes the raw resource from a stream using RGB_565, which stores 2 bytes per pixel instead
	 * of the 4 of ARGB_8888. A failure to close the stream is ignored, and a failed decode leaves
	 * the view without an image.
	 */
	protected void loadbitmap(ImageView view, int recId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
	    InputStream stream = owner.getResources().openRawResource(recId);
	    Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opt);
	    try {
	    	stream.close();
	    } catch (IOException e) {
	    }
		
		view.setImageBitmap(bitmap);
	}
	
    protected class SignupOnClickListener implements View.OnClickListener{
    	@Override
    	public void onClick(View view){
    		// Taps that Utilities.isFastDoubleClick judges too close together are ignored, so the
    		// sign-up page is not requested twice.
    		if(Utilities.isFastDoubleClick()){
    			return;
    		}
    		
    		SignupLoginFragmanager.getInstance().chgFragment(R.id.frame_signuplogin, SignupLoginFragmanager.TAG_SIGNUPLOGIN_SIGNUP1);
    	}
    }
    
    protected class LoginOnClickListener implements View.OnClickListener{
    	@Override
    	public void onClick(View view){
    		if(Utilities.isFastDoubleClick()){
    			return;
    		}
    		// Same guard as the sign-up button, but opens the login page.
    		SignupLoginFragmanager.getInstance().chgFragment(R.id.frame_signuplogin, SignupLoginFragmanager.TAG_SIGNUPLOGIN_LOGIN);
    	}
    }
    
	/*
	 * 適配器
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViews.length;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The pages are the ImageViews themselves, so the key returned by instantiateItem is
			// compared by identity.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view. Its bitmap stays, so instantiateItem can add the same view
			// again later.
			container.removeView(mImageViews[position]);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mImageViews[position], 0);
			return mImageViews[position];
		}
	} 
}
