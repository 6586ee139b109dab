/*
 * Page for typing a new tag. OK stores the text in newtag and Back clears it; both then return
 * through MainFragmanager's "back" step. Whoever calls getNewtag afterwards gets either the
 * entered tag or an empty string. The view is inflated once and reused on later onCreateView
 * calls.
 */
package com.mivivik.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivik.R;

import java.io.UnsupportedEncodingException;

public class AddNewtagFrag extends Fragment{
	Activity owner;
	View rootView;
	EditText et_newtag;
	String newtag = "";
	
	public String getNewtag() {
		return newtag;
	}

	public Activity getOwner() {
		return owner;
	}

	public void setOwner(Activity owner) {
		this.owner = owner;
	}	
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_addtag, container, false);
			
			et_newtag = (EditText)rootView.findViewById(R.id.et_newtag);
			
			TextView btn_back = (TextView)rootView.findViewById(R.id.btn_addtag_back);
			btn_back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {	
					// Cancelling leaves an empty tag, so an earlier entry is not read as the
					// result.
					newtag = "";
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
				}
			});
			
			TextView btn_ok = (TextView)rootView.findViewById(R.id.btn_addtag_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					String text = et_newtag.getText().toString();			
					try {
						// In GBK a Chinese character takes 2 bytes and an ASCII character 1, so
						// the 10-byte limit allows 5 Chinese characters or 10 letters. A tag that
						// is too long never reaches newtag, and the page stays open.
						if(text.getBytes("GBK").length > 10){
							new AlertDialog.Builder(owner)
							.setTitle(getResources().getString(R.string.app_publish_title))
							.setMessage("标签不能超过5个汉字或10个字符。")
							.setPositiveButton(getResources().getString(R.string.app_ok),  null)
							.show();
							return;
							
						}
					} catch (UnsupportedEncodingException e) {
						// If GBK is unavailable, the tag is not stored and the page stays open.
						e.printStackTrace();
						return;
					}
					// Stored only after the length check; an empty text passes and is stored as
					// "".
					newtag = text;
					MainFragmanager.getInstance().chgFragment(R.id.frame_main, "back");
				}
			});
		}else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;		
	}
}
