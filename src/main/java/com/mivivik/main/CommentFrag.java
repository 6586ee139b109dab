/*
 * Screen that collects a free-text comment and posts it to the server. The done button wraps the
 * text in a Comment, serializes it with WriteJson and passes it to Utilities.SimpleSendMsg with
 * updatehandle as the callback. The reply arrives as a Message whose obj is a JSON string or null,
 * and updatehandle decodes it into a Result to pick a dialog, a navigation step or a return to
 * InitActivity. setOwner must be called before any reply arrives, since every dialog and toast is
 * built on owner.
 */
package com.mivivik.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mivivik.R;
import com.mivivik.common.AuthConst;
import com.mivivik.common.Utility.JsonUtil;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.Result;
import com.mivivik.common.bean.user.Comment;

import java.lang.reflect.Type;

public class CommentFrag extends Fragment{

	/**
	 * Host activity for dialogs, toasts and starting InitActivity; it comes from setOwner, not
	 * from getActivity().
	 */
	Activity owner;
	View 	 rootView;// for cache view
	TextView btn_back;
	Button btn_done;

	EditText et_comment;

	public Activity getOwner() {
		return owner;
	}
	public void setOwner(Activity owner) {
		this.owner = owner;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls, so typed text survives when the
		// fragment is shown again; views and listeners are wired only on this first pass.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_comment, container, false);

			btn_back = (TextView) rootView.findViewById(R.id.btn_comment_back);
			btn_back.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if(!Utilities.isFastDoubleClick()){
						MainFragmanager.getInstance().chgFragment(R.id.frame_main ,
							    "back" );
					}
				}
			   });
			btn_back.setClickable(true);
			btn_done = (Button) rootView.findViewById(R.id.btn_comment_done);
			btn_done.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if(!Utilities.isFastDoubleClick()){

						Comment comment = new Comment();
						// et_comment is assigned further down but is read only on click, after
						// onCreateView has set it; the text is sent as typed, with no check for
						// empty input.
						comment.setComment(et_comment.getText().toString());
						Utilities.SimpleSendMsg("/app/user/addcomment", "comment", WriteJson.getJsonData(comment), updatehandle);
					}
				}
			   });
			et_comment =(EditText)rootView.findViewById(R.id.et_comment);

			refresh();
			init();

		}else{
			// A cached view can still be attached to its previous container, and adding a view
			// that already has a parent throws, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void init() {
	}

	public void refresh() {
	}

	Handler updatehandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// A null obj is treated as a network failure: a toast is shown and, if the current tag
        	// is "loading", MainFragmanager is asked to go back in frame_signuplogin.
        	if(msg.obj == null){
        		Utilities.showToast("网络连接失败！", owner);
        		if (MainFragmanager.getInstance().currentTag.equalsIgnoreCase("loading")) {
            		MainFragmanager.getInstance().chgFragment(R.id.frame_signuplogin, "back");
            	}
        	}else{
	        	// MSG format json
	     		Type rettype = new TypeToken<Result>() {}.getType();

	    		Result ret = new JsonUtil().StringFromJson((String)msg.obj, rettype);
	    		switch(ret.getRetCode()){
	    		case AuthConst.RESPONSE_FAIL:
	    			new AlertDialog.Builder(owner)
	    			     .setTitle(owner.getResources().getString(R.string.app_save))
		                 .setMessage(owner.getResources().getString(R.string.app_save_error))
		                 .setPositiveButton(owner.getResources().getString(R.string.app_ok), null)
		                 .show();
	    			break;
	    		case AuthConst.RESPONSE_SUCCESS:
	    			new AlertDialog.Builder(owner)
			            .setTitle(owner.getResources().getString(R.string.app_save))
		                .setMessage(owner.getResources().getString(R.string.app_save_ok))
		                .setPositiveButton( owner.getResources().getString(R.string.app_ok),
		                					new DialogInterface.OnClickListener() {
		                                        public void onClick(DialogInterface dialog, int id) {
		                                        	if (!Utilities.isFastDoubleClick()) {
		                                        		MainFragmanager.getInstance().chgFragment(R.id.frame_main ,
		                                					     "back" );
		                                        	}
		                                        }
		                                    }).show();
	    			break;
	    		// A duplicate-user code gets no handling here, so no feedback is shown.
	    		case AuthConst.RESPONSE_USER_DOUBLE:
	    			break;
	    		case AuthConst.RESPONSE_NOT_LOGIN:
	    			// Not logged in: InitActivity is started, the fragment history is cleared and
	    			// the host activity is finished.
	    			Intent it = new Intent(owner, InitActivity.class);
	    			owner.startActivity(it);
	    			// clear history fragments and finish the activity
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
}
