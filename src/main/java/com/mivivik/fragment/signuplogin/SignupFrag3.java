/*
 * Runs the last sign-up page. The user may pick a head photo, by camera or document picker, and
 * type a company, then save or skip straight to logon. A picked image is decoded off the main
 * thread, turned upright and kept in photo. Saving with a photo first uploads it through
 * uploadhandle, which puts the returned URL into newuser before the profile update is sent. Saving
 * without a photo sends the update at once. updatehandle reads the server's Result: on success it
 * calls logon on the owning SignupLoginActivity, and otherwise it re-enables Save. setOwner must
 * be called before the view is used, because every dialog, toast and logon goes through owner.
 */
package com.mivivik.fragment.signuplogin;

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
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.mivivik.common.bean.user.UserInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Last sign-up step: a head photo and the company, both optional.
 */
public class SignupFrag3 extends Fragment {

	Activity owner;
	ImageView headphoto;
	EditText et_company;
	TextView btnSave;
	/**
	 * Stays null until a picked picture decodes; when it is non-null, Save uploads the photo
	 * before sending the update.
	 */
	ImageLoader photo;
	UserInfo newuser;
	String imgPath;

	Handler uploadhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ret = (String) msg.obj;
			// The upload reports its URL as msg.obj; null or an empty string counts as a failure,
			// and then no profile update is sent.
			if (ret == null || ret.length() <= 0) {
				showSaveError();
			} else {
				newuser.setUser_photo(ret);
				Utilities.SimpleSendMsg("/app/user/update", "userinfo",
						WriteJson.getJsonData(newuser), updatehandle);
			}
			super.handleMessage(msg);
		}
	};

	Handler updatehandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null reply is treated as a network failure: it shows a toast only, no dialog, and
			// Save becomes clickable again.
			if (msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);
				btnSave.setClickable(true);
			} else {
				Type rettype = new TypeToken<Result>() {
				}.getType();
				Result ret = new JsonUtil().StringFromJson((String) msg.obj, rettype);
				// On success the method returns before super.handleMessage and goes straight to
				// logon; any other retCode falls through to the error dialog.
				if (ret.getRetCode() == AuthConst.RESPONSE_SUCCESS) {
					((SignupLoginActivity) owner).logon();
					return;
				}
				showSaveError();
				super.handleMessage(msg);
			}
		}
	};

	public void setOwner(Activity owner) {
		this.owner = owner;
	}

	private void showSaveError() {
		new AlertDialog.Builder(owner)
				.setTitle(owner.getString(R.string.app_save))
				.setMessage(owner.getString(R.string.app_save_error))
				.setPositiveButton(owner.getString(R.string.app_ok), null).show();
		btnSave.setClickable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_signup_3, container, false);
		imgPath = Utilities.getSDPath() + "/mivivik/temp.jpg";

		headphoto = (ImageView) rootView.findViewById(R.id.btn_signup3_getphoto);
		headphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utilities.isFastDoubleClick())
					return;
				new AlertDialog.Builder(owner).setItems(
						getResources().getStringArray(R.array.getphoto),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 of R.array.getphoto starts the camera with request code
								// 1; any other item opens the document picker with request code 2.
								if (which == 0) {
									File vFile = new File(imgPath);
									vFile.getParentFile().mkdirs();
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
									startActivityForResult(intent, 1);
								} else {
									Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
									intent.addCategory(Intent.CATEGORY_OPENABLE);
									intent.setType("image/*");
									startActivityForResult(intent, 2);
								}
								dialog.dismiss();
							}
						}).show();
			}
		});

		et_company = (EditText) rootView.findViewById(R.id.et_companyname);

		btnSave = (TextView) rootView.findViewById(R.id.btn_signup3_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utilities.isFastDoubleClick())
					return;
				newuser = new UserInfo();
				newuser.setUser_company(et_company.getText().toString());
				// Save is disabled before the request goes out, so a second tap can't send a
				// duplicate update while the first is pending; every failure path turns it back
				// on.
				btnSave.setClickable(false);
				if (photo != null) {
					Utilities.uploadFile(photo, uploadhandle);
				} else {
					Utilities.SimpleSendMsg("/app/user/update", "userinfo",
							WriteJson.getJsonData(newuser), updatehandle);
				}
			}
		});

		TextView btnSkip = (TextView) rootView.findViewById(R.id.btn_signup3_skip);
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utilities.isFastDoubleClick())
					return;
				((SignupLoginActivity) owner).logon();
			}
		});
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera writes to imgPath and may return no data Intent, so request 1 needs only
		// RESULT_OK. The picker's result is used only when data is present, and the URI then comes
		// from data.getData().
		if (resultCode == Activity.RESULT_OK && (requestCode == 1 || data != null)) {
			Uri uri = requestCode == 1 ? Uri.fromFile(new File(imgPath)) : data.getData();
			new AsyncTask<Uri, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Uri... param) {
					return decode(param[0]);
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					if (bitmap == null)
						return;
					photo = new ImageLoader("temppoto");
					photo.setBmp(bitmap);
					photo.load(headphoto, owner);
				}
			}.execute(uri);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes the photo upright by its EXIF orientation; null when it can't be read.
	 */
	private Bitmap decode(Uri uri) {
		// The stream is opened twice because decodeStream consumes the first one, and the EXIF
		// orientation needs a fresh one. For example, a 7x5 image tagged as turned 90 degrees is
		// rotated into a 5x7 bitmap, while degree 0 returns the decoded bitmap as it is.
		try {
			InputStream in = owner.getContentResolver().openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			int degree = Utilities.getExifOrientation(owner.getContentResolver().openInputStream(uri));
			if (bmp == null || degree == 0)
				return bmp;
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
