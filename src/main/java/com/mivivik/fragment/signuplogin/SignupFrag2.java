/*
 * Second sign-up page. The code button posts the phone number of the user held by UserManager to
 * /app/verify, and the code in the reply is stored on that same user. Finish checks the typed code
 * against the stored one, runs the validator and posts the user as JSON to /app/regist. A
 * successful registration replaces the held user, saves the login name and password in
 * MyPreference, and moves to step three. Each handler gets its reply as msg.obj.
 */
package com.mivivik.fragment.signuplogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mivivik.common.Utility.JsonUtil;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.common.bean.user.UserRet;
import com.mivivik.common.bean.user.VerifyCodeRet;
import com.mivivik.user.MyPreference;
import com.mivivik.user.UserManager;
import com.mivivik.validator.ValidationManager;

import java.lang.reflect.Type;

/**
 * Second sign-up step: the code sent to the phone, a password and a name, then the registration.
 */
public class SignupFrag2 extends Fragment {

	Activity owner;
	EditText et_verifycode, et_password, et_name;
	TextView btnFinish;

	Handler verifyhandle = new Handler() {

		public void handleMessage(Message msg) {
			// msg.obj is null when the request failed or the status was not 200, and the toast is
			// then the only feedback.
			if (msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);
			} else {
				Type retType = new TypeToken<VerifyCodeRet>() {
				}.getType();
				VerifyCodeRet ret = new JsonUtil()
						.StringFromJson((String) msg.obj, retType);
				// Only a success code stores the code, so a failed request leaves any earlier code
				// in place. The duplicate-user code gets the phone-exists message, and every other
				// code gets the generic send error.
				if (ret.getRetCode() == AuthConst.RESPONSE_SUCCESS) {
					UserManager.instance().getUser().setVerifycode(ret.getCode());
					Utilities.showToast(owner.getString(R.string.app_regist_verifycode_sendok), owner);
				} else {
					showError(ret.getRetCode() == AuthConst.RESPONSE_USER_DOUBLE ? R.string.app_regist_phonenum_exist
							: R.string.app_regist_verifycode_senderr);
				}
				super.handleMessage(msg);
			}
		}
	};

	Handler registhandle = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);
			} else {
				Type retType = new TypeToken<UserRet>() {
				}.getType();
				UserRet ret = new JsonUtil().StringFromJson(
						(String) msg.obj, retType);
				switch (ret.getRetCode()) {
				case AuthConst.RESPONSE_SUCCESS:
					// Replaces the object that the sign-up steps filled with the server's first
					// entry.
					UserManager.instance().setUser(ret.getUser().get(0));
					MyPreference.getInstance(owner).SetLoginName(
							UserManager.instance().getUser().getUser_tel());
					// The password is read from the box again, because the user object was just
					// replaced.
					MyPreference.getInstance(owner).SetPassword(
							et_password.getText().toString());
					SignupLoginFragmanager.getInstance().chgFragment(
							R.id.frame_signuplogin, SignupLoginFragmanager.TAG_SIGNUPLOGIN_SIGNUP3);
					break;
				case AuthConst.RESPONSE_FAIL:
					showError(R.string.app_regist_error);
					break;
				case AuthConst.RESPONSE_USER_DOUBLE:
					showError(R.string.app_regist_phonenum_exist);
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	public void setOwner(Activity owner) {
		this.owner = owner;
	}

	private void showError(int resId) {
		new AlertDialog.Builder(owner)
				.setTitle(owner.getString(R.string.app_regist_title))
				.setMessage(owner.getString(resId))
				.setPositiveButton(owner.getString(R.string.app_ok), null).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_signup_2, container,
				false);

		TextView btnback = (TextView) rootView.findViewById(R.id.btn_signup2_back);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The double-tap guard is a single static timestamp, so a second tap within 500 ms
				// on any guarded button is dropped.
				if (Utilities.isFastDoubleClick())
					return;
				SignupLoginFragmanager.getInstance().chgFragment(
						R.id.frame_signuplogin, "back");
			}
		});

		TextView btnGetcode = (TextView) rootView.findViewById(R.id.btn_signup2_getverifycode);
		btnGetcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utilities.isFastDoubleClick())
					return;
				Utilities.SimpleSendMsg("/app/verify", "phonenum",
						UserManager.instance().getUser().getUser_tel(), verifyhandle);
			}
		});

		btnFinish = (TextView) rootView.findViewById(R.id.btn_signup2_finish);
		btnFinish.setOnClickListener(new FinishOnClickListener());

		et_verifycode = (EditText) rootView.findViewById(R.id.et_signup2_verifycode);
		et_password = (EditText) rootView.findViewById(R.id.et_signup2_password);
		et_name = (EditText) rootView.findViewById(R.id.et_signup2_name);
		EditChangedListener watcher = new EditChangedListener();
		et_verifycode.addTextChangedListener(watcher);
		et_password.addTextChangedListener(watcher);
		et_name.addTextChangedListener(watcher);
		// Has to run after setOnClickListener, which makes the button clickable again. The button
		// then starts unclickable with the bt_bg background until all three boxes hold text.
		changeBotton();

		return rootView;
	}

	private void changeBotton() {
		boolean filled = et_verifycode.getText().length() > 0
				&& et_password.getText().length() > 0
				&& et_name.getText().length() > 0;
		btnFinish.setClickable(filled);
		btnFinish.setBackground(getResources().getDrawable(
				filled ? R.drawable.bt_bg3 : R.drawable.bt_bg));
	}

	private class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			changeBotton();
		}
	}

	protected class FinishOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (Utilities.isFastDoubleClick())
				return;
			UserInfo user = UserManager.instance().getUser();
			String code = et_verifycode.getText().toString();
			// A user with no stored code fails here, whatever is typed.
			if (!code.equals(user.getVerifycode())) {
				showError(R.string.app_regist_verifycode_error);
				return;
			}
			// The name is set before validating so that the validated object includes it. The
			// password is set only afterwards, so a rejected attempt does not store it.
			user.setUser_name(et_name.getText().toString());
			String errstr = ValidationManager.instance().valid(user, 1);
			if (errstr.length() > 0) {
				new AlertDialog.Builder(owner)
						.setTitle(getResources().getString(R.string.app_tip))
						.setMessage(errstr)
						.setPositiveButton(getResources().getString(R.string.app_ok), null)
						.show();
				return;
			}
			user.setUser_pwd(et_password.getText().toString());
			// Sent as JSON under the form key userinfo, with the reply going to registhandle.
			Utilities.SimpleSendMsg("/app/regist", "userinfo",
					WriteJson.getJsonData(user), registhandle);
		}
	}
}
