/*
 * Builds the screen for composing and publishing a new activity. onCreateView fills an
 * ActivityOnly from the current user and location and registers it with UserManager, then init
 * wires the buttons and requests the tag list. The chosen tags live in seltagsList and the pool of
 * offered tags in tagsList. Two grids show the chosen tags and the pool minus the chosen ones, and
 * refreshGridView rebuilds them after each change. Publishing joins the chosen tags into acti's
 * content, validates it and posts it as JSON; two Handlers parse the server replies and navigate
 * through MainFragmanager.
 */
package com.mivivik.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mivivik.R;
import com.mivivik.common.AuthConst;
import com.mivivik.common.OptConst;
import com.mivivik.common.Utility.JsonUtil;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.acti.ActivityOnly;
import com.mivivik.common.bean.acti.PublishRet;
import com.mivivik.common.bean.user.TagsRet;
import com.mivivik.user.UserManager;
import com.mivivik.validator.ValidationManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublishFrag extends Fragment {
	
	/**
	 * Must be set through setOwner before the view is created, since init builds TagAdapters with
	 * it as their Context; toasts, dialogs and the InitActivity launch also use it.
	 */
	Activity owner;
	View rootView;
	TextView btn_close;
	TextView btn_ok;
	TextView btn_lunch;
	TextView btn_supper;
	TextView btn_night;
	TextView btn_loc;
	TextView txt_loc;
	GridView gv_selectedtags;
	GridView gv_tags;
	ImageView im_arrow;
	TagAdapter seladapter;
	TagAdapter tagadapter;
	
	/**
	 * The activity being composed; it is given to UserManager through setNewacti before the map
	 * picker, reachable from btn_loc, reads the new activity back.
	 */
	ActivityOnly acti=new ActivityOnly();
	
	/**
	 * Adding tags caps this list at four by replacing the fourth entry, and taps remove a tag only
	 * while more than one remains.
	 */
	List<String> seltagsList;
	/**
	 * Holds server tags plus tags pushed out of the selection; it may also contain chosen tags,
	 * which are filtered out whenever the pool grid list is built.
	 */
	List<String> tagsList;
	
	public Activity getOwner() {
		return owner;
	}

	public void setOwner(Activity owner) {
		this.owner=owner;
	}
	
	
	/**
	 * A null obj means no reply arrived, so it shows a toast and goes back if the loading fragment
	 * is current. Otherwise it parses a PublishRet. Success stores the server's id on acti,
	 * registers acti again and switches to "weixin". Not-logged-in starts InitActivity, clears the
	 * fragment manager and finishes the host. Other codes are ignored.
	 */
	Handler publishhandle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj==null){
				Utilities.showToast("网络连接失败！", owner);
				if (MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading")) {
					MainFragmanager.getInstance().chgFragment(R.id.frame_signuplogin, "back");
				}
			}else{
				Type retType = new TypeToken<PublishRet>() {}.getType();
				PublishRet ret=new JsonUtil().StringFromJson((String) msg.obj,retType);
				switch (ret.getRetCode()) {
				case AuthConst.RESPONSE_SUCCESS:
					acti.setId(ret.getActiid());
					UserManager.instance().setNewacti(acti);
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "weixin");
					break;
				case AuthConst.RESPONSE_FAIL:
					AlertDialog.Builder builder = new AlertDialog.Builder(owner);
					builder.setTitle(owner.getResources().getString(R.string.app_publish_title))
							.setMessage(owner.getResources().getString(R.string.app_publish_fail))
							.setPositiveButton(owner.getResources().getString(R.string.app_ok), null).show();
					break;
				case AuthConst.RESPONSE_NOT_LOGIN:
					Intent it = new Intent(owner, InitActivity.class);
					owner.startActivity(it);
					MainFragmanager.getInstance().clear();
					owner.finish();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * Handles replies to the tag request in the same way as publishhandle. On success the server
	 * list replaces tagsList, and initGridView rebuilds both grids with new adapters.
	 */
	Handler gettagshandle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj==null){
				Utilities.showToast("网络连接失败！", owner);
				if (MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading")) {
					MainFragmanager.getInstance().chgFragment(R.id.frame_signuplogin, "back");
				}
			}else{
				Type retType = new TypeToken<TagsRet>() {}.getType();
				TagsRet ret=new JsonUtil().StringFromJson((String) msg.obj,retType);
				switch (ret.getRetCode()) {
					case AuthConst.RESPONSE_SUCCESS:
						tagsList=ret.getTagsList();
						initGridView();
						break;
					case AuthConst.RESPONSE_FAIL:
						AlertDialog.Builder builder = new AlertDialog.Builder(owner);
						builder.setTitle(owner.getResources().getString(R.string.app_publish_title))
								.setMessage(owner.getResources().getString(R.string.app_publish_gettags_fail))
								.setPositiveButton(owner.getResources().getString(R.string.app_ok), null).show();
						break;
					case AuthConst.RESPONSE_NOT_LOGIN:
						Intent it = new Intent(owner, InitActivity.class);
						owner.startActivity(it);
						MainFragmanager.getInstance().clear();
						owner.finish();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		}
	};	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated again on every call, so acti's content and time are also reset to
		// the defaults below each time.
		rootView=inflater.inflate(R.layout.frag_publish_win, container, false);
		btn_close=(TextView) rootView.findViewById(R.id.btn_publish_close);
		btn_ok=(TextView) rootView.findViewById(R.id.btn_publish_ok);
		btn_lunch=(TextView) rootView.findViewById(R.id.btn_publish_lunch);
		btn_supper=(TextView) rootView.findViewById(R.id.btn_publish_supper);
		btn_night=(TextView) rootView.findViewById(R.id.btn_publish_night);
		btn_loc=(TextView) rootView.findViewById(R.id.btn_publish_curloc_bg);
		btn_loc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainFragmanager.getInstance().chgFragment(R.id.frame_main, "selmap");
			}
		});
		txt_loc=(TextView) rootView.findViewById(R.id.txt_publish_curloc);
		gv_selectedtags=(GridView) rootView.findViewById(R.id.gv_publish_content); 
		gv_tags=(GridView) rootView.findViewById(R.id.gv_publish_content_sel); 
		// The pool grid starts hidden; taps on im_arrow toggle it.
		gv_tags.setVisibility(View.INVISIBLE);
		im_arrow=(ImageView) rootView.findViewById(R.id.im_arrow);
		im_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(gv_tags.getVisibility()==View.VISIBLE)gv_tags.setVisibility(View.INVISIBLE);
				else gv_tags.setVisibility(View.VISIBLE);
			}
		});
		
		// Seeds acti from the logged-in user and the current location; the map picker may later
		// change the coordinates, city and district, and refresh copies the last two into txt_loc.
		acti.setActi_owner(UserManager.instance().getUser().getId());
		acti.setActi_latitude(UserManager.instance().getMyloc().getLat());
		acti.setActi_longitude(UserManager.instance().getMyloc().getLng());
		acti.setActi_city(UserManager.instance().getMyloc().getCity());
		acti.setActi_district(UserManager.instance().getMyloc().getDistrict());
		// Content stores tags joined by semicolons; the leading separator yields an empty piece
		// that getseltagsList drops, so the default selection has exactly one tag.
		acti.setActi_content(";朋友聊天");
		// The time must equal a time button's text, ignoring case, for refreshButton to highlight
		// that button.
		acti.setActi_time("今日午餐");
		UserManager.instance().setNewacti(acti);
		// init reads acti's content into seltagsList, so it must run after the defaults above are
		// set.
		init();
		refreshButton();
		refresh();
		return rootView;
	}
	/**
	 * Compares each time button's label with acti's time; the match gets the first color and the
	 * others get the second, so a time matching no label leaves all three dimmed.
	 */
	private void refreshButton(){
		if(btn_lunch.getText().toString().equalsIgnoreCase(acti.getActi_time())){
			btn_lunch.setTextColor(Color.parseColor("#138b56"));
		}else{
			btn_lunch.setTextColor(Color.parseColor("#cce0d5"));
		}
		if(btn_supper.getText().toString().equalsIgnoreCase(acti.getActi_time())){
			btn_supper.setTextColor(Color.parseColor("#138b56"));
		}else{
			btn_supper.setTextColor(Color.parseColor("#cce0d5"));
		}
		if(btn_night.getText().toString().equalsIgnoreCase(acti.getActi_time())){
			btn_night.setTextColor(Color.parseColor("#138b56"));
		}else{
			btn_night.setTextColor(Color.parseColor("#cce0d5"));
		}
	}
	/**
	 * Creates new adapters on each call. The chosen grid gets a copy of seltagsList, and the pool
	 * grid (flag 1, which adds a trailing add cell) gets tagsList without chosen tags. It runs
	 * once from init with an empty pool and again when tags arrive.
	 */
	public void initGridView(){
		List<String>vtaglist=new ArrayList<String>();
		for(String s:seltagsList){
			vtaglist.add(s);
		}

		seladapter=new TagAdapter(owner,vtaglist, 0,this);
		gv_selectedtags.setAdapter(seladapter);
		gv_selectedtags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Taps are ignored while one tag remains, so the selection cannot become empty
				// this way; the removed tag returns to the pool unless it is already there.
				if(seltagsList.size()>1){
					TextView txt_item = (TextView) view.findViewById(R.id.txt_item);
					seltagsList.remove(txt_item.getText().toString());
					if(!tagsList.contains(txt_item.getText().toString()))tagsList.add(txt_item.getText().toString());
					refreshGridView();
				}
			}
		});
		gv_selectedtags.setSelector(new ColorDrawable(Color.TRANSPARENT));

		
		List<String>vtaglist1=new ArrayList<String>();
		for(String s:tagsList){
			if(!seltagsList.contains(s))vtaglist1.add(s);
		}
		tagadapter=new TagAdapter(owner,vtaglist1, 1,this);
		gv_tags.setAdapter(tagadapter);
		gv_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				TextView txt_item = (TextView) view.findViewById(R.id.txt_item);
				// Only the trailing add cell lacks txt_item, so a tap on it opens the "addnewtag"
				// fragment instead of choosing a tag.
				if(txt_item==null){
					TextView txt_add = (TextView) view.findViewById(R.id.txt_add);
					if(txt_add!=null){
						MainFragmanager.getInstance().chgFragment(R.id.frame_main, "addnewtag");
					}
				}else{
					// A fifth choice displaces the fourth (index 3) back to the pool: with A, B,
					// C, D chosen, picking E gives A, B, C, E.
					if(seltagsList.size()>=4){
						String s=seltagsList.remove(3);
						if(!tagsList.contains(s))tagsList.add(s);
					}
					seltagsList.add(txt_item.getText().toString());
					refreshGridView();
				}
			}

		});
		gv_tags.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Gives the chosen adapter the live seltagsList, rebuilds the filtered pool list and notifies
	 * both grids; the adapters must already exist from initGridView.
	 */
	private void refreshGridView(){
		seladapter.setList(seltagsList);
		seladapter.notifyDataSetChanged();
		
		List<String>vtaglist1=new ArrayList<String>();
		for(String s:tagsList){
			if(!seltagsList.contains(s))vtaglist1.add(s);
		}
		tagadapter.setList(vtaglist1);
		tagadapter.notifyDataSetChanged();
	}

	/**
	 * Splits content on semicolons and keeps the non-empty pieces, so "a;b;" gives [a, b] and an
	 * empty content gives an empty list.
	 */
	private List<String> getseltagsList(){
		List<String> ret= new ArrayList<String>();
		List<String> tmp=Arrays.asList(acti.getActi_content().split(";"));
		for(String s:tmp){
			if(s.length()>0)ret.add(s);		
		}
		return ret;
	}
	private void init(){
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close, ok and time buttons skip taps that Utilities.isFastDoubleClick flags,
				// so a quick second tap does not navigate, publish or reselect twice.
				if(!Utilities.isFastDoubleClick()){
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
				}
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utilities.isFastDoubleClick()){
					// Content is rebuilt from the current selection just before validation. A
					// non-empty result from ValidationManager is shown in a dialog; otherwise acti
					// is posted and publishhandle receives the reply.
					acti.setActi_content(getActiContent());
					String errstr= ValidationManager.instance().valid(acti, OptConst.OPT_ADD);
					if(errstr.length()>0){
						AlertDialog.Builder builder = new AlertDialog.Builder(owner);
						builder.setTitle(getResources().getString(R.string.app_publish_title))
								.setMessage(errstr)
								.setPositiveButton(getResources().getString(R.string.app_ok), null).show();
					}else Utilities.SimpleSendMsg("/app/acti/publish", "acti",WriteJson.getJsonData(acti), publishhandle);
				}
			}
		});
		btn_lunch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utilities.isFastDoubleClick()){
					acti.setActi_time(btn_lunch.getText().toString());
					refreshButton();
				}
			}
		});
		btn_supper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utilities.isFastDoubleClick()){
					acti.setActi_time(btn_supper.getText().toString());
					refreshButton();
				}
			}
		});
		btn_night.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utilities.isFastDoubleClick()){
					acti.setActi_time(btn_night.getText().toString());
					refreshButton();
				}
			}
		});
		// The pool starts empty so initGridView can build both adapters at once; the tag request
		// then refills the pool through gettagshandle.
		seltagsList= getseltagsList();
		tagsList= new ArrayList<String>();
		initGridView();
		Utilities.SimpleSendMsg("/app/user/gettags", null, null, gettagshandle);

	}
	/**
	 * Appends a semicolon after every tag, so [a, b] becomes "a;b;", which getseltagsList parses
	 * back to [a, b].
	 */
	private String getActiContent(){
		StringBuilder ret=new StringBuilder();
		for(String s:seltagsList){
			ret.append(s+";");
		}
		return ret.toString();
	}	
	/**
	 * City and district are joined with no separator.
	 */
	public void refresh(){
		txt_loc.setText(acti.getActi_city()+acti.getActi_district());
	}
	/**
	 * Adds a tag from outside this fragment with the same four-tag cap as the pool grid; the
	 * adapters must already exist, because refreshGridView uses them.
	 */
	public void addtag(String tag){
		if(seltagsList.size()>=4){
			String s=seltagsList.remove(3);
			if(!tagsList.contains(s))tagsList.add(s);
		}
		seltagsList.add(tag);
		refreshGridView();
	}	
}
