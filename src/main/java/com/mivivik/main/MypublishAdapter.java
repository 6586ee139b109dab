/*
 * Adapter for the "my publish" list: each of its mcount rows shows the same activity, read from
 * ActivityManager's current publish on every getView call rather than by position. A row shows the
 * time, content tags in a grid, location, partner count, a collapsible partner list and, once the
 * activity is no longer in the going state, the selected partner. Cancel and invite work through
 * the owning MypublishFrag: cancel posts to /app/acti/cancelpublish with that fragment's handler,
 * and invite stores a clone of the activity in UserManager and switches to the "weixin2" fragment.
 * New rows create a partner adapter, and recycled rows refill the one they already hold.
 */
package com.mivivik.main;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.R;
import com.mivivik.activity.ActivityManager;
import com.mivivik.common.ActiConst;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.acti.ActiPartnerRet;
import com.mivivik.common.bean.acti.ActivityAllRet;
import com.mivivik.common.bean.acti.ActivityOnly;
import com.mivivik.common.bean.acti.CancelActi;
import com.mivivik.component.RoundImageView;
import com.mivivik.user.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MypublishAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Row count returned by getCount; set by the constructor and by setMcount.
	 */
	private int mcount;
	/**
	 * Owning fragment; its owner field supplies the Context for dialogs, tag grids and photo
	 * loading.
	 */
	private MypublishFrag owner;
	/**
	 * Maps each row's toggle button to that row's partner list, so a click can find the list it
	 * controls; a recycled row overwrites its own entry because the key is the same ImageView.
	 */
	private HashMap<ImageView, ListView> mapView = new HashMap<ImageView, ListView>();
	
	public void setMcount(int mcount) {
		this.mcount = mcount;
	}

	public MypublishAdapter(Context context, int vsize, Fragment parent){
		this.mInflater = LayoutInflater.from(context);
		this.mcount = vsize;
		// The cast throws ClassCastException unless the parent is a MypublishFrag.
		this.owner = (MypublishFrag) parent;
	}
	
	@Override
	public int getCount() {
		return mcount;
	}

	@Override
	public Object getItem(int arg0) {
		// Rows do not depend on position, so no item or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Splits on ";" and drops empty pieces: "a;;b;" gives [a, b], while "" or ";;" gives only the
	 * placeholder "无", so the grid never gets an empty list.
	 */
	private List<String> getseltagsList(String content) {
		List<String> ret = new ArrayList<String>();
		List<String> tmp = Arrays.asList(content.split(";"));
		for(String s:tmp) if(s.length()>0) ret.add(s);
		if(ret.size() == 0) ret.add("无");
		return ret;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		if (convertView == null) {			
			// Every position binds the same current published activity.
			final ActivityAllRet acti = ActivityManager.instance().getCurPublish().getActi();
			convertView = mInflater.inflate(R.layout.mypublish_item, null);
			
			//cancel
			ImageView btnCancel = (ImageView) convertView.findViewById(R.id.im_mypublish_cancel);
			btnCancel.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					// A fast double click is ignored, so only one dialog opens.
					if (Utilities.isFastDoubleClick()) {
					    return;
					}
					new AlertDialog.Builder(owner.owner)
					.setTitle(owner.owner.getString(R.string.app_mypublish_title))
					.setMessage(owner.owner.getString(R.string.app_mypublish_cancel))
					.setPositiveButton(owner.owner.getString(R.string.app_ok), new DialogInterface.OnClickListener() {   
		                  public void onClick(DialogInterface dialog, int id) {
		                     CancelActi ca = new CancelActi();
		                     ca.setActiid(acti.getActi().getId());
		                     // Only the confirm button sends the cancel request; the negative
		                     // button has no listener and just closes the dialog.
		                     Utilities.SimpleSendMsg("/app/acti/cancelpublish", "cancelpub", WriteJson.getJsonData(ca), owner.getmCancelpubHandler());
		                  }
		               }).setNegativeButton(owner.getString(R.string.app_cancel), null).show();
				}
			});
			
			//time
			TextView time = (TextView)convertView.findViewById(R.id.txt_mypublish_time_v);
			time.setText(acti.getActi().getActi_time());
			
			//content
			GridView gv = (GridView)convertView.findViewById(R.id.gv_mypublish_content);
			List<String> vtaglist = getseltagsList(acti.getActi().getActi_content());
			// Tag grid built from the parsed content list; its transparent selector below
			// suppresses the press highlight.
			gv.setAdapter(new TagAdapter(owner.owner, vtaglist, 2, owner));
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			
			//location
			TextView loc = (TextView)convertView.findViewById(R.id.txt_mypublish_potname);
			// City and district are joined with no separator.
			loc.setText(acti.getActi().getActi_city() + acti.getActi().getActi_district());
			
			//count
			TextView count = (TextView) convertView.findViewById(R.id.txt_mypublish_totlecount);
			// The count is the size of the partner list; 3 partners give "共有3人报名".
			count.setText(String.format("共有%d人报名", acti.getActiPartnerList().size()));
			
			TextView btn_invite = (TextView) convertView.findViewById(R.id.btn_mypublish_invite);
			
			btn_invite.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (Utilities.isFastDoubleClick()) {
					    return;
					}
					// The cloned activity is stored in UserManager before switching, so the
					// "weixin2" fragment can read it.
					UserManager.instance().setNewacti(ActivityOnly.clone(acti));
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "weixin2");
				}
			});
			
			RelativeLayout layssel = (RelativeLayout) convertView.findViewById(R.id.lay_mypublish_sel);
			
			// When the activity is no longer going, the first partner flagged as selected fills
			// the selected area and hides cancel and invite; if no partner has the flag, these
			// views keep their current visibility.
			if(acti.getActi().getActi_status() != ActiConst.ACTI_STATUS_GOING) {
				for(ActiPartnerRet apr:acti.getActiPartnerList()) {
					if(apr.getPartner_flag() == ActiConst.ACTI_PARTNER_FLAG_SEL) {
						RoundImageView headphoto = (RoundImageView) convertView.findViewById(R.id.im_mypublish_selphoto);
						UserManager.instance().loadOtherphoto(apr.getUser_id(), apr.getUser_photo(), headphoto, owner.owner);
						
						TextView name = (TextView)convertView.findViewById(R.id.txt_mypublish_selname);
						name.setText(apr.getUser_name());
						
						TextView phone = (TextView)convertView.findViewById(R.id.txt_mypublish_selphone);
						phone.setText(apr.getUser_tel());
						
						layssel.setVisibility(View.VISIBLE);
						btnCancel.setVisibility(View.INVISIBLE);
						btn_invite.setVisibility(View.INVISIBLE);
						break;
					}
				}
			}else {
				// While the activity is going, the selected-partner area is hidden.
				layssel.setVisibility(View.GONE);
			}
						
			//partners
			ListView mListView = (ListView) convertView.findViewById(R.id.lv_mypublish_partners);
			// The new partner adapter gets the partner count, the owner, the list and the
			// activity; recycled rows later reuse it.
			MypublishJoinedAdapter mAdapter = new MypublishJoinedAdapter(mListView.getContext(), acti.getActiPartnerList().size(), owner, acti.getActiPartnerList(), acti.getActi());
			mListView.setAdapter(mAdapter);
			
			// The list is sized from its children first and then starts collapsed.
			Utilities.setListViewHeightBasedOnChildren(mListView);
			mListView.setVisibility(View.GONE);
			
			ImageView btn_showpartner = (ImageView)convertView.findViewById(R.id.im_mypublish_showpartner);
			mapView.put(btn_showpartner, mListView);
			btn_showpartner.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (Utilities.isFastDoubleClick()) {
					    return;
					}
					ImageView im = (ImageView) v;
					ListView lv = mapView.get(im);
					// Toggles the row's list: visible becomes gone with the arrowup3 icon,
					// otherwise it becomes visible with arrowdown3.
					if(lv.getVisibility() == View.VISIBLE){
						lv.setVisibility(View.GONE);
						im.setImageResource(R.drawable.arrowup3);
					}else{
						lv.setVisibility(View.VISIBLE);
						im.setImageResource(R.drawable.arrowdown3);
					}
				}
			});
		}else{
			// Recycled row: the same bindings are applied again to the existing views, and new
			// listeners replace the old ones.
			final ActivityAllRet acti = ActivityManager.instance().getCurPublish().getActi();
			
			//cancel
			ImageView btnCancel = (ImageView) convertView.findViewById(R.id.im_mypublish_cancel);
			btnCancel.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					if (Utilities.isFastDoubleClick()) {
					    return;
					}
					new AlertDialog.Builder(owner.owner)
					.setTitle(owner.owner.getString(R.string.app_mypublish_title))
					.setMessage(owner.owner.getString(R.string.app_mypublish_cancel))
					.setPositiveButton(owner.owner.getString(R.string.app_ok), new DialogInterface.OnClickListener() {   
		                  public void onClick(DialogInterface dialog, int id) {
		                     CancelActi ca = new CancelActi();
		                     ca.setActiid(acti.getActi().getId());
		                     Utilities.SimpleSendMsg("/app/acti/cancelpublish", "cancelpub", WriteJson.getJsonData(ca), owner.getmCancelpubHandler());
		                  }
		               }).setNegativeButton(owner.getString(R.string.app_cancel), null).show();
				}
			});
			
			//time
			TextView time = (TextView)convertView.findViewById(R.id.txt_mypublish_time_v);
			time.setText(acti.getActi().getActi_time());
			
			//content
			GridView gv = (GridView)convertView.findViewById(R.id.gv_mypublish_content);
			List<String> vtaglist = getseltagsList(acti.getActi().getActi_content());
			gv.setAdapter(new TagAdapter(owner.owner, vtaglist, 2, owner));
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			
			//location
			TextView loc = (TextView)convertView.findViewById(R.id.txt_mypublish_potname);
			loc.setText(acti.getActi().getActi_city() + acti.getActi().getActi_district());
			
			//count
			TextView count = (TextView) convertView.findViewById(R.id.txt_mypublish_totlecount);
			count.setText(String.format("共有%d人报名", acti.getActiPartnerList().size()));
			
			TextView btn_invite = (TextView) convertView.findViewById(R.id.btn_mypublish_invite);
			
			btn_invite.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (Utilities.isFastDoubleClick()) {
					    return;
					}
					UserManager.instance().setNewacti(ActivityOnly.clone(acti));
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "weixin2");
				}
			});
			
			RelativeLayout layssel = (RelativeLayout) convertView.findViewById(R.id.lay_mypublish_sel);
			
			if(acti.getActi().getActi_status() != ActiConst.ACTI_STATUS_GOING) {
				for(ActiPartnerRet apr:acti.getActiPartnerList()) {
					if(apr.getPartner_flag() == ActiConst.ACTI_PARTNER_FLAG_SEL) {
						RoundImageView headphoto = (RoundImageView) convertView.findViewById(R.id.im_mypublish_selphoto);
						UserManager.instance().loadOtherphoto(apr.getUser_id(), apr.getUser_photo(), headphoto, owner.owner);
						
						TextView name = (TextView)convertView.findViewById(R.id.txt_mypublish_selname);
						name.setText(apr.getUser_name());
						
						TextView phone = (TextView)convertView.findViewById(R.id.txt_mypublish_selphone);
						phone.setText(apr.getUser_tel());
						
						layssel.setVisibility(View.VISIBLE);
						btnCancel.setVisibility(View.INVISIBLE);
						btn_invite.setVisibility(View.INVISIBLE);
						break;
					}
				}
			}else {
				// Unlike a new row, a reused row may have hidden cancel and invite for an earlier
				// non-going state, so they are shown again here.
				layssel.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				btn_invite.setVisibility(View.VISIBLE);
			}
						
			//partners
			ListView mListView = (ListView) convertView.findViewById(R.id.lv_mypublish_partners);
			((MypublishJoinedAdapter)mListView.getAdapter()).setMcount(acti.getActiPartnerList().size());
			((MypublishJoinedAdapter)mListView.getAdapter()).setActiRet(acti.getActi());
			((MypublishJoinedAdapter)mListView.getAdapter()).setmList(acti.getActiPartnerList());
			((MypublishJoinedAdapter)mListView.getAdapter()).notifyDataSetChanged();
			
			// The list height is recomputed from the new children, but its collapsed or expanded
			// state is left as it was.
			Utilities.setListViewHeightBasedOnChildren(mListView);
			
			ImageView btn_showpartner = (ImageView)convertView.findViewById(R.id.im_mypublish_showpartner);
			// Same key as before, so this replaces the row's existing entry.
			mapView.put(btn_showpartner, mListView);
			btn_showpartner.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (Utilities.isFastDoubleClick()) {
					    return;
					}
					ImageView im = (ImageView) v;
					ListView lv = mapView.get(im);
					if(lv.getVisibility() == View.VISIBLE){
						lv.setVisibility(View.GONE);
						im.setImageResource(R.drawable.arrowup3);
					}else{
						lv.setVisibility(View.VISIBLE);
						im.setImageResource(R.drawable.arrowdown3);
					}
				}
			});
		}
		// The returned row is a new or recycled view, bound either way to the current publish.
		return convertView;
	}

}
