/*
 * Builds a share card for UserManager's new activity, showing the user's photo, name, company and
 * title with the activity's time, topic tags and location, and sends it through the WeChat SDK as
 * a webpage link. The friend button sends to a single chat and the quan button to the timeline.
 * Each tap builds a fresh WXMediaMessage with a thumbnail scaled from the user's photo and passes
 * it to InitActivity.getApi(). Unlike a cached view, the layout is inflated again on each
 * onCreateView, so it always reflects the current activity.
 */
package com.mivivik.main;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mivivik.R;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.bean.acti.ActivityOnly;
import com.mivivik.component.RoundImageView;
import com.mivivik.user.UserManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeixinFrag extends Fragment {
	Activity owner;
	View rootView;
	
	RoundImageView headphoto;
	TextView btn_close,btn_quan,btn_friend;
	TextView txt_title,txt_time,txt_name,txt_company,txt_acti_time,txt_acti_subject,txt_acti_memmo;
	TextView txt_acti_pot;
	/**
	 * Read again on each onCreateView; its time, content, city and district are dereferenced
	 * without null checks.
	 */
	ActivityOnly acti;
	
	/**
	 * Thumbnail side in pixels; the photo is scaled to 150x150 whatever its aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	
	public Activity getOwner() {
		return owner;
	}

	public void setOwner(Activity owner) {
		this.owner = owner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		acti = UserManager.instance().getNewacti();
		rootView = inflater.inflate(R.layout.frag_weixin_share, container, false);
		btn_close = (TextView) rootView.findViewById(R.id.btn_weixin_close);
		
		txt_time = (TextView) rootView.findViewById(R.id.txt_weixin_time);
		// Only the exact label "今日午餐" (today's lunch) gets the lunch prompt; any other value gets
		// the dinner prompt.
		if (acti.getActi_time().equalsIgnoreCase("今日午餐")) {
			txt_time.setText("来一起午餐？");
		} else {
			txt_time.setText("来一起晚餐？");
		}
		
		headphoto = (RoundImageView) rootView.findViewById(R.id.im_weixin_photo);
		UserManager.instance().loadMyphoto(headphoto, owner);
		txt_name= (TextView) rootView.findViewById(R.id.txt_weixin_name);
		txt_name.setText(UserManager.instance().getUser().getUser_name());
		
		txt_company= (TextView) rootView.findViewById(R.id.txt_weixin_company);
		txt_company.setText(UserManager.instance().getUser().getUser_company());
		
		txt_title= (TextView) rootView.findViewById(R.id.txt_weixin_title);
		txt_title.setText(UserManager.instance().getUser().getUser_title());
		
		txt_acti_time = (TextView) rootView.findViewById(R.id.txt_weixinpublish_time_v);
		txt_acti_time.setText(acti.getActi_time());
		
		GridView gv = (GridView) rootView.findViewById(R.id.gv_weixinpublish_content);
		List<String> vtaglist = getseltagsList(acti.getActi_content());
		gv.setAdapter(new TagAdapter(owner,vtaglist,2,this));
		gv.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));	
		
		txt_acti_pot = (TextView) rootView.findViewById(R.id.txt_weixinpublish_potname);
		// City and district are joined with no separator, the same as in the shared text.
		txt_acti_pot.setText(acti.getActi_city() + acti.getActi_district());
		
		btn_friend = (TextView) rootView.findViewById(R.id.btn_weixin_friend);
		btn_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utilities.isFastDoubleClick()) {return;}
				WXWebpageObject webpage = new WXWebpageObject();
				// The link carries the activity id as the actiid query parameter.
				webpage.webpageUrl = "http://203.0.113.10/weixin?actiid="+acti.getId();//这个是分享链接
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = acti.getActi_time();
				// Semicolons between topics become spaces, so "a;b" reads "a b", and the location
				// follows after a blank line.
				msg.description = "话题："+acti.getActi_content().replace(";", " ")+"\n\n地点："+acti.getActi_city()+acti.getActi_district();
			        
				Bitmap thumbBmp = Bitmap.createScaledBitmap(UserManager.instance().getMyphoto(), THUMB_SIZE, THUMB_SIZE, true);
				msg.setThumbImage(thumbBmp);
				
	    		SendMessageToWX.Req req = new SendMessageToWX.Req();		
	    		// "webpage" plus the current milliseconds, so taps at different milliseconds get
	    		// different transaction ids.
	    		req.transaction = buildTransaction("webpage");
	    		req.message = msg;
	    		req.scene = SendMessageToWX.Req.WXSceneSession;
	    		InitActivity.getApi().sendReq(req);
			}
	    });
		
		btn_quan = (TextView) rootView.findViewById(R.id.btn_weixin_quan);
		btn_quan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utilities.isFastDoubleClick()) {return;}
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://203.0.113.10/weixin?actiid="+acti.getId();//这个是分享链接
				WXMediaMessage msg = new WXMediaMessage(webpage);
				// Unlike the friend share, topics and location go into the title and no
				// description is set.
				msg.title = acti.getActi_time()+" 话题："+acti.getActi_content().replace(";", " ")+"\n\n地点："+acti.getActi_city()+acti.getActi_district();
				Bitmap thumb = UserManager.instance().getMyphoto();
				Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
				msg.setThumbImage(thumbBmp);
				
	    		SendMessageToWX.Req req = new SendMessageToWX.Req();
	    		req.transaction = buildTransaction("webpage");
	    		req.message = msg;
	    		req.scene = SendMessageToWX.Req.WXSceneTimeline;
	    		InitActivity.getApi().sendReq(req);

			}
	    });
		refresh();
		init();
		return rootView;
	}
	
	private void refresh() {
	}

	/**
	 * A null type yields only the timestamp digits.
	 */
	private String buildTransaction(final String type) {
    	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	private void init() {
		// Wired here rather than with the other buttons; closing goes back in frame_main.
		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utilities.isFastDoubleClick()) {return;}
				MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
			}});
	}
	
	/**
	 * Splits the activity content on ';' and drops empty pieces, so "a;;b;" gives [a, b]. If
	 * nothing is left, as for "" or ";;", the list is ["无"] ("none"), so the grid is never empty.
	 */
	private List<String> getseltagsList(String content) {
		List<String> ret = new ArrayList<String>();
		List<String> tmp = Arrays.asList(content.split(";"));
		for (String s : tmp) {
			if (s.length() > 0) {
				ret.add(s);
			}
		}
		if (ret.size() == 0) {ret.add("无");}
		return ret;

	}
}
