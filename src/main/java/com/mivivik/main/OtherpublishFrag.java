/*
 * Shows another user's profile header and one of their published activities in a pull-to-load
 * list, with join and cancel-join reply handlers exposed for others to use. onCreateView reads the
 * other user from UserManager and the current publish from ActivityManager, fills the header, then
 * init binds the list and sends "/app/main". That reply's handler refreshes the signed-in user's
 * flags and then requests "/app/acti/queryacti", whose handler stores the result as the current
 * publish and shows one list row. Every handler treats a null reply as a network failure and a
 * not-logged-in code as a return to InitActivity. setOwner must be called before any view or reply
 * handling, since dialogs, toasts and navigation all use owner.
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
import com.mivivik.common.ActiConst;
import com.mivivik.common.AuthConst;
import com.mivivik.common.UserConst;
import com.mivivik.common.Utility.JsonUtil;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.bean.Result;
import com.mivivik.common.bean.acti.ActiPartnerRet;
import com.mivivik.common.bean.acti.ActivityAllRet;
import com.mivivik.common.bean.acti.ActivityAllSingleResult;
import com.mivivik.common.bean.acti.ActivityRet;
import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.common.bean.user.UserRet;
import com.mivivik.component.RoundImageView;
import com.mivivik.component.XListView;
import com.mivivik.user.UserManager;

import java.lang.reflect.Type;

public class OtherpublishFrag extends Fragment implements XListView.IXListViewListener
{
	/**
	 * Host activity, used for dialogs, toasts, the photo loader and finishing on logout; it is
	 * null until setOwner is called.
	 */
	Activity owner;
	private OtherpublishAdapter mAdapter;
	private Handler mHandler;
	private XListView mListView;
	TextView btn_back ;
	RoundImageView headphoto;
	TextView txt_name ;
	TextView company ;
	TextView title ;
	TextView myphone;
	ImageView niuflag;
	ImageView vflag;

	/**
	 * The other user's record taken from UserManager; its id is also sent as the actiid parameter
	 * of every queryacti request here.
	 */
	ActivityRet user;



	View rootView;

	ActivityAllSingleResult curPublish;

	public Activity getOwner() {
		return owner;
	}

	public void setOwner(Activity owner) {
		this.owner = owner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both values are read before any view is built, and the header and phone code below
		// assume neither is null.
		curPublish = ActivityManager.instance().getCurPublish();
		user=UserManager.instance().getUserOther();

		rootView = inflater.inflate(R.layout.frag_other_publish, container,
				false);
		btn_back = (TextView)rootView.findViewById(R.id.btn_other_publish_back); 
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignores a second tap that comes too fast, so one press cannot pop back twice.
				if (!Utilities.isFastDoubleClick()) {
					MainFragmanager.getInstance().chgFragment(R.id.frame_main,"back");
				}
			}
		});

		headphoto=(RoundImageView) rootView.findViewById(R.id.im_other_publish_photo);
		UserManager.instance().loadOtherphoto(user.getUser_id(),user.getUser_photo(), headphoto, owner);
		
		
		txt_name = (TextView)rootView.findViewById(R.id.txt_other_publish_name); 
		txt_name.setText(user.getUser_name());
		
		niuflag=(ImageView) rootView.findViewById(R.id.im_other_publish_niuflag);
		// The niu flag stays visible only when the user's flag equals USER_FLAG_NIU.
		if(user.getUser_flag() != UserConst.USER_FLAG_NIU){
			niuflag.setVisibility(View.INVISIBLE);
		}
		company = (TextView)rootView.findViewById(R.id.txt_other_publish_company); 
		company.setText(user.getUser_company());
		
		title = (TextView)rootView.findViewById(R.id.txt_other_publish_title); 
		title.setText(user.getUser_title());
		vflag=(ImageView) rootView.findViewById(R.id.im_other_publish_verifyflag);
		// A verified user gets the pass icon; anyone else gets the unpass icon, which is still
		// shown if company or title is non-empty. For example, an unverified user with only a
		// title shows unpass3.
		if (user.getUser_vflag() == UserConst.USER_VFLAG_VERIFIED) {
			vflag.setImageResource(R.drawable.pass3);
			vflag.setVisibility(View.VISIBLE);
		} else {
			vflag.setImageResource(R.drawable.unpass3);
			vflag.setVisibility(View.INVISIBLE);
			if(user.getUser_company()!=null&&user.getUser_company().length()>0){
				vflag.setVisibility(View.VISIBLE);
			}
			if(user.getUser_title()!=null&&user.getUser_title().length()>0){
				vflag.setVisibility(View.VISIBLE);
			}
		}
		
		myphone = (TextView)rootView.findViewById(R.id.txt_other_publish_phonenum_value); 
		// The phone field stays at its layout default unless the check below finds the signed-in
		// user among the partners.
		ActivityAllRet actiRet = curPublish.getActi();
		// the phone number is shown only to partners of an ongoing activity
		if (actiRet.getActi().getActi_status() == ActiConst.ACTI_STATUS_SEL_GOING) {
			// Each matching partner sets the same number, so a duplicate entry does no harm.
			for (ActiPartnerRet actiPartnerRet : actiRet.getActiPartnerList()) {
				if (actiPartnerRet.getUser_id() == UserManager.instance()
						.getUser().getId()) {
					myphone.setText(user.getUser_tel());
				}
			}
		}
		
		init();
		return rootView;
	}

	/**
	 * The list must be bound before the request is sent, because the queryacti reply writes to
	 * mAdapter and myphone.
	 */
	private void init() {
		InitXListView(rootView);
		Utilities.SimpleSendMsg("/app/main", null, null, getMyinfohandle);
	}

	private void InitXListView(View v) {
		mListView = (XListView) v.findViewById(R.id.xl_other_publish_list);
		mListView.setPullLoadEnable(true);
		mListView.setDivider(null);

		// The adapter gets this fragment, so it can reach the join and cancel handlers through the
		// getters below.
		mAdapter = new OtherpublishAdapter(mListView.getContext(),1,this);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {			
		
	}

	@Override
	public void onLoadMore() {
	
	}
	
	//加入	
	private Handler joinhandle = new Handler() {

		// Handles the reply to a join request; on success ActivityManager records the join, and
		// both success and failure re-query the activity so the list matches the server.
		@Override
		public void handleMessage(Message msg) {

			// A null message object means no reply arrived; the frame only changes if the loading
			// fragment is on top.
			if (msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);
				if (MainFragmanager.getInstance().currentTag
						.equalsIgnoreCase("loading"))
					MainFragmanager.getInstance().chgFragment(
							R.id.frame_signuplogin, "back");
			} else {
				Type retType = new TypeToken<Result>() {
				}.getType();

				Result ret = new JsonUtil().StringFromJson((String) msg.obj,
						retType);

				// Codes other than fail, success and not-logged-in fall through with no action.
				switch (ret.getRetCode()) {
				case AuthConst.RESPONSE_FAIL: {
					new AlertDialog.Builder(owner)
					.setTitle(owner.getResources().getString(R.string.app_tip))
					.setMessage(
							owner.getResources().getString(
									R.string.app_join_fail))
									.setPositiveButton(
											owner.getResources()
													.getString(R.string.app_ok),
													null).show();
					refresh();
					
				}
					break;
				case AuthConst.RESPONSE_SUCCESS: {
					ActivityManager.instance().join();
					refresh();
				}
					break;
				case AuthConst.RESPONSE_NOT_LOGIN: {

					// A not-logged-in reply restarts from InitActivity, clears the fragment stack
					// and closes the host, so nothing else in this fragment should run afterwards.
					Intent it = new Intent(owner,
							InitActivity.class);

					owner.startActivity(it);
					MainFragmanager.getInstance().clear();
					
					owner.finish();
				}
					break;
				default:

				}

				super.handleMessage(msg);
			}
		}
	};
	
	//取消加入	
		private Handler cancelhandle = new Handler() {

			// Same flow as the join handler, but success calls canceljoin and failure shows the
			// cancel-join error text.
			@Override
			public void handleMessage(Message msg) {

				if (msg.obj == null) {
					Utilities.showToast("网络连接失败！", owner);
					if (MainFragmanager.getInstance().currentTag
							.equalsIgnoreCase("loading"))
						MainFragmanager.getInstance().chgFragment(
								R.id.frame_signuplogin, "back");
				} else {
					Type retType = new TypeToken<Result>() {
					}.getType();

					Result ret = new JsonUtil().StringFromJson((String) msg.obj,
							retType);

					switch (ret.getRetCode()) {
					case AuthConst.RESPONSE_FAIL: {
						new AlertDialog.Builder(owner)
						.setTitle(owner.getResources().getString(R.string.app_tip))
						.setMessage(
								owner.getResources().getString(
										R.string.app_canceljoin_fail))
										.setPositiveButton(
												owner.getResources()
														.getString(R.string.app_ok),
														null).show();
						refresh();
						
					}
						break;
					case AuthConst.RESPONSE_SUCCESS: {
						ActivityManager.instance().canceljoin();
						refresh();
					}
						break;
					case AuthConst.RESPONSE_NOT_LOGIN: {

						Intent it = new Intent(owner,
								InitActivity.class);

						owner.startActivity(it);
						MainFragmanager.getInstance().clear();
						
						owner.finish();
					}
						break;
					default:

					}

					super.handleMessage(msg);
				}
			}
		};
		
		
	/**
	 * Hands out the join reply handler; whoever sends the join request must pass this handler so
	 * the list is refreshed afterwards.
	 */
	public Handler getJoinhandle() {
			return joinhandle;
		}

	public Handler getCancelhandle() {
			return cancelhandle;
		}
	
	/**
	 * First step of the load chain started by init: the reply holds the signed-in user's record.
	 */
	private Handler getMyinfohandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			if (msg.obj == null) {
				Utilities.showToast("网络连接失败！", owner);
				if (MainFragmanager.getInstance().currentTag
						.equalsIgnoreCase("loading"))
					MainFragmanager.getInstance().chgFragment(R.id.frame_main,
							"back");
			} else {

				Type retType = new TypeToken<UserRet>() {
				}.getType();

				UserRet ret = new JsonUtil().StringFromJson((String) msg.obj,
						retType);

				switch (ret.getRetCode()) {
				case AuthConst.RESPONSE_FAIL: {
					new AlertDialog.Builder(owner)
					.setTitle(owner.getResources().getString(R.string.app_tip))
					.setMessage(
							owner.getResources()
									.getString(R.string.app_geterror))
									.setPositiveButton(
											owner.getResources().getString(
													R.string.app_ok), null)
											.show();
					if (MainFragmanager.getInstance().currentTag
							.equalsIgnoreCase("loading"))
						MainFragmanager.getInstance().chgFragment(
								R.id.frame_main, "back");
				}
					break;
				case AuthConst.RESPONSE_SUCCESS: {
					//更新数据
					UserManager.instance().getUser().setUser_flag(ret.getUser().get(0).getUser_flag());
					UserManager.instance().getUser().setUser_vflag(ret.getUser().get(0).getUser_vflag());
					
					// The activity query is sent only after this user's flags are updated, so the
					// phone check in its handler sees current data.
					Utilities.SimpleSendMsg("/app/acti/queryacti", "actiid",
							"" + user.getId(), getpublishhandle);
					
				}
					// Success returns here, so it is the only case that skips super.handleMessage.
					return;
				case AuthConst.RESPONSE_NOT_LOGIN: {

					Intent it = new Intent(owner, InitActivity.class);
					owner.startActivity(it);

					MainFragmanager.getInstance().clear();
					owner.finish();
				}
					break;
				default:

				}
				super.handleMessage(msg);
			}
		}
	};
	
	//获取当前活动	
		private Handler getpublishhandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// A failed or missing reply leaves the list count unchanged, so no row is shown
				// from this reply.
				if (msg.obj == null) {
					Utilities.showToast("网络连接失败！", owner);
					if (MainFragmanager.getInstance().currentTag
							.equalsIgnoreCase("loading"))
						MainFragmanager.getInstance().chgFragment(
								R.id.frame_signuplogin, "back");
				} else {

					Type retType = new TypeToken<ActivityAllSingleResult>() {
					}.getType();

					ActivityAllSingleResult ret = new JsonUtil()
							.StringFromJson((String) msg.obj, retType);

					switch (ret.getRetCode()) {
					
					case AuthConst.RESPONSE_FAIL: {
						
						new AlertDialog.Builder(owner)
						.setTitle(owner.getResources().getString(R.string.app_tip))
						.setMessage(
								owner.getResources().getString(
										R.string.app_map_getpublisherror))
								.setPositiveButton(

										owner.getResources().getString(
												R.string.app_ok), null)
								.show();

					}
						break;
					case AuthConst.RESPONSE_SUCCESS: {
						// Storing the result keeps ActivityManager's current publish in step with
						// what the list shows.
						ActivityManager.instance().setCurPublish(ret);
						// Repeats the phone check from onCreateView against the fresh data, so a
						// user who joined an ongoing activity now sees the number. The status test
						// is inside the loop, so with an empty partner list nothing is set.
						for (ActiPartnerRet p : ret.getActi().getActiPartnerList())
							if (ret.getActi().getActi().getActi_status() == ActiConst.ACTI_STATUS_SEL_GOING && p.getUser_id() == UserManager.instance().getUser().getId())
								myphone.setText(user.getUser_tel());
						// The list always holds a single row, for the one current publish.
						mAdapter.setMcount(1);
						mAdapter.notifyDataSetChanged();
					}
						break;
					case AuthConst.RESPONSE_NOT_LOGIN: {

						Intent it = new Intent(owner,
								InitActivity.class);

						owner.startActivity(it);
						MainFragmanager.getInstance().clear();
						
						owner.finish();
					}
						break;
					default:

					}

					super.handleMessage(msg);
				}
			}
		};
		
		/**
		 * Re-sends the same queryacti request as the load chain, reusing getpublishhandle, so join
		 * and cancel replies end with the same list update.
		 */
		private void refresh(){
			Utilities.SimpleSendMsg("/app/acti/queryacti", "actiid",
					"" + user.getId(), getpublishhandle);
		}
		
}
