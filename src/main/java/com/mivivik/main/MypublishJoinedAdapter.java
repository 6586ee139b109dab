/*
 * Builds the rows of an activity's partner list, one row per index, with each partner's photo,
 * name, badges, company, title, location, distance and a select button. The row count comes from
 * mcount, set apart from the list, so it must not exceed the list size. The select button sends a
 * selpartner request whose reply goes to the owning MypublishFrag's select handler, which
 * re-queries the publish on success. Fresh rows only hide views, while recycled rows set every
 * visibility both ways.
 */
package com.mivivik.main;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivik.R;
import com.mivivik.common.ActiConst;
import com.mivivik.common.UserConst;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.acti.ActiPartner;
import com.mivivik.common.bean.acti.ActiPartnerRet;
import com.mivivik.common.bean.acti.ActivityRet;
import com.mivivik.component.RoundImageView;
import com.mivivik.user.UserManager;

import java.util.List;

public class MypublishJoinedAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Reported by getCount independently of mList; every position below it is read with mList.get,
	 * so a value above mList.size() throws on the extra rows.
	 */
	private int mcount;
	/**
	 * Used both for its owner activity (photo loading) and for getmSelpubHandler().
	 */
	private MypublishFrag owner;
	private List<ActiPartnerRet> mList;
	ActivityRet actiRet;
	
	/**
	 * parent must be a MypublishFrag or the cast throws ClassCastException.
	 */
	public MypublishJoinedAdapter(Context context, int size, Fragment parent, List<ActiPartnerRet> list, ActivityRet acti) {
		this.mInflater = LayoutInflater.from(context);
		this.mcount = size;
		this.owner = (MypublishFrag)parent;
		this.mList = list;
		actiRet = acti;
	}
	
	public void setMcount(int mcount) {
		this.mcount = mcount;
	}

	public void setmList(List<ActiPartnerRet> mList) {
		this.mList = mList;
	}
	
	public void setActiRet(ActivityRet actiRet) {
		this.actiRet = actiRet;
	}

	@Override
	public int getCount() {
		return mcount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A newly inflated row only hides the badges and button, leaving the layout's own defaults
		// otherwise.
		if (convertView == null) {
			final ActiPartnerRet acti = mList.get(position);
				convertView = mInflater.inflate(R.layout.mypublish_partner_item, null);
				
				RoundImageView headphoto = (RoundImageView)convertView.findViewById(R.id.im_partner_photo);
				// Photo loading is keyed by the partner's user id and photo value and runs against
				// the fragment's owner activity.
				UserManager.instance().loadOtherphoto(acti.getUser_id(), acti.getUser_photo(), headphoto, owner.owner);
				
				TextView name = (TextView)convertView.findViewById(R.id.txt_partner_name);
				name.setText(acti.getUser_name());
				
				if(acti.getUser_flag() != UserConst.USER_FLAG_NIU)
					((ImageView)convertView.findViewById(R.id.im_partner_niuflag)).setVisibility(View.INVISIBLE);
				
				if(acti.getUser_vflag() != UserConst.USER_VFLAG_VERIFIED)
					((ImageView)convertView.findViewById(R.id.im_partner_verifyflag)).setVisibility(View.INVISIBLE);
				
				TextView company = (TextView)convertView.findViewById(R.id.txt_partner_company);
				company.setText(acti.getUser_company());
				
				TextView title = (TextView)convertView.findViewById(R.id.txt_partner_title);
				title.setText(acti.getUser_title());
				
				TextView btn_sel = (TextView)convertView.findViewById(R.id.btn_partner_sel);
				// Selection is offered only while the activity status is ACTI_STATUS_GOING; the
				// listener is still attached when the button is hidden.
				if(actiRet.getActi_status() != ActiConst.ACTI_STATUS_GOING)
					btn_sel.setVisibility(View.INVISIBLE);
				btn_sel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!Utilities.isFastDoubleClick()) {
							ActiPartner ap = new ActiPartner();
							ap.setActi_id(actiRet.getId());
							ap.setPartner_id(acti.getUser_id());
							// The body is the JSON of an ActiPartner pairing this activity's id
							// with the row's partner id.
							Utilities.SimpleSendMsg("/app/acti/selpartner", "selpartner", WriteJson.getJsonData(ap), owner.getmSelpubHandler());
						}
					}
				});
				
				TextView loc = (TextView)convertView.findViewById(R.id.txt_partner_potname);
				// City and district are joined with no separator.
				loc.setText(acti.getPartner_city() + acti.getPartner_district());
				
				TextView distant = (TextView)convertView.findViewById(R.id.txt_partner_distant);
				// Distances of 1000 or more are shown in kilometres by dividing by 1000.0, e.g.
				// 2500 becomes 2.5 with the kilometre suffix; 800 stays 800 with the metre suffix.
				if(acti.getPartner_distant() >= 1000) {
					double d = acti.getPartner_distant() / 1000.0;
					distant.setText("距离你"+ d + "公里");
				} else {
					distant.setText("距离你" + acti.getPartner_distant() + "米");
				}
				
		} else {
			// A recycled row still carries the previous row's state, so every visibility below is
			// set in both directions.
			final ActiPartnerRet acti = mList.get(position);
				
				RoundImageView headphoto = (RoundImageView)convertView.findViewById(R.id.im_partner_photo);
				UserManager.instance().loadOtherphoto(acti.getUser_id(), acti.getUser_photo(), headphoto, owner.owner);
				
				TextView name = (TextView)convertView.findViewById(R.id.txt_partner_name);
				name.setText(acti.getUser_name());
				
				if(acti.getUser_flag() != UserConst.USER_FLAG_NIU)
					((ImageView)convertView.findViewById(R.id.im_partner_niuflag)).setVisibility(View.INVISIBLE);
				else
					((ImageView)convertView.findViewById(R.id.im_partner_niuflag)).setVisibility(View.VISIBLE);
				
				if(acti.getUser_vflag() != UserConst.USER_VFLAG_VERIFIED)
					((ImageView)convertView.findViewById(R.id.im_partner_verifyflag)).setVisibility(View.INVISIBLE);
				else
					((ImageView)convertView.findViewById(R.id.im_partner_verifyflag)).setVisibility(View.VISIBLE);
				
				TextView company = (TextView)convertView.findViewById(R.id.txt_partner_company);
				company.setText(acti.getUser_company());
				
				TextView title = (TextView)convertView.findViewById(R.id.txt_partner_title);
				title.setText(acti.getUser_title());
				
				TextView btn_sel = (TextView)convertView.findViewById(R.id.btn_partner_sel);
				if(actiRet.getActi_status() != ActiConst.ACTI_STATUS_GOING)
					btn_sel.setVisibility(View.INVISIBLE);
				else
					btn_sel.setVisibility(View.VISIBLE);
				// A new listener replaces the one from the row's previous use, so a click selects
				// this position's partner.
				btn_sel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!Utilities.isFastDoubleClick()) {
							ActiPartner ap = new ActiPartner();
							ap.setActi_id(actiRet.getId());
							ap.setPartner_id(acti.getUser_id());
							Utilities.SimpleSendMsg("/app/acti/selpartner", "selpartner", WriteJson.getJsonData(ap), owner.getmSelpubHandler());
						}
					}
				});
				
				TextView loc = (TextView)convertView.findViewById(R.id.txt_partner_potname);
				loc.setText(acti.getPartner_city() + acti.getPartner_district());
				
				TextView distant = (TextView)convertView.findViewById(R.id.txt_partner_distant);
				if(acti.getPartner_distant() >= 1000) {
					double d = acti.getPartner_distant() / 1000.0;
					distant.setText("距离你"+ d + "公里");
				} else {
					distant.setText("距离你" + acti.getPartner_distant() + "米");
				}
				
		}
		return convertView;
	}

}
