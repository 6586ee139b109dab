/*
 * Turns a list of tag labels into grid cells, inflating a new view for every position. flag picks
 * one of three modes: 0 shows plain items, 1 shows recolored items plus a trailing add cell, and 2
 * uses an alternate item layout. Callers swap lists with setList and must then call
 * notifyDataSetChanged.
 */
package com.mivivik.main;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivik.R;

import java.util.List;

public class TagAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<String> list; 
	int flag=0;
	private Fragment owner;
	@Override
	public int getCount() {
		// In mode 1 three tags give four cells, the last being the add cell at position
		// list.size().
		if(flag==1)return list.size()+1;
		else return list.size();
	}
	public void setList(List<String> list){
		this.list=list;
	}
	@Override
	public Object getItem(int arg0) {
		// Items and ids are not exposed, so click handlers must read the label from the cell's
		// view.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public TagAdapter(Context context, List<String> vlist, int vflag, Fragment parent){
		mInflater = LayoutInflater.from(context);
		flag=vflag;
		owner=parent;
		list=vlist;
	}
	/**
	 * convertView is ignored, so a new view is inflated for every position. The add cell has no
	 * txt_item, which is how click handlers tell it apart from tags.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(flag==1&&position==list.size()){
			view = mInflater.inflate(R.layout.add_tag, null);
		}else if(flag==2){
			view = mInflater.inflate(R.layout.tag_item2, null);
			TextView txt_item = (TextView) view.findViewById(R.id.txt_item2);
			txt_item.setText(list.get(position));
		}else{
			view = mInflater.inflate(R.layout.tag_item, null);
			TextView txt_item = (TextView) view.findViewById(R.id.txt_item);
			txt_item.setText(list.get(position));


			if(flag==1){
				txt_item.setTextColor(Color.parseColor("#a6cab7"));
				Drawable drawable = view.getResources().getDrawable(R.drawable.bt_bg6);
				txt_item.setBackground(drawable);
			}
			ImageView im_flag=(ImageView)view.findViewById(R.id.im_flag);
			im_flag.setVisibility(View.INVISIBLE);

		}
		return view;
	}	
}
