/*
 * Lets the user pick a verification photo, shows it, uploads it and submits the upload's reply to
 * the "/app/user/verify" endpoint. The picked bitmap is kept as UserManager's temp image, which is
 * cleared when the view is first built, and refresh() enables the done button only while that slot
 * holds an image. The done button uploads the temp image; uploadhandle receives the upload reply
 * and, if it is non-empty, sends a VerifyInfo whose photo1 is that reply. updatehandle then parses
 * the server's Result and shows a dialog or returns to InitActivity. The view is inflated once and
 * reused across onCreateView calls.
 */
package com.mivivik.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mivivik.R;
import com.mivivik.common.AuthConst;
import com.mivivik.common.Utility.ImageLoader;
import com.mivivik.common.Utility.JsonUtil;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.Result;
import com.mivivik.common.bean.user.VerifyInfo;
import com.mivivik.user.UserManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Type;

public class VerifyFrag extends Fragment {
	/**
	 * Set through setOwner and used for every dialog, toast and image load below, so it must be
	 * set before any upload reply arrives.
	 */
	Activity owner;
	View rootView;
	TextView btn_back;
	Button btn_verify;
	ImageView photo,btn_addverify;

	/**
	 * Default only; onCreateView replaces it with the path under Utilities.getSDPath(). Request
	 * code 1 decodes this file.
	 */
	String imgPath = "/sdcard/mivivik/temp.jpg";
	
	public Activity getOwner() {
		return owner;
	}

