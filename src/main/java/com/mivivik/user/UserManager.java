/*
 * Caches the signed-in user, other users keyed by id, and one photo loader per user id, all
 * reached through a lazily created single instance. A photo loader is built the first time a
 * user's photo is loaded and is then reused. getMyphoto returns that loader's bitmap, or
 * ImageLoader.defaultphoto if none exists yet. clear releases every cached loader, then empties
 * the photo and user maps.
 */
package com.mivivik.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mivivik.common.Utility.ImageLoader;
import com.mivivik.common.bean.acti.ActivityOnly;
import com.mivivik.common.bean.acti.ActivityRet;
import com.mivivik.common.bean.user.UserInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存用户相关信息
 */
public class UserManager {
	/**
	 * Set on the first instance() call and reused afterwards.
	 */
	private static UserManager inst;
	UserInfo user;
	/**
	 * Created together with the manager; getMyloc hands out this same object.
	 */
	UserLoc myloc = new UserLoc();
	ActivityRet userOther;
	ActivityOnly newacti;
	public UserLoc getMyloc() {
		return myloc;
	}
	ImageLoader tmpImage;
	Map<String,UserInfo> mapUserList = new ConcurrentHashMap<String, UserInfo>(); //users keyed by id
	/**
	 * Keys are ids turned into strings with ""+id, so user 42 is stored under "42". The current
	 * user's photo and other users' photos share this one map.
	 */
	Map<String, ImageLoader> userphoto = new ConcurrentHashMap<String, ImageLoader>();
	
	public UserInfo getUser() {
		// Creates an empty UserInfo on first use, so this getter does not return null.
		if (user == null) {
			user = new UserInfo();
		}
		return user;
	}
	public ImageLoader getTmpImage() {
		return tmpImage;
	}
	public void setTmpImage(ImageLoader tmpImage) {
		this.tmpImage = tmpImage;
	}
	public void setUser(UserInfo user) {
		this.user = user;
	}
	public static UserManager instance() {
		if (inst == null) {
			inst = new UserManager();
		}
		return inst;
	}
	public Map<String,UserInfo> getMapUserList() {
		return mapUserList;
	}
	public ActivityRet getUserOther() {
		return userOther;
	}
	public void setUserOther(ActivityRet userOther) {
		this.userOther = userOther;
	}	
	public void loadMyphoto(ImageView im,Activity ac) {	
		// The photo URL is read only when no loader is cached for this id. A URL changed later
		// does not rebuild the loader.
		ImageLoader myphoto = userphoto.get(""+user.getId());
		if (myphoto == null) {
			myphoto = new ImageLoader(user.getUser_photo());
			userphoto.put(""+user.getId(), myphoto);
		}
		myphoto.load(im,ac);
	}
	
	public Bitmap getMyphoto() {
		ImageLoader myphoto = userphoto.get(""+user.getId());
		// Falls back to the default bitmap until loadMyphoto has cached a loader for the current
		// id.
		return  myphoto==null?ImageLoader.defaultphoto:myphoto.getBmp();
	}
	
	//photo loaders are cached by user id
	public void loadOtherphoto(int uid,String photourl,ImageView imgview,Activity ac) {
		// photourl is used only when no loader is cached under uid yet.
		ImageLoader otherphoto = userphoto.get(""+uid);
		if (otherphoto == null) {
			otherphoto = new ImageLoader(photourl);
			userphoto.put(""+uid, otherphoto);
		}	
		otherphoto.load(imgview, ac);
	}
	
	public ActivityOnly getNewacti() {
		return newacti;
	}
	public void setNewacti(ActivityOnly newacti) {
		this.newacti = newacti;
	}
	
	public Map<String,ImageLoader> getUserphoto() {
		return userphoto;
	}
	public void clear() {//releases all cached photos and users
		// Each loader is released before the maps are emptied, so the next load builds a new one.
		// The current user and myloc are kept.
		Set<String> keyset = userphoto.keySet();
		for (String key : keyset) {
			ImageLoader iml = userphoto.get(key);
			iml.release();
		}
		userphoto.clear();
		mapUserList.clear();
	}
}
