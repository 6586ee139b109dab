/*
 * Account page of the main screen. It shows the current user's photo, name, company, title, motto
 * and verification state, and links to photo editing, verification, feedback, the update check and
 * logout. The view and the user object are built once and kept in rootView and user. Later
 * onCreateView calls only detach the cached view from its old parent, so refresh is what redraws
 * user data. Navigation goes through MainFragmanager's shared instance by string tag. The update
 * check sends a request whose reply arrives in updatehandle.
 */
package com.mivivik.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.R;
import com.mivivik.common.UserConst;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.component.RoundImageView;
import com.mivivik.component.UpdateManager;
import com.mivivik.fragment.signuplogin.SignupLoginActivity;
import com.mivivik.user.UserManager;

import java.io.ByteArrayInputStream;

public class AccountFrag extends Fragment {
	Activity owner;
	View rootView;
	RoundImageView headphoto; 
	TextView btn_back, btn_headphoto, btn_update, 
			 txt_name, txt_company, txt_title, txt_verify,
			 btn_verify, txt_memo, btn_comment, btn_quit,
			 txt_update;
	 
	UserInfo user;
	
	public Activity getOwner() {
		return owner;
	}

	public void setOwner(Activity owner) {
		this.owner = owner;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated and wired only on the first call; the user object is also read
		// only here.
		if (rootView == null) {
			user = UserManager.instance().getUser();
			rootView = inflater.inflate(R.layout.frag_account, container, false);

			RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.lay_account_4);
			// This row of the layout is always hidden.
			rl.setVisibility(RelativeLayout.GONE);
			
			//返回
			btn_back = (TextView)rootView.findViewById(R.id.btn_account_back);
			btn_back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					if(Utilities.isFastDoubleClick()){
		    			return;
		    		}
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
				}
			});
			btn_back.setClickable(true);
			
			//退出登录
			btn_quit = (TextView)rootView.findViewById(R.id.btn_account_quit);
			btn_quit.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					if(Utilities.isFastDoubleClick()){
		    			return;
		    		}
					
					// Logout returns to SignupLoginActivity, which marks the user as logged out.
					// The main fragment manager is cleared and the owning activity finished, so
					// Back cannot return to it.
					Intent it = new Intent(owner, SignupLoginActivity.class);
					startActivity(it);
					MainFragmanager.getInstance().clear();
					owner.finish();			        
				}
			});
			btn_quit.setClickable(true);
			
			//头像
			headphoto = (RoundImageView)rootView.findViewById(R.id.im_account_photo);
			btn_headphoto = (TextView)rootView.findViewById(R.id.btn_account_head);
			btn_headphoto.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					if(Utilities.isFastDoubleClick()){
		    			return;
		    		}
					// Resets UserManager's temporary image before the headinfo page opens.
					UserManager.instance().setTmpImage(null);
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "headinfo");
				}
			});
			
			//name
			txt_name = (TextView)rootView.findViewById(R.id.txt_account_name_v);

			//会社
			txt_company = (TextView)rootView.findViewById(R.id.txt_account_company_v);
			
			//职位
			txt_title = (TextView)rootView.findViewById(R.id.txt_account_title_v);
			
			//信条
			txt_memo = (TextView)rootView.findViewById(R.id.txt_account_memo_v);
			
			//验证
			btn_verify = (TextView)rootView.findViewById(R.id.btn_account_verify);
			btn_verify.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					if(Utilities.isFastDoubleClick()){
		    			return;
		    		}
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "verify");
				}
			});
			
			txt_verify = (TextView)rootView.findViewById(R.id.txt_account_verify_v);
			// Verified users see the verified text and no verify button; any other flag value
			// shows the unverified text and the button.
			if(user.getUser_vflag() == UserConst.USER_VFLAG_VERIFIED){
				txt_verify.setText("身份已验证");		
				btn_verify.setVisibility(RelativeLayout.INVISIBLE);
			}else{
				txt_verify.setText("身份未验证");
				btn_verify.setVisibility(RelativeLayout.VISIBLE);
			}
			
			//意见建议
			btn_comment = (TextView)rootView.findViewById(R.id.btn_account_feedback);
			btn_comment.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					if(Utilities.isFastDoubleClick()){
		    			return;
		    		}
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "comment");
				}
			});
			
			//升级
			btn_update = (TextView)rootView.findViewById(R.id.btn_account_update);
			btn_update.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					if(Utilities.isFastDoubleClick()){
		    			return;
		    		}
					// The loading overlay goes up before the request is sent; updatehandle takes
					// it down when the reply comes.
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "loading");
					
					Utilities.SimpleSendMsg("/version/version.xml", null, null, updatehandle);
				}
			});
			
			//版本情报
			txt_update = (TextView)rootView.findViewById(R.id.txt_account_update);
			// Inserts a dot before the last two digits, then before the last digit. For example,
			// 123 → "1.23" → "1.2.3", and 1005 → "10.05" → "10.0.5". The code needs at least two
			// digits for the first split.
			String s = "" + UpdateManager.getVersionCode(owner);
			s  = s.substring(0,s.length()-2) + "." + s.substring(s.length()-2, s.length());
			s  = s.substring(0,s.length()-1) + "." + s.substring(s.length()-1, s.length());
			txt_update.setText(owner.getResources().getString(R.string.app_version_info) + "(V" + s + ")");
			//更新
			refresh();
			
			//初期化
			init();
		} else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before the framework adds it again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	public void refresh(){
		// Reads from the user object fetched on the first inflate, not from a fresh UserManager
		// call.
		UserManager.instance().loadMyphoto(headphoto, owner);
		txt_name.setText(user.getUser_name());
		txt_company.setText(user.getUser_company());
		txt_title.setText(user.getUser_title());
		txt_memo.setText(user.getUser_memo());
	}
	
	private void init() {

	}
	
	Handler updatehandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {	
			// A null reply counts as a network failure. "back" runs only while the loading overlay
			// is still on top, so a page opened in the meantime is not removed.
			if(msg.obj == null){
				Utilities.showToast("网络连接失败！", owner);
				if(MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading")){
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
				}
			}else{
				UpdateManager manager = new UpdateManager(owner);
				// The overlay is removed first. The reply text is then passed to checkUpdate as a
				// byte stream in the platform's default charset.
				MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
				manager.checkUpdate(new ByteArrayInputStream(msg.obj.toString().getBytes()));
				
				super.handleMessage(msg);
			}
		}
	};
}
