/*
 * Switches the pages of the sign-up/login flow inside one container, keyed by string tags, and
 * keeps the visible page's tag in the inherited currentTag. Forward moves add a new fragment on
 * top with a slide animation, so earlier pages stay in the container underneath. "back" removes
 * the top fragment and steps currentTag down a fixed chain: finish page → page 2 → page 1 → main,
 * with login also returning to main. "loading" is an overlay: it saves the page below in
 * originalTag, and "back" restores that tag. One shared instance is kept in inst.
 */
package com.mivivik.fragment.signuplogin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.mivivik.R;
import com.mivivik.common.AbstractFragmanager;
import com.mivivik.component.LoadingFrag;

/**
 * 次の画面遷移クラス
 */
public class SignupLoginFragmanager extends AbstractFragmanager{
	
	// TAG
	public final static String TAG_SIGNUPLOGIN_MAIN = "main";			//メイン画像
	public final static String TAG_SIGNUPLOGIN_SIGNUP1 = "signup";		//登録名　メール等		
	public final static String TAG_SIGNUPLOGIN_SIGNUP2 = "signup1_next";	//自己情報
	public final static String TAG_SIGNUPLOGIN_SIGNUP3 = "signup2_finish";	//登録完了
	public final static String TAG_SIGNUPLOGIN_LOGIN = "login";			//ログイン画面
	
	/**
	 * Shared by the static accessors. getInstance returns null until newInstance has run, and each
	 * newInstance call replaces it.
	 */
	public static AbstractFragmanager inst = null;
	
	/**
	 * <コンストラクター>
	 * @param owner オーナー
	 */
	public SignupLoginFragmanager(Activity owner){
		super(owner);
	}	
	
	public static SignupLoginFragmanager newInstance(Activity owner){
		inst = new SignupLoginFragmanager(owner);
		return (SignupLoginFragmanager) inst;
	}	
	
	public static SignupLoginFragmanager getInstance(){
		return (SignupLoginFragmanager) inst;
	}	

