/*
 * Shows one user's profile header above a single-row list of that user's publish, and handles the
 * server replies that load and change it. onCreateView fills the header from UserManager's
 * other-user record, then init() sets up the list and requests /app/main. On success,
 * getMyinfohandle copies two flags into the logged-in user and chains to /app/acti/queryacti,
 * whose handler stores the result in ActivityManager and redraws the list. The cancel and select
 * handlers are handed out through getters to the code that sends those requests; a successful
 * selection re-runs the publish query through refresh().
 */
package com.mivivik.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mivivik.R;
import com.mivivik.activity.ActivityManager;
import com.mivivik.common.AuthConst;
import com.mivivik.common.UserConst;
import com.mivivik.common.Utility.JsonUtil;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.bean.Result;
import com.mivivik.common.bean.acti.ActivityAllSingleResult;
import com.mivivik.common.bean.acti.ActivityRet;
import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.common.bean.user.UserRet;
import com.mivivik.component.RoundImageView;
import com.mivivik.component.XListView;
import com.mivivik.user.UserManager;

import java.lang.reflect.Type;

public class MypublishFrag extends Fragment implements XListView.IXListViewListener {

	
	View rootView;
	/**
	 * Snapshot of ActivityManager's current publish, taken once in onCreateView; later query
	 * results are stored back in ActivityManager, not here.
	 */
	ActivityAllSingleResult curPublish;
	/**
	 * Read from UserManager.getUserOther(); it fills every header field, and its getId() is the
	 * actiid sent with each /app/acti/queryacti request.
	 */
	ActivityRet user;
	
	TextView title;
	/** Remember to set Owner before use it */
	Activity owner;

	RoundImageView headphoto;
	TextView txt_name; 
	ImageView niuflag;
	TextView company;
	TextView myphone;
	ImageView vflag;
	
	TextView btn_back;
	
	private XListView mListView;
	private MypublishAdapter mAdapter;
	private Handler mHandler;
	
