/*
 * Login form that prefills phone and password, enables its button only when both fields are
 * non-empty, and sends the credentials to /app/login. The reply arrives on loginhandler. On
 * success it stores the returned user, saves the typed credentials to MyPreference and calls logon
 * on the owning activity; on failure it shows a dialog and steps back. setOwner must be called
 * before the view is built, because onCreateView and the handler both use owner.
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
import com.mivivik.common.bean.user.UserRet;
import com.mivivik.user.MyPreference;
import com.mivivik.user.UserManager;

import java.lang.reflect.Type;

public class LoginFrag extends Fragment {
	Activity owner;

	/**
	 * Built with the no-arg Handler constructor, so messages are handled on the thread that
	 * created the fragment.
	 */
	Handler loginhandler = new Handler() {

		public void handleMessage(Message msg) {
			// A null payload is treated as a network failure; the "back" change is requested only
			// while "loading" is the current tag.
			if (msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);
				if (SignupLoginFragmanager.getInstance().currentTag
						.equalsIgnoreCase("loading"))
					SignupLoginFragmanager.getInstance().chgFragment(
							R.id.frame_signuplogin, "back");
			} else {

				Type retType = new TypeToken<UserRet>() {
				}.getType();
				UserRet ret = new JsonUtil().StringFromJson(
						(String) msg.obj, retType);

				switch (ret.getRetCode()) {
				case AuthConst.RESPONSE_SUCCESS:
					// get(0) takes the first user in the reply, so an empty list throws here.
					UserManager.instance().setUser(ret.getUser().get(0));

					// The saved credentials come from the text fields, not from the reply, and
					// onCreateView reads them back to prefill the form. owner must be a
					// SignupLoginActivity, or the cast below fails.
					MyPreference.getInstance(owner).SetLoginName(
							et_phone.getText().toString());
					MyPreference.getInstance(owner).SetPassword(
							et_password.getText().toString());
					((SignupLoginActivity) owner).logon();
					// The return skips super.handleMessage, which the failure case and any
					// unmatched code still reach.
					return;
				case AuthConst.RESPONSE_FAIL:
					new AlertDialog.Builder(owner)
							.setTitle(
									owner.getResources().getString(R.string.app_login_error_title))
							.setMessage(
									owner.getResources().getString(
											R.string.app_login_error_msg))
							.setPositiveButton(
									owner.getResources().getString(
											R.string.app_ok),
									null).show();
					SignupLoginFragmanager.getInstance().chgFragment(
							R.id.frame_signuplogin, "back");
					break;
				}
				super.handleMessage(msg);
			}
		}
	};


	EditText et_phone, et_password;
	TextView btnLogin;

	public Activity getOwner() {
		return owner;
	}

	public void setOwner(Activity owner) {
		this.owner = owner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_login, container, false);

		TextView btnback = (TextView) rootView
				.findViewById(R.id.btn_login_back);
		btnback.setClickable(true);

		btnback.setOnClickListener(new BackOnClickListener());

		btnLogin = (TextView) rootView.findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new LoginOnClickListener());
		btnLogin.setClickable(false);

		et_phone = (EditText) rootView.findViewById(R.id.et_phonenum);
		// A phone number already on the shared user, set by a login or signup attempt, takes
		// priority over the stored login name.
		if (UserManager.instance().getUser().getUser_tel() != null) {
			et_phone.setText(UserManager.instance().getUser().getUser_tel());
		} else {
			et_phone.setText(MyPreference.getInstance(owner).getLoginName());
		}
		et_phone.addTextChangedListener(new EditChangedListener());

		et_password = (EditText) rootView.findViewById(R.id.et_password);
		et_password.addTextChangedListener(new EditChangedListener());
		// The watcher is attached before this setText, so this call already runs changeBotton; the
		// explicit call below also covers the phone field, whose watcher was added after its text
		// was set.
		et_password.setText(MyPreference.getInstance(owner).getPassword());

		changeBotton();

		return rootView;
	}

	/**
	 * Enables the button with bt_bg3 only when both fields are non-empty; otherwise the button is
	 * unclickable and shows bt_bg. For example, phone "1" with an empty password gives the
	 * disabled state.
	 */
	private void changeBotton() {
		if (et_phone.getText().toString().length() <= 0) {
			btnLogin.setClickable(false);
			btnLogin.setBackground(getResources().getDrawable(R.drawable.bt_bg));
			return;
		} else if (et_password.getText().toString().length() <= 0) {
			btnLogin.setClickable(false);
			btnLogin.setBackground(getResources().getDrawable(R.drawable.bt_bg));
		} else {
			btnLogin.setClickable(true);
			btnLogin.setBackground(getResources().getDrawable(R.drawable.bt_bg3));
		}
	}

	protected class LoginOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (Utilities.isFastDoubleClick())
				return;
			// Switches to the loading view first, then writes the typed values into the shared
			// user, then sends the whole user object serialized by WriteJson under the key
			// logininfo.
			SignupLoginFragmanager.getInstance().chgFragment(
					R.id.frame_signuplogin, "loading");

			UserManager.instance().getUser().setUser_tel(
					et_phone.getText().toString());
			UserManager.instance().getUser().setUser_pwd(
					et_password.getText().toString());

			Utilities.SimpleSendMsg("/app/login", "logininfo",
					WriteJson.getJsonData(UserManager.instance().getUser()),
					loginhandler);

		}
	}
	protected class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (Utilities.isFastDoubleClick())
				return;

			SignupLoginFragmanager.getInstance().chgFragment(
					R.id.frame_signuplogin, "back");
		}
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

}
