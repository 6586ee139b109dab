/*
 * First signup step: the user types a phone number, and Next validates it and requests a
 * verification code from /app/verify. The reply on handle decides what happens next. On success
 * the returned code is stored on the shared UserManager user and the manager switches to the
 * second signup step. A failure shows an error dialog, and a duplicate-user code offers to switch
 * to login instead. setOwner must be called before any reply arrives, because every dialog and
 * toast uses owner.
 */
package com.mivivik.fragment.signuplogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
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
import com.mivivik.common.OptConst;
import com.mivivik.common.Utility.JsonUtil;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.bean.user.VerifyCodeRet;
import com.mivivik.user.UserManager;
import com.mivivik.validator.ValidationManager;

import java.lang.reflect.Type;

public class SignupFrag1 extends Fragment {

	Activity owner;
	EditText et_phone;

	TextView btnNext;
	/**
	 * Built with the no-arg Handler constructor, so messages are handled on the thread that
	 * created the fragment.
	 */
	Handler handle = new Handler() {

		public void handleMessage(Message msg) {
			// A null payload counts as a network failure; "back" is requested only while "loading"
			// is the current tag, and Next in this fragment never switches to that tag.
			if (msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);

				if (SignupLoginFragmanager.getInstance().currentTag
						.equalsIgnoreCase("loading"))
					SignupLoginFragmanager.getInstance().chgFragment(
							R.id.frame_signuplogin, "back");
			} else {
				Type retType = new TypeToken<VerifyCodeRet>() {
				}.getType();
				VerifyCodeRet ret = new JsonUtil()
						.StringFromJson((String) msg.obj, retType);

				switch (ret.getRetCode()) {
				case AuthConst.RESPONSE_SUCCESS:
					// The code from the reply is kept on the shared user before the switch, so it
					// outlives this fragment.
					UserManager.instance().getUser()
							.setVerifycode(ret.getCode());
					SignupLoginFragmanager.getInstance().chgFragment(
							R.id.frame_signuplogin, SignupLoginFragmanager.TAG_SIGNUPLOGIN_SIGNUP2);

					break;
				case AuthConst.RESPONSE_FAIL:
					new AlertDialog.Builder(owner)
							.setTitle(owner.getString(R.string.app_regist_title))
							.setMessage(owner.getString(R.string.app_regist_verifycode_senderr))
							.setPositiveButton(owner.getString(R.string.app_ok),
									null).show();
					break;
				// For a duplicate-user code, OK steps back and then opens login; Cancel only
				// closes the dialog.
				case AuthConst.RESPONSE_USER_DOUBLE:
					new AlertDialog.Builder(owner)
							.setTitle(owner.getString(R.string.app_regist_title))
							.setMessage(owner.getString(R.string.app_regist_phonenum_exist))
							.setPositiveButton(owner.getString(R.string.app_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (Utilities.isFastDoubleClick())
												return;
											// step 1 is left first, so that Back from login returns to main
											SignupLoginFragmanager.getInstance().chgFragment(R.id.frame_signuplogin, "back");
											SignupLoginFragmanager
													.getInstance()
													.chgFragment(
															R.id.frame_signuplogin,
															SignupLoginFragmanager.TAG_SIGNUPLOGIN_LOGIN);
										}
									})
							.setNegativeButton(owner.getString(R.string.app_cancel),
									null).show();
					break;
				}
				// Every case, including unmatched codes, falls through to super.handleMessage.
				super.handleMessage(msg);
			}
		}

	};

	public void setOwner(Activity owner) {
		this.owner = owner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_signup_1, container,
				false);

		TextView btnback = (TextView) rootView
				.findViewById(R.id.btn_signup1_back);
		btnback.setClickable(true);
		btnback.setOnClickListener(new BackOnClickListener());

		btnNext = (TextView) rootView.findViewById(R.id.btn_signup1_next);
		btnNext.setOnClickListener(new NextOnClickListener());
		// The button stays disabled until the first edit fires afterTextChanged; unlike the login
		// form, no initial check runs on the layout's starting text.
		btnNext.setClickable(false);

		et_phone = (EditText) rootView.findViewById(R.id.et_signup1_verifyphone);
		et_phone.addTextChangedListener(new EditChangedListener());

		return rootView;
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
			// The button is clickable with bt_bg3 only for a non-empty number; clearing the field
			// back to "" disables it again and restores bt_bg.
			if (et_phone.getText().toString().length() <= 0) {
				btnNext.setClickable(false);
				btnNext.setBackground(getResources()
						.getDrawable(R.drawable.bt_bg));
			} else {
				btnNext.setClickable(true);
				btnNext.setBackground(getResources().getDrawable(
						R.drawable.bt_bg3));
			}

		}
	}

	protected class NextOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (Utilities.isFastDoubleClick())
				return;
			// The number is written onto the shared user before validation, so even a rejected
			// entry stays there, and LoginFrag will prefill it.
			UserManager.instance().getUser()
					.setUser_tel(et_phone.getText().toString());
			String errstr = ValidationManager.instance().valid(
					UserManager.instance().getUser(), OptConst.OPT_VERIFYPHONE);
			// An empty error string means the number passed; otherwise the message is shown as it
			// is and nothing is sent.
			if (errstr.length() > 0)
				new AlertDialog.Builder(owner)
						.setTitle(getResources().getString(R.string.app_tip))
						.setMessage(errstr)
						.setPositiveButton(
								getResources().getString(R.string.app_ok), null)
						.show();
			else {
				// Sends the raw phone string under the key phonenum, not the JSON user object that
				// the login request sends.
				Utilities.SimpleSendMsg("/app/verify", "phonenum",
						UserManager.instance().getUser().getUser_tel(), handle);
			}

		}
	}

}