	@Override
	public void chgFragment(int r_frame, String tag){
		// A fragment already registered under the tag is reattached instead of rebuilt, and this
		// lookup also runs for "back" and "loading".
		Fragment curfrg = fragmentManager.findFragmentByTag(tag);
		if(curfrg == null){
			// Tag comparisons ignore case, so "Main" also matches TAG_SIGNUPLOGIN_MAIN.
			if(tag.equalsIgnoreCase(TAG_SIGNUPLOGIN_MAIN)){
				curfrg = new SignupLoginMainFrag();
				((SignupLoginMainFrag) curfrg).setOwner(owner);

				((SignupLoginActivity)owner).setStatusBarColor("#c0c0c0");
			}else if(tag.equalsIgnoreCase(TAG_SIGNUPLOGIN_SIGNUP1)){
				curfrg = new SignupFrag1();
				((SignupFrag1) curfrg).setOwner(owner);
				
				((SignupLoginActivity)owner).setStatusBarColor("#ffffff");
			}else if(tag.equalsIgnoreCase("back")){
				// A loading overlay is undone without animation: remove it, then show the page
				// whose tag was saved when the overlay appeared.
				if(currentTag.equalsIgnoreCase("loading")){
					Fragment oldfrg = fragmentManager.findFragmentByTag(currentTag);
					if(oldfrg!=null){
				        FragmentTransaction tra = fragmentManager.beginTransaction();
			            tra.remove(oldfrg);
			            tra.commit();	
		            }
					
					currentTag = originalTag;
					oldfrg = fragmentManager.findFragmentByTag(currentTag);
					if(oldfrg!=null){
						FragmentTransaction tra = fragmentManager.beginTransaction();
						tra.show(oldfrg);
						tra.commit();
					}
					return;
				}
				Fragment oldfrg = fragmentManager.findFragmentByTag(currentTag);
				if(oldfrg!=null){
			        FragmentTransaction tra = fragmentManager.beginTransaction();
		            tra.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit);
		            tra.remove(oldfrg);
		            tra.commit();	
	            }
				
				// Steps back one page: from the finish page to page 2, from page 2 to page 1, and
				// from any other page (page 1 or login) to main, which also resets the status bar
				// color.
				if(currentTag.equalsIgnoreCase(TAG_SIGNUPLOGIN_SIGNUP3)){
					currentTag = TAG_SIGNUPLOGIN_SIGNUP2;
				}else if(currentTag.equalsIgnoreCase(TAG_SIGNUPLOGIN_SIGNUP2)){
					currentTag = TAG_SIGNUPLOGIN_SIGNUP1;
				}else{
					currentTag = TAG_SIGNUPLOGIN_MAIN;
					
					((SignupLoginActivity)owner).setStatusBarColor("#c0c0c0");
				}
				
				showCurrentTag();
				return;
			}else if(tag.equalsIgnoreCase(TAG_SIGNUPLOGIN_SIGNUP2)){
				curfrg = new SignupFrag2();
				((SignupFrag2) curfrg).setOwner(owner);
			}else if(tag.equalsIgnoreCase(TAG_SIGNUPLOGIN_SIGNUP3)){
				curfrg = new SignupFrag3();
				((SignupFrag3) curfrg).setOwner(owner);
				
		        FragmentTransaction tra = fragmentManager.beginTransaction();
	            tra.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit);
	            // Unlike the other pages, the finish page replaces everything in the frame.
	            // currentTag then becomes main, so a later Back in SignupLoginActivity closes the
	            // activity.
	            tra.replace(r_frame, curfrg, tag);
		        tra.commit();
		        
		        currentTag = TAG_SIGNUPLOGIN_MAIN;
		        return;
			}else if(tag.equalsIgnoreCase(TAG_SIGNUPLOGIN_LOGIN)){
				curfrg = new LoginFrag();
				((LoginFrag) curfrg).setOwner(owner);
				
				((SignupLoginActivity)owner).setStatusBarColor("#ffffff");
			}else if(tag.equalsIgnoreCase("loading")){
				curfrg = new LoadingFrag();
				((LoadingFrag) curfrg).setOwner(owner);

				// Saved so that "back" can return to the page under the overlay.
				originalTag = currentTag; 
				
		        FragmentTransaction tra = fragmentManager.beginTransaction();
		        currentTag = tag;
	            // Added on top without animation, and the page underneath is not removed.
	            tra.add(r_frame, curfrg, tag);	
		        tra.commit();
		        return;
			}
			
			// curfrg is still null only for a tag that matched none of the cases above, and then
			// nothing happens.
			if(curfrg != null){
		        FragmentTransaction tra = fragmentManager.beginTransaction();
	            tra.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit);
	            tra.add(r_frame, curfrg, tag);	
		        currentTag = tag;
		        tra.commit();
			}
		}else{
			if(curfrg != null){
		        FragmentTransaction tra = fragmentManager.beginTransaction();
				// attach rebuilds the view of a detached fragment; currentTag is not updated on
				// this path.
				tra.attach(curfrg).commit();
			}
		}
	}
	
	public void destroy(){
		clearImage();
	}
	
	public void clearImage(){
		// The cast holds because SignupLoginMainFrag is the only type chgFragment adds under the
		// main tag.
		SignupLoginMainFrag curfrg = (SignupLoginMainFrag) fragmentManager.findFragmentByTag(TAG_SIGNUPLOGIN_MAIN);
		if(curfrg!=null){
			curfrg.clearImage();
		}		
	}
	
	private void showCurrentTag(){
		// Shows the fragment now named by currentTag if it is still registered; a missing one is
		// skipped.
		Fragment curfrg = fragmentManager.findFragmentByTag(currentTag);
		if(curfrg!=null){
	        FragmentTransaction tra = fragmentManager.beginTransaction();
			tra.show(curfrg);
			tra.commit();
		}
	}
}