	/**
	 * Receives the cancel-publish reply for a request sent elsewhere with getmCancelpubHandler();
	 * success leaves this screen by going back on frame_main.
	 */
	private Handler mCancelpubHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null obj means no response body arrived; the back navigation happens only while
			// the fragment tagged "loading" is current.
			if(msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);
				if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
					MainFragmanager.getInstance().chgFragment(R.id.frame_signuplogin, "back");

			} else {
				// Only the return code is read, so the reply is parsed as the generic Result.
				Type retType = new TypeToken<Result>() {}.getType();
				Result ret = new JsonUtil().StringFromJson((String)msg.obj, retType);

				switch(ret.getRetCode()) {
				case AuthConst.RESPONSE_FAIL:
					new AlertDialog.Builder(owner)
					.setTitle(owner.getResources().getString(R.string.app_publish_title))
					.setMessage(owner.getResources().getString(R.string.app_cancelpublish_fail))
					.setPositiveButton(owner.getResources().getString(R.string.app_ok), null).show();
					break;
				case AuthConst.RESPONSE_SUCCESS:
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
					break;
				// A not-logged-in reply restarts at InitActivity, clears MainFragmanager and
				// finishes the owner activity, so this screen is not left behind.
				case AuthConst.RESPONSE_NOT_LOGIN:
					Intent it = new Intent(owner, InitActivity.class);
					owner.startActivity(it);
					MainFragmanager.getInstance().clear();
					owner.finish();

					break;
				default:

				}
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Receives the reply to a partner selection sent from MypublishJoinedAdapter; on success it
	 * re-queries the publish so the list shows the new state.
	 */
	private Handler mSelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);
				if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
					MainFragmanager.getInstance().chgFragment(R.id.frame_signuplogin, "back");

			} else {
				Type retType = new TypeToken<Result>() {}.getType();
				Result ret = new JsonUtil().StringFromJson((String)msg.obj, retType);

				switch(ret.getRetCode()) {
				case AuthConst.RESPONSE_FAIL:
					new AlertDialog.Builder(owner)
					.setTitle(owner.getResources().getString(R.string.app_tip))
					.setMessage(owner.getResources().getString(R.string.app_sel_fail))
					.setPositiveButton(owner.getResources().getString(R.string.app_ok), null).show();
					break;
				case AuthConst.RESPONSE_SUCCESS:
					refresh();
					break;
				case AuthConst.RESPONSE_NOT_LOGIN:
					Intent it = new Intent(owner, InitActivity.class);
					owner.startActivity(it);
					MainFragmanager.getInstance().clear();
					owner.finish();

					break;
				default:
				}
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * First step of the load chain started by init(); a failure here stops the chain before the
	 * publish is ever requested.
	 */
	private Handler getMyinfohandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);
				if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");

			} else {
				Type retType = new TypeToken<UserRet>() {}.getType();
				UserRet ret = new JsonUtil().StringFromJson((String)msg.obj, retType);

				switch(ret.getRetCode()) {
				case AuthConst.RESPONSE_FAIL:
					new AlertDialog.Builder(owner)
					.setTitle(owner.getResources().getString(R.string.app_tip))
					.setMessage(owner.getResources().getString(R.string.app_geterror))
					.setPositiveButton(owner.getResources().getString(R.string.app_ok), null).show();
					if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
						MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");

					break;
				case AuthConst.RESPONSE_SUCCESS:
					// Copies only the niu and verified flags from the first user in the reply into
					// the logged-in user, so the reply must hold at least one user.
					UserManager.instance().getUser().setUser_flag(ret.getUser().get(0).getUser_flag());
					UserManager.instance().getUser().setUser_vflag(ret.getUser().get(0).getUser_vflag());
					// Chains to the publish query and returns instead of breaking, so
					// super.handleMessage is skipped on this path.
					Utilities.SimpleSendMsg("/app/acti/queryacti", "actiid","" + user.getId(), getpublishhandle);
					return;
				case AuthConst.RESPONSE_NOT_LOGIN:
					Intent it = new Intent(owner, InitActivity.class);
					owner.startActivity(it);
					MainFragmanager.getInstance().clear();
					owner.finish();
					break;
				default:
				}
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Final step shared by the init() chain and refresh().
	 */
	private Handler getpublishhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);
				if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading"))
					MainFragmanager.getInstance().chgFragment(R.id.frame_signuplogin, "back");

			} else {
				Type retType = new TypeToken<ActivityAllSingleResult>() {}.getType();
				ActivityAllSingleResult ret = new JsonUtil().StringFromJson((String)msg.obj, retType);

				switch(ret.getRetCode()) {
				case AuthConst.RESPONSE_FAIL:
					new AlertDialog.Builder(owner)
					.setTitle(owner.getResources().getString(R.string.app_tip))
					.setMessage(owner.getResources().getString(R.string.app_map_getpublisherror))
					.setPositiveButton(owner.getResources().getString(R.string.app_ok), null).show();
					
					break;
				case AuthConst.RESPONSE_SUCCESS:
					// The result goes into ActivityManager; the adapter is then set to one row and
					// notified so the list redraws.
					ActivityManager.instance().setCurPublish(ret);
					mAdapter.setMcount(1);
					mAdapter.notifyDataSetChanged();
					break;
				case AuthConst.RESPONSE_NOT_LOGIN:
					Intent it = new Intent(owner, InitActivity.class);
					owner.startActivity(it);
					MainFragmanager.getInstance().clear();
					owner.finish();
					break;
				default:
				}
				super.handleMessage(msg);
			}
		}
	};
	
	public Activity getOwner() {
		return owner;
	}

	public void setOwner(Activity owner) {
		this.owner = owner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Both managers must already hold their records here, since the header reads user
		 // directly.
		 curPublish = ActivityManager.instance().getCurPublish();
		 user = UserManager.instance().getUserOther();
		
		rootView = inflater.inflate(R.layout.frag_mypublish, container, false);
		
		headphoto = (RoundImageView)rootView.findViewById(R.id.im_mypublish_photo);
		UserManager.instance().loadMyphoto(headphoto, owner);
		
		txt_name = (TextView)rootView.findViewById(R.id.txt_mypublish_name);
		txt_name.setText(user.getUser_name());
		
		niuflag = (ImageView)rootView.findViewById(R.id.im_mypublish_niuflag);
		// The niu badge stays only when the flag equals USER_FLAG_NIU.
		if(user.getUser_flag() != UserConst.USER_FLAG_NIU)
			niuflag.setVisibility(View.INVISIBLE);
		
		company = (TextView)rootView.findViewById(R.id.txt_mypublish_company);
		company.setText(user.getUser_company());
		
		title = (TextView)rootView.findViewById(R.id.txt_mypublish_title);
		title.setText(user.getUser_title());
		
		vflag = (ImageView)rootView.findViewById(R.id.im_mypublish_verifyflag);
		// A verified user shows pass3; otherwise unpass3 shows only if company or title is
		// non-empty, e.g. empty company with title "X" shows unpass3, and both empty hides it.
		if(user.getUser_vflag() == UserConst.USER_VFLAG_VERIFIED) {
			vflag.setImageResource(R.drawable.pass3);
			vflag.setVisibility(View.VISIBLE);
		} else{
			vflag.setImageResource(R.drawable.unpass3);
			vflag.setVisibility(View.INVISIBLE);
			if(user.getUser_company()!=null && user.getUser_company().length() > 0)
				vflag.setVisibility(View.VISIBLE);
			if(user.getUser_title() != null && user.getUser_title().length() > 0)
				vflag.setVisibility(View.VISIBLE);
		}
		
		myphone = (TextView)rootView.findViewById(R.id.txt_mypublish_phonenum_value);
		myphone.setText(user.getUser_tel());
		
		btn_back = (TextView)rootView.findViewById(R.id.btn_mypublish_back);
		btn_back.setOnClickListener(  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastDoubleClick suppresses a second tap that arrives too soon after the first.
				if(!Utilities.isFastDoubleClick()) {
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
				}
			}
		});
		
		
		
		// Runs after the header is filled and starts the /app/main → queryacti request chain.
		init();
		
		return rootView;
	}
	
	private void init() {
		InitXListView(rootView);
		Utilities.SimpleSendMsg("/app/main", null, null, getMyinfohandle);
	}
	
	private void InitXListView(View view) {
		mListView = (XListView)view.findViewById(R.id.xl_mypublish_list);
		mListView.setPullLoadEnable(true);
		mListView.setDivider(null);
		// The adapter starts at one row and keeps this fragment for its own callbacks.
		mAdapter = new MypublishAdapter(mListView.getContext(), 1, this);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
	}
	
	
	/**
	 * Ends both pull states of the list and sets the refresh label to a fixed text rather than a
	 * clock time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	/**
	 * Pulling the list starts no request and does not end the pull indicator; content changes only
	 * through the handlers above.
	 */
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Exposes the handlers so code outside this fragment can send requests whose replies update
	 * this screen.
	 */
	public Handler getmCancelpubHandler() {
		return mCancelpubHandler;
	}
	
	public Handler getmSelpubHandler() {
		return mSelHandler;
	}
	
	/**
	 * Sends the same publish query as the init chain but skips the /app/main step.
	 */
	private void refresh() {
		Utilities.SimpleSendMsg("/app/acti/queryacti", "actiid","" + user.getId(), getpublishhandle);
	}
}