	public void setOwner(Activity owner) {
		this.owner = owner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A view can have only one parent, so a reused rootView is detached from its old container
		// before being returned; otherwise adding it again would throw IllegalStateException.
		if (rootView == null) {
			// Initiate the fragment
			UserManager.instance().setTmpImage(null);
			imgPath = Utilities.getSDPath() + "/mivivik/temp.jpg";
			rootView = inflater.inflate(R.layout.frag_verify, container, false);
			btn_back = (TextView)rootView.findViewById(R.id.btn_verify_back);
	    	btn_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (Utilities.isFastDoubleClick()) {return;}
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");		
				}});
	    	btn_back.setClickable(true);
		    
	    	btn_verify = (Button)rootView.findViewById(R.id.btn_verify_done);
	    	btn_verify.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (Utilities.isFastDoubleClick()) {return;}
					// The upload result is posted to uploadhandle, which carries on the
					// submission.
					Utilities.uploadFile(UserManager.instance().getTmpImage(),uploadhandle);
					
				}});
	    	
	    	photo = (ImageView)rootView.findViewById(R.id.im_verify_sample);
		    btn_addverify = (ImageView)rootView.findViewById(R.id.btn_add_verify);
		    btn_addverify.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					if (Utilities.isFastDoubleClick()) {return;}
					// Request code 2 is handled in onActivityResult, which reads the chosen
					// document's URI from the returned intent.
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, 2);
				}});
		    // Must run after the listeners are set, because setOnClickListener makes a view
		    // clickable again and would undo the disabled state.
		    refresh();
			init();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}	
		return rootView;
	}
	
	/**
	 * Swaps both clickability and background so the button's look follows whether a temp image
	 * exists.
	 */
	public void refresh() {
		if (UserManager.instance().getTmpImage() == null) {
			this.btn_verify.setClickable(false);
			this.btn_verify.setBackground(getResources().getDrawable(R.drawable.bt_bg));
		} else {
			this.btn_verify.setClickable(true);
			this.btn_verify.setBackground(getResources().getDrawable(R.drawable.bt_bg3));
		}
	}
	
	private void init() {
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Both codes decode off the UI thread. Then, on the UI thread, they store the bitmap as
        // the temp image, show it and refresh the done button; a pick that can't be decoded is
        // dropped. resultCode is not checked.
        switch (requestCode) {
        // Code 1 ignores the returned intent and decodes the file at imgPath through a file URI.
        case 1:
        	try {
        		Uri uri = Uri.fromFile(new File(imgPath));
        	    AsyncTask<Uri, Void, Bitmap> imageLoadAsyncTask = new AsyncTask<Uri, Void, Bitmap>() {
        	        @Override
        	        protected Bitmap doInBackground(Uri... uris) {
        	            return getBitmapFromUri(uris[0]);
        	        }

        	        @Override
        	        protected void onPostExecute(Bitmap bitmap) {
        	        	ImageLoader tmpImage = new ImageLoader("temppoto");
        	    		tmpImage.setBmp(bitmap);
        	    		UserManager.instance().setTmpImage(tmpImage);
        	    		UserManager.instance().getTmpImage().load(photo, owner);
        	    		refresh();
        	        }
        	    };
        	    imageLoadAsyncTask.execute(uri);
        	} catch (Exception e) {
       	    	e.printStackTrace();
       	    }
        	break;
        case 2:
        	try {
        		// If no intent comes back, this dereference throws; the catch only prints the
        		// trace and nothing else changes.
        		Uri uri = data.getData();
        	    AsyncTask<Uri, Void, Bitmap> imageLoadAsyncTask = new AsyncTask<Uri, Void, Bitmap>() {
        	        @Override
        	        protected Bitmap doInBackground(Uri... uris) {
        	            return getBitmapFromUri(uris[0]);
        	        }

        	        @Override
        	        protected void onPostExecute(Bitmap bitmap) {
        	        	// A null bitmap leaves the previous temp image, preview and button state
        	        	// as they were.
        	        	if (bitmap == null)
        	        		return;
        	        	ImageLoader tmpImage = new ImageLoader("temppoto");
        	    		tmpImage.setBmp(bitmap);
        	    		UserManager.instance().setTmpImage(tmpImage);
        	    		UserManager.instance().getTmpImage().load(photo, owner);
        	    		refresh();
        	        }
        	    };
        	    imageLoadAsyncTask.execute(uri);
        	} catch (Exception e) {
       	    	e.printStackTrace();
       	    }
        	
        	break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Returns the decoded image, rotated upright when EXIF reports 90 or 270 degrees, or null on
     * any failure. Other angles, such as 180, are left as decoded. The orientation is read from
     * the URI's content, so content URIs from the picker are turned upright too.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // Orientation is read from its own stream before the descriptor is opened, since
            // decoding the descriptor does not apply EXIF rotation.
            int degree = Utilities.getExifOrientation(getActivity().getContentResolver().openInputStream(uri));
            parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap image = null;
            // For example, a 4000x3000 decode with degree 90 becomes a 3000x4000 bitmap; the true
            // flag filters the rotated pixels.
            if (degree == 90 || degree == 270) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap bmpTmp = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                image = Bitmap.createBitmap(bmpTmp,0,0,bmpTmp.getWidth(),bmpTmp.getHeight(),matrix,true);
            } else {
                image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            }
            parcelFileDescriptor.close();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (parcelFileDescriptor != null)
                    parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
    /**
     * Created with no looper argument, so it runs on the thread that built the fragment. msg.obj
     * is read as the String reply of the upload; null or empty shows the save-error dialog and
     * nothing is sent.
     */
    Handler uploadhandle = new Handler() {
		public void handleMessage(Message msg) { 
			String ret = (String)msg.obj;
			if (ret != null && ret.length() > 0) {
				VerifyInfo verifyinfo = new VerifyInfo();
				verifyinfo.setPhoto1(ret);
				Utilities.SimpleSendMsg("/app/user/verify", "verifyinfo", WriteJson.getJsonData(verifyinfo), updatehandle);
			} else {
				new AlertDialog.Builder(owner).setTitle(owner.getResources().getString(R.string.app_save))
				.setMessage(owner.getResources().getString(R.string.app_save_error))
				.setPositiveButton(owner.getResources().getString(R.string.app_ok), null).show();
			}
			super.handleMessage(msg);
		}
	}; 
    
	/**
	 * A null msg.obj is treated as a network failure: it shows a "network connection failed" toast
	 * and, if the current fragment tag is "loading", goes back within frame_signuplogin.
	 */
	Handler updatehandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);
				if (MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading")) {
					MainFragmanager.getInstance().chgFragment(R.id.frame_signuplogin, "back");
				}
			} else {
				Type retType = new TypeToken<Result>() {}.getType(); 
				Result ret = new JsonUtil().StringFromJson((String)msg.obj, retType);		
				// Return codes other than these three are ignored.
				switch (ret.getRetCode()) {
				case AuthConst.RESPONSE_FAIL:
					new AlertDialog.Builder(owner).setTitle(owner.getResources().getString(R.string.app_save))
					.setMessage(owner.getResources().getString(R.string.app_save_error))
					.setPositiveButton(owner.getResources().getString(R.string.app_ok), null)
					.show();
					break;
				case AuthConst.RESPONSE_SUCCESS:
					// Leaving this screen waits for the user to confirm the success dialog.
					new AlertDialog.Builder(owner).setTitle(owner.getResources().getString(R.string.app_save))
					.setMessage(owner.getResources().getString(R.string.app_save_ok))
					.setPositiveButton(owner.getResources().getString(R.string.app_ok), new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int id) {
            				if (Utilities.isFastDoubleClick()) {return;}
                   			MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");

                    	}
                	}).show();
					break;
				// Not logged in: starts InitActivity, clears MainFragmanager's fragments and
				// finishes the owner activity.
				case AuthConst.RESPONSE_NOT_LOGIN:
					Intent it = new Intent(owner,InitActivity.class);
					owner.startActivity(it);
					MainFragmanager.getInstance().clear();
					owner.finish();
					break;
				}			
				super.handleMessage(msg);
			}
		}
	};
}
