/*
 * Profile editor that lets the user change name, company, title and head photo and saves them to
 * the server. onCreateView fills the fields from UserManager's cached user, and each edit calls
 * refresh, which enables the save button only while something differs from that user or a new
 * photo is pending. A new photo comes from the camera (request 1) or a document pick (request 2),
 * is decoded off the main thread by getBitmapFromUri and parked in UserManager as the temporary
 * image. Saving validates the input, uploads a pending photo first through uploadhandle, then
 * posts the profile; updatehandle copies the accepted values back into the cached user.
 */
package com.mivivik.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mivivik.R;
import com.mivivik.common.AuthConst;
import com.mivivik.common.UserConst;
import com.mivivik.common.Utility.ImageLoader;
import com.mivivik.common.Utility.JsonUtil;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.Result;
import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.component.RoundImageView;
import com.mivivik.user.UserManager;
import com.mivivik.validator.ValidationManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Type;

public class HeadInfoFrag extends Fragment{

	/**
	 * Host activity for resources, dialogs and toasts; setOwner must run before onCreateView
	 * because the default photo drawable is loaded through it.
	 */
	Activity owner;
	View 	 rootView;// for cache view
	TextView btn_back, btnSave;
	RoundImageView headphoto;

	EditText et_company,et_title,et_name,et_memo;
	ImageLoader imloader;
	/**
	 * Cached profile from UserManager; the edit fields are compared with it, and it is updated in
	 * place after a confirmed save.
	 */
	UserInfo user;
	/**
	 * Profile built on each save click; uploadhandle adds the photo URL to it and updatehandle
	 * reads it back when the save succeeds.
	 */
	UserInfo newuser;
	String sNewHeadphoto;
	/**
	 * Camera output file; this default is replaced in onCreateView by a path under
	 * Utilities.getSDPath().
	 */
	String imgPath="/sdcard/mivivik/temp.jpg";
	public Activity getOwner() {
		return owner;
	}
	public void setOwner(Activity owner) {
		this.owner = owner;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

		// The inflated view is cached so edits survive when the fragment is shown again; fields
		// are filled from the user and listeners attached only on this first pass.
		if (rootView == null) {

			imgPath = Utilities.getSDPath() + "/mivivik/temp.jpg";
			user = UserManager.instance().getUser();
			rootView = inflater.inflate(R.layout.frag_headinfo, container, false);

			btn_back = (TextView) rootView.findViewById(R.id.btn_headinfo_back);
			btn_back.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if(!Utilities.isFastDoubleClick()){
						MainFragmanager.getInstance().chgFragment(R.id.frame_main ,
							    "back" );
					}
				}
			   });
			headphoto =  (RoundImageView) rootView.findViewById(R.id.btn_headinfo_getphoto);
			headphoto.setImageDrawable(owner.getResources().getDrawable(R.drawable.default_photo));
            sNewHeadphoto="";
            // Any temporary photo left in UserManager from an earlier visit is dropped, so a fresh
            // screen starts with nothing to upload.
            UserManager.instance().setTmpImage(null);
			headphoto.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					if(!Utilities.isFastDoubleClick()){
						AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		    			builder.setItems(getResources().getStringArray(R.array.getphoto),
		                		  new DialogInterface.OnClickListener() {
		                          @Override
		                          public void onClick(DialogInterface dialog, int which) {
		                          	if(!Utilities.isFastDoubleClick()){
		                          		// Item 0 of the getphoto array launches the camera and
		                          		// item 1 the document picker; the request codes 1 and 2
		                          		// must match the cases in onActivityResult.
		                          		switch (which)
		                          		{
		                          		case 0: {
		                          			File vFile = new File(imgPath);
				                            // The camera writes straight to imgPath, so its
				                            // directory is created first when the file does not
				                            // exist yet.
				                            if(!vFile.exists()){
				                            	File vDirPath = vFile.getParentFile();
				                            	vDirPath.mkdirs();
				                            }
			                    			Uri uri = Uri.fromFile(vFile);
			                    			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			                    			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			                    			startActivityForResult(intent, 1);
			                    			break;// take photo
		                          		}
		                          		case 1: {
                                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                                            intent.setType("image/*");
                                            startActivityForResult(intent, 2);

			                    			break;// pick an image
		                          		}
		                          		default:break;
		                          		}
		                               dialog.dismiss();
		                          	}
		                          }
		                     });
		    			builder.show();
					}
				}
				});

			et_name =  (EditText) rootView.findViewById(R.id.et_name);
			// Text is set before the watcher is attached, so filling the fields does not call
			// refresh while btnSave is still unassigned further down.
			et_name.setText(user.getUser_name());
			et_name.addTextChangedListener(new EditChangedListener());
			et_company =  (EditText) rootView.findViewById(R.id.et_company);
			et_company.setText(user.getUser_company());
			et_company.addTextChangedListener(new EditChangedListener());
			// A verified user cannot edit company or title; those fields keep the stored values,
			// so refresh sees no change in them.
			if(user.getUser_vflag() == UserConst.USER_VFLAG_VERIFIED){
				et_company.setEnabled(false);
			}
			et_title =  (EditText) rootView.findViewById(R.id.et_title);
			et_title.setText(user.getUser_title());
			et_title.addTextChangedListener(new EditChangedListener());
			if(user.getUser_vflag() == UserConst.USER_VFLAG_VERIFIED){
				et_title.setEnabled(false);
			}
			et_memo =  (EditText) rootView.findViewById(R.id.et_memo);
			et_memo.setText(user.getUser_memo());
			// Memo is hidden but still filled, so its stored value is sent back unchanged and
			// still counts in refresh.
			et_memo.setVisibility(View.GONE);

			btnSave = (TextView) rootView.findViewById(R.id.btn_headinfo_save);
			btnSave.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					if(!Utilities.isFastDoubleClick()){

						newuser = new UserInfo();
						newuser.setUser_company(et_company.getText().toString());
    		    	    newuser.setUser_memo(et_memo.getText().toString());
    		    	    newuser.setUser_name(et_name.getText().toString());
    		    	    newuser.setUser_title(et_title.getText().toString());

    		    	    // ValidationManager yields an empty string when newuser passes; any other
    		    	    // text is shown as the error and nothing is sent.
    		    	    String errstr =	ValidationManager.instance().valid(newuser, 1);
    		    		if(errstr.length() > 0){
    		    			new AlertDialog.Builder(owner)
    		                     .setTitle(getResources().getString(R.string.app_save))
    			                 .setMessage(errstr)
    			                 .setPositiveButton(getResources().getString(R.string.app_ok), null)
    			                 .show();
    		    		}else{
    		    			// send network message
    		    			btnSave.setClickable(false);
    		    			// The button stays disabled until a reply comes back. With a pending
    		    			// photo the upload runs first and uploadhandle then sends the profile;
    		    			// otherwise the profile goes straight to /app/user/update.
    		    			if (UserManager.instance().getTmpImage() != null) {
    		    				Utilities.uploadFile(UserManager.instance().getTmpImage(), uploadhandle);
    		    			}else{
    		    				Utilities.SimpleSendMsg("/app/user/update", "userinfo", WriteJson.getJsonData(newuser), updatehandle);
    		    			}
    		    		}
					}
				}
			});

			// The stored photo is loaded over the default drawable set above, and refresh then
			// sets the save button's initial state.
			UserManager.instance().loadMyphoto(headphoto, owner);
			refresh();
			init();
		}else{
			// A cached view may still sit in its old container, and adding a view that already has
			// a parent throws, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

    /**
     * Receives the upload result: a null or empty string is a failure and re-enables save; any
     * other string is taken as the photo URL and set on newuser before the profile update is sent,
     * so the update always follows a finished upload.
     */
    Handler uploadhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
             String ret = (String)msg.obj;

            if (ret==null || ret.length()<=0) {
                new AlertDialog.Builder(owner)
                        .setTitle(owner.getResources().getString(R.string.app_save))
                        .setMessage(owner.getResources().getString(R.string.app_save_error))
                        .setPositiveButton(owner.getResources().getString(R.string.app_ok), null)
                        .show();
                btnSave.setClickable(true);
            } else {
                // photo uploaded, now save the user info with the new photo url
                newuser.setUser_photo(ret);
                Utilities.SimpleSendMsg("/app/user/update", "userinfo", WriteJson.getJsonData(newuser), updatehandle);
            }
            super.handleMessage(msg);
        }
    };
	Handler updatehandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// A null obj is treated as a network failure: a toast is shown and, if the current tag
        	// is "loading", MainFragmanager goes back in frame_main.
        	if(msg.obj == null){
        		Utilities.showToast("网络连接失败！", owner);
        		if (MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading")) {
            		MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
            	}
        	}else{
	        	// MSG format json
	     		Type rettype = new TypeToken<Result>() {}.getType();

	    		Result ret = new JsonUtil().StringFromJson((String)msg.obj, rettype);
	    		switch(ret.getRetCode()){
	    		case AuthConst.RESPONSE_FAIL:
	    			new AlertDialog.Builder(owner)
	    			     .setTitle(owner.getResources().getString(R.string.app_save))
		                 .setMessage(owner.getResources().getString(R.string.app_save_error))
		                 .setPositiveButton(owner.getResources().getString(R.string.app_ok), null)
		                 .show();
	    			break;
	    		// On success nothing is copied until the user confirms the dialog; only then is
	    		// the cached user updated and the screen left.
	    		case AuthConst.RESPONSE_SUCCESS:
	    			new AlertDialog.Builder(owner)
			            .setTitle(owner.getResources().getString(R.string.app_save))
		                .setMessage(owner.getResources().getString(R.string.app_save_ok))
		                .setPositiveButton( owner.getResources().getString(R.string.app_ok),
		                					new DialogInterface.OnClickListener() {
		                                        public void onClick(DialogInterface dialog, int id) {
		                                        	if (!Utilities.isFastDoubleClick()) {

		                                        		// newuser has a photo only when the upload path ran.
		                                        		// Then the user's ImageLoader, looked up by the user
		                                        		// id as a string, takes the uploaded bitmap and URL,
		                                        		// and the temporary image is released from
		                                        		// UserManager.
		                                        		if(newuser.getUser_photo() != null){
		                                        			user.setUser_photo(newuser.getUser_photo());
                                                        	ImageLoader imloader = UserManager.instance().getUserphoto().get(""+UserManager.instance().getUser().getId());

                                                            imloader.setBmp(UserManager.instance().getTmpImage().getBmp());
                                                            imloader.setPhotourl(newuser.getUser_photo());
                                                            UserManager.instance().setTmpImage(null);
		                                        		}
                                                        // These fields come from getText().toString(), so
                                                        // the checks pass for every saved text field, an
                                                        // empty one included.
                                                        if(newuser.getUser_memo() != null){
                                                            user.setUser_memo(newuser.getUser_memo());
                                                        }
                                                        if(newuser.getUser_company() != null) {
                                                            user.setUser_company(newuser.getUser_company());
                                                        }
                                                        if(newuser.getUser_name() != null) {
		                                        			user.setUser_name(newuser.getUser_name());
		                                        		}
                                                        if(newuser.getUser_title() != null) {
		                                        			user.setUser_title(newuser.getUser_title());
		                                        		}
		                                        		MainFragmanager.getInstance().chgFragment(R.id.frame_main ,
		                                					     "back" );
		                                        	}
		                                        }
		                                    }).show();
	    			break;
	    		case AuthConst.RESPONSE_USER_DOUBLE:
	    			break;
	    		case AuthConst.RESPONSE_NOT_LOGIN:
	    			// Not logged in: InitActivity is started, the fragment history is cleared and
	    			// the host activity is finished.
	    			Intent it = new Intent(owner, InitActivity.class);
	    			owner.startActivity(it);
	    			// clear history fragments and finish the activity
					MainFragmanager.getInstance().clear();
					owner.finish();
	    			break;
	    		default:
	    			break;
	    		}
                // Reached for every decoded reply, including RESPONSE_USER_DOUBLE and unknown
                // codes, so save becomes usable again after any server answer.
                btnSave.setClickable(true);
	            super.handleMessage(msg);
        	}
        }
    };

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri = null;
		switch (requestCode)
		{
			// The camera result is read from imgPath rather than from data, since the capture
			// intent was told to write there.
			case 1:
				// a cancelled shot leaves the output file stale or missing
				if (resultCode != Activity.RESULT_OK)
					break;
				try{
					uri = Uri.fromFile(new File(imgPath));
					// Decoding and rotating a full-size photo runs in doInBackground;
					// onPostExecute runs on the main thread and only then touches headphoto and
					// UserManager.
					AsyncTask<Uri, Void,  Bitmap>  imageLoadAsyncTask =  new AsyncTask<Uri, Void, Bitmap>(){
						      @Override
				              protected Bitmap doInBackground(Uri... param) {
		                           Bitmap bitmap = getBitmapFromUri(param[0]);
		                           return bitmap;
		                    }

                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                // A failed decode leaves the previous temporary image and the
                                // button state as they were.
                                if (bitmap == null)
                                    return;
                                ImageLoader tmpImage = new ImageLoader("temppoto");
                                tmpImage.setBmp(bitmap);
                                UserManager.instance().setTmpImage(tmpImage);
                                UserManager.instance().getTmpImage().load(headphoto, owner);
								// The new bitmap is now both the preview and the pending upload,
								// so refresh enables save through the getTmpImage check even when
								// no text changed.
								refresh();
                            }
	                };
							imageLoadAsyncTask.execute(uri);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 2:
				try{
						// The picked document's URI comes from data; resultCode is not checked
						// here, and an exception from a missing data Intent ends in the catch
						// block.
						uri = data.getData();
						AsyncTask<Uri, Void,  Bitmap>  imageLoadAsyncTask =  new AsyncTask<Uri, Void, Bitmap>(){
						      @Override
				              protected Bitmap doInBackground(Uri... param) {
		                           Bitmap bitmap = getBitmapFromUri(param[0]);
		                           return bitmap;
		                    }

                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                if (bitmap == null)
                                    return;
                                ImageLoader tmpImage = new ImageLoader("temppoto");
                                tmpImage.setBmp(bitmap);
                                UserManager.instance().setTmpImage(tmpImage);
                                UserManager.instance().getTmpImage().load(headphoto, owner);
								refresh();
                            }
	                };
							imageLoadAsyncTask.execute(uri);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes the image and turns it upright using the EXIF orientation read from the URI's content.
	 * Only 90 and 270 are rotated, so a 4000x3000 photo tagged 90 becomes 3000x4000, while 180 is
	 * decoded unchanged. Any exception gives null. The descriptor is always closed.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		ParcelFileDescriptor parcelFileDescriptor = null;
		try {
			// Orientation is read through a separate stream from openInputStream, while the bitmap
			// itself is decoded from the file descriptor opened next.
			int degree = Utilities.getExifOrientation(getActivity().getContentResolver().openInputStream(uri));
			parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(uri, "r");
			final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
			Bitmap image;
			if(degree == 90 || degree == 270)
			{
				Bitmap bmpOrg;
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				bmpOrg = BitmapFactory.decodeFileDescriptor(fileDescriptor);
				image = Bitmap.createBitmap(bmpOrg, 0, 0, bmpOrg.getWidth(), bmpOrg.getHeight(), matrix, true);
			}
			else
			{
				image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			}

			return image;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (parcelFileDescriptor != null) {
					parcelFileDescriptor.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads the display name and size columns from the first row the provider returns for the URI;
	 * the cursor is closed in finally even when the query finds nothing.
	 */
	public void dumpImageMetaData(Uri uri) {

		// The query, since it only applies to a single document, will only return
		// one row. There's no need to filter, sort, or select fields, since we want
		// all fields for one document.
		Cursor cursor = getActivity().getContentResolver()
			.query(uri, null, null, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {

				// Note it's called "Display Name".  This is
				// provider-specific, and might not necessarily be the file name.
				String displayName = cursor.getString(
					cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                // SIZE can hold null when the provider does not know the size, so isNull is
                // checked before reading it.
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);

                if (!cursor.isNull(sizeIndex)) {
                    // Technically the column stores an int, but cursor.getString()
                    // will do the conversion automatically.
                    String size = cursor.getString(sizeIndex);
                }
            }
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void init() {
	}

	/**
	 * Frees the pending bitmap's memory and drops it from UserManager; it expects a temporary
	 * image to be set.
	 */
	private void clear(){
		UserManager.instance().getTmpImage().getBmp().recycle();
		UserManager.instance().setTmpImage(null);
	}

	/**
	 * Checks each field against the cached user in turn and stops at the first difference; bt_bg3
	 * marks save as available and bt_bg as disabled. The comparison ignores case, so changing
	 * "acme" to "Acme" does not enable save, and a null stored value never matches, so that field
	 * always counts as changed.
	 */
	public void refresh() {

		if(!et_company.getText().toString().equalsIgnoreCase(user.getUser_company())){
			btnSave.setClickable(true);
			btnSave.setBackground(getResources().getDrawable(R.drawable.bt_bg3));
		}else if(!et_title.getText().toString().equalsIgnoreCase(user.getUser_title())){
			btnSave.setClickable(true);
			btnSave.setBackground(getResources().getDrawable(R.drawable.bt_bg3));
		}else if(!et_name.getText().toString().equalsIgnoreCase(user.getUser_name())){
			btnSave.setClickable(true);
			btnSave.setBackground(getResources().getDrawable(R.drawable.bt_bg3));
		}else if(!et_memo.getText().toString().equalsIgnoreCase(user.getUser_memo())){
			btnSave.setClickable(true);
			btnSave.setBackground(getResources().getDrawable(R.drawable.bt_bg3));
		}else if(UserManager.instance().getTmpImage() != null){
			btnSave.setClickable(true);
			btnSave.setBackground(getResources().getDrawable(R.drawable.bt_bg3));
		}else{
			btnSave.setClickable(false);
			btnSave.setBackground(getResources().getDrawable(R.drawable.bt_bg));
		}
	}

	/**
	 * Each edit of name, company or title re-runs refresh so the save button follows the text;
	 * only afterTextChanged does any work.
	 */
	private class EditChangedListener implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			refresh();

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}

}
