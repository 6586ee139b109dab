/*
 * Switches the fragments of the main screen by string tag. It tracks which page is on top through
 * the inherited currentTag, and originalTag holds the page beneath a loading overlay. Most pages
 * are added on top of the page below, not swapped in, so a "back" request removes the top fragment
 * and shows a fixed parent page. Some parent pages are also refreshed. A static instance, replaced
 * by each newInstance call, lets other code reach the manager through getInstance. clear() empties
 * the first page's map data and resets the user and activity records.
 */
package com.mivivik.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.mivivik.R;
import com.mivivik.activity.ActivityManager;
import com.mivivik.common.AbstractFragmanager;
import com.mivivik.component.LoadingFrag;
import com.mivivik.user.UserManager;

public class MainFragmanager extends AbstractFragmanager{
	public MainFragmanager(Activity owner) {
		super(owner);
	}
	/**
	 * Holds only the manager built by the most recent newInstance call. getInstance returns null
	 * before the first call, and the cast assumes inst was set through newInstance.
	 */
	public static AbstractFragmanager inst = null;
	public static MainFragmanager newInstance(Activity owner){
		inst = new MainFragmanager(owner);
		return (MainFragmanager) inst;
	}
	
	public static MainFragmanager getInstance(){
		return (MainFragmanager) inst;
	}

	@Override
	public void chgFragment(int r_frame,String tag) {
		// A fragment already registered under the tag is only re-attached (the final else), and
		// currentTag is left unchanged. Every branch below runs only when no fragment carries that
		// tag.
		Fragment frg = fragmentManager.findFragmentByTag(tag);
		if (frg == null) {
			// "firstpage" is the only tag that builds a fragment and falls through to the replace
			// step. Unknown tags leave frg null and change nothing.
			if (tag.equalsIgnoreCase("firstpage")) {
				frg = new FirstPageFrag();
				((FirstPageFrag)frg).setOwner(owner);
			}
			else if(tag.equalsIgnoreCase("back")){
				//返回事件在此进行拦截并转换为本fragmanager内定义的跳转事件
				if(currentTag.equalsIgnoreCase("loading")){
					//若当前页为loading页，则还原至loading页之前页
					Fragment oldfrg = fragmentManager.findFragmentByTag(currentTag);
					if (oldfrg != null) {
						FragmentTransaction tra = fragmentManager.beginTransaction();
						tra.remove(oldfrg);
						tra.commit();	
					}
					currentTag = originalTag;
					oldfrg = fragmentManager.findFragmentByTag(currentTag);
					if (oldfrg != null) {
						FragmentTransaction tra = fragmentManager.beginTransaction();
						tra.show(oldfrg);
						tra.commit();
					}
					return;
				}
				//headinfo->myinfo(刷新myinfo）
				else if (currentTag.equalsIgnoreCase("headinfo")) {
					
					Fragment oldfrg = fragmentManager.findFragmentByTag("headinfo");
					if (oldfrg != null) {
						FragmentTransaction tra = fragmentManager.beginTransaction();
						tra.setCustomAnimations(R.animator.fragment_slide_left_enter,
								R.animator.fragment_slide_left_exit);
						tra.remove(oldfrg);

						tra.commit();	
					}
					currentTag = "myinfo";
					showCurrentTag();
					Fragment curfrg = fragmentManager.findFragmentByTag(currentTag);
					if (curfrg != null) {
						((AccountFrag)curfrg).refresh();
					}
					return;
				}
				//verify->myinfo(刷新myinfo）
				else if (currentTag.equalsIgnoreCase("verify")) {
					
					Fragment oldfrg = fragmentManager.findFragmentByTag("verify");
					if (oldfrg != null) {
						FragmentTransaction tra = fragmentManager.beginTransaction();
						tra.setCustomAnimations(R.animator.fragment_slide_left_enter,
								R.animator.fragment_slide_left_exit);
						tra.remove(oldfrg);

						tra.commit();	
					}
					currentTag = "myinfo";
					showCurrentTag();
					Fragment curfrg = fragmentManager.findFragmentByTag(currentTag);
					if (curfrg != null) {
						((AccountFrag)curfrg).refresh();
					}
					return;
				}
				//comment->myinfo(刷新myinfo）
				else if (currentTag.equalsIgnoreCase("comment")) {
					
					Fragment oldfrg = fragmentManager.findFragmentByTag("comment");
					if (oldfrg != null) {
						FragmentTransaction tra = fragmentManager.beginTransaction();
						tra.setCustomAnimations(R.animator.fragment_slide_left_enter,
								R.animator.fragment_slide_left_exit);
						tra.remove(oldfrg);

						tra.commit();	
					}
					currentTag = "myinfo";
					showCurrentTag();
					Fragment curfrg = fragmentManager.findFragmentByTag(currentTag);
					if (curfrg != null) {
						((AccountFrag)curfrg).refresh();
					}
					return;
				}
				//selmap->publish(刷新publish)
				else if (currentTag.equalsIgnoreCase("selmap")) {
					Fragment oldfrg = fragmentManager.findFragmentByTag("selmap");
					if (oldfrg != null) {
						FragmentTransaction tra = fragmentManager.beginTransaction();
						tra.setCustomAnimations(R.animator.fragment_slide_left_enter,
								R.animator.fragment_slide_left_exit);
						tra.remove(oldfrg);
						tra.commit();	
					}
					currentTag = "publish";
					
					showCurrentTag();
					Fragment curfrg = fragmentManager.findFragmentByTag(currentTag);
					
					if (curfrg != null) {
						((PublishFrag) curfrg).refresh();
					}
					return;
				}
				//addnewtag->publish
				else if (currentTag.equalsIgnoreCase("addnewtag")) {
					Fragment oldfrg = fragmentManager.findFragmentByTag("addnewtag");
					// The new tag is read before the fragment is removed. Only a non-empty tag is
					// added to the PublishFrag before its refresh.
					String newtag=((AddNewtagFrag)oldfrg).getNewtag();
					if (oldfrg != null) {
						FragmentTransaction tra = fragmentManager.beginTransaction();
						tra.setCustomAnimations(R.animator.fragment_slide_left_enter,
								R.animator.fragment_slide_left_exit);
						tra.remove(oldfrg);
						tra.commit();	
					}
					currentTag = "publish";
					
					showCurrentTag();
					Fragment curfrg = fragmentManager.findFragmentByTag(currentTag);
					
					if (curfrg != null) {
						if (newtag.length()>0) {
							((PublishFrag) curfrg).addtag(newtag);
						}
						((PublishFrag) curfrg).refresh();
					}
					return;
				}
				
				else if (currentTag.equalsIgnoreCase("weixin2")) {
					Fragment oldfrg = fragmentManager.findFragmentByTag("weixin2");
					if (oldfrg != null) {
						FragmentTransaction tra = fragmentManager.beginTransaction();
						tra.setCustomAnimations(R.animator.fragment_slide_bottom_enter,
								R.animator.fragment_slide_bottom_exit);
						tra.remove(oldfrg);
						tra.commit();	
					}
					currentTag = "mypublish";
					
					showCurrentTag();
					return;
				}
				
				// Default case: any other page is removed and the first page is shown and
				// refreshed. publish and weixin leave by sliding out the bottom, the same way they
				// came in, and all others slide left. The status bar color is set back for the
				// first page.
				Fragment oldfrg = fragmentManager.findFragmentByTag(currentTag);
				if (oldfrg != null) {
					FragmentTransaction tra = fragmentManager.beginTransaction();
					if(currentTag.compareToIgnoreCase("publish")==0||currentTag.compareToIgnoreCase("weixin")==0){
						tra.setCustomAnimations(R.animator.fragment_slide_bottom_enter,
								R.animator.fragment_slide_bottom_exit);
					}else{
						tra.setCustomAnimations(R.animator.fragment_slide_left_enter,
								R.animator.fragment_slide_left_exit);
					}
					tra.remove(oldfrg);
					tra.commit();	
				}
				currentTag = "firstpage";
				showCurrentTag();
				((MivivikMainActivity)owner).setStatusBarColor("#138b56");
				Fragment curfrg = fragmentManager.findFragmentByTag("firstpage");
				
				if (curfrg != null) {
					((FirstPageFrag) curfrg).refresh();
				}
				
				return;
			}
			else if(tag.equalsIgnoreCase("publish")){
				PublishFrag frg1 = new PublishFrag();
				frg1.setOwner(owner);
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.setCustomAnimations(R.animator.fragment_slide_bottom_enter,
						R.animator.fragment_slide_bottom_exit);
				tra.add(r_frame, frg1,tag);
				currentTag = tag;
				tra.commit();
				((MivivikMainActivity)owner).setStatusBarColor("#ffffff");
		
				return;
			}else if (tag.equalsIgnoreCase("weixin")) {
				// The publish page is removed before WeixinFrag is added, so WeixinFrag takes its
				// place. A later back then reaches the first page through the default case.
				Fragment oldfrg = fragmentManager
						.findFragmentByTag("publish");
				if (oldfrg != null) {
					FragmentTransaction tra = fragmentManager
							.beginTransaction();
					tra.setCustomAnimations(R.animator.fragment_slide_bottom_enter,
							R.animator.fragment_slide_bottom_exit);
					tra.remove(oldfrg);
					tra.commit();
				}
				WeixinFrag frg1 = new WeixinFrag();
				frg1.setOwner(owner);
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.setCustomAnimations(R.animator.fragment_slide_bottom_enter,
						R.animator.fragment_slide_bottom_exit);
				tra.add(r_frame, frg1, tag);
				currentTag = tag;
				tra.commit();

				return;
			}
			else if (tag.equalsIgnoreCase("weixin2")) {
				WeixinFrag frg1 = new WeixinFrag();
				frg1.setOwner(owner);
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.setCustomAnimations(R.animator.fragment_slide_bottom_enter,
						R.animator.fragment_slide_bottom_exit);
				tra.add(r_frame, frg1, tag);
				currentTag = tag;
				tra.commit();
				return;
			}
			else if(tag.equalsIgnoreCase("myinfo")){
				AccountFrag frg1 = new AccountFrag();
				frg1.setOwner(owner);
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.setCustomAnimations(R.animator.fragment_slide_left_enter,
						R.animator.fragment_slide_left_exit);
				tra.add(r_frame, frg1, tag);
				currentTag = tag;
				tra.commit();
				((MivivikMainActivity)owner).setStatusBarColor("#ffffff");
				return;
			}
			else if(tag.equalsIgnoreCase("headinfo")){
				HeadInfoFrag frg1 = new HeadInfoFrag();
				frg1.setOwner(owner);
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.setCustomAnimations(R.animator.fragment_slide_left_enter,
						R.animator.fragment_slide_left_exit);
				tra.add(r_frame, frg1, tag);
				currentTag = tag;
				tra.commit();
				return;
			}
			else if(tag.equalsIgnoreCase("mypublish")){
				MypublishFrag frg1 = new MypublishFrag();
				frg1.setOwner(owner);
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.setCustomAnimations(R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_left_exit);
				tra.add(r_frame, frg1, tag);
				currentTag = tag;
				tra.commit();
				((MivivikMainActivity)owner).setStatusBarColor("#ffffff");
				return;
			}
			
			else if(tag.equalsIgnoreCase("otherpublish")){
				OtherpublishFrag frg1 = new OtherpublishFrag();
				frg1.setOwner(owner);
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.setCustomAnimations(R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_left_exit);
				tra.add(r_frame, frg1, tag);
				currentTag = tag;
				tra.commit();
				((MivivikMainActivity)owner).setStatusBarColor("#ffffff");
				return;
			}
			else if(tag.equalsIgnoreCase("verify")){
				VerifyFrag frg1 = new VerifyFrag();
				frg1.setOwner(owner);
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.setCustomAnimations(R.animator.fragment_slide_left_enter,
						R.animator.fragment_slide_left_exit);
				tra.add(r_frame, frg1, tag);
				currentTag = tag;
				tra.commit();
				return;
			}
			else if(tag.equalsIgnoreCase("comment")){
				CommentFrag frg1 = new CommentFrag();
				frg1.setOwner(owner);
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.setCustomAnimations(R.animator.fragment_slide_left_enter,
						R.animator.fragment_slide_left_exit);
				tra.add(r_frame, frg1, tag);
				currentTag = tag;
				tra.commit();
				return;
			}
			else if(tag.equalsIgnoreCase("selmap")){
				// The first page's map view is hidden before the location-picker map is added on
				// top of it.
				Fragment curfrg = fragmentManager.findFragmentByTag("firstpage");
				if (curfrg != null) {
					((FirstPageFrag) curfrg).hideMapView();
				}
				SelectLocMapFrag frg1 = new SelectLocMapFrag();
				frg1.setOwner(owner);
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.setCustomAnimations(R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_left_exit);
				tra.add(r_frame, frg1, tag);
				currentTag = tag;
				tra.commit();
				return;
			}
			
			else if(tag.equalsIgnoreCase("addnewtag")){
				AddNewtagFrag frg1 = new AddNewtagFrag();
				frg1.setOwner(owner);
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.setCustomAnimations(R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_left_exit);
				tra.add(r_frame, frg1, tag);
				currentTag = tag;
				tra.commit();
				return;
			}
			
			else if(tag.equalsIgnoreCase("loading")){
				//记录当前页，并在其上添加等待frame
				frg = new LoadingFrag();
				((LoadingFrag)frg).setOwner(owner);
				originalTag = currentTag;
				FragmentTransaction tra = fragmentManager.beginTransaction();
				currentTag = tag;
				tra.add(r_frame, frg,tag);
				tra.commit();
				return;
			}
			
			//frg为空时走replace处理
			if (frg != null) {
				FragmentTransaction tra = fragmentManager.beginTransaction();
				// Replace removes the fragments already in r_frame, unlike the add used by the
				// other tags.
				tra.replace(r_frame, frg,tag);
				currentTag = tag;
				tra.commit();
			}	
		}
		//frg不为空时走attach处理
		else {
			if (frg != null) {
				
				FragmentTransaction tra = fragmentManager.beginTransaction();
				tra.attach(frg).commit();
				
			}
		}
		
		
	}

	/**
	 * Only "firstpage" does anything here; any other tag is ignored.
	 */
	public void refresh(String tag) {
		if (tag.equalsIgnoreCase("firstpage")) {
			Fragment curfrg = fragmentManager.findFragmentByTag("firstpage");
			if (curfrg != null) {
				((FirstPageFrag) curfrg).refresh();
			}
		}
	
	}

	/**
	 * Empties the first page's map grid and map if that page exists. Then the current user and the
	 * recorded activities are cleared whether or not the page exists.
	 */
	public void clear() {
		Fragment curfrg = fragmentManager.findFragmentByTag("firstpage");
		if (curfrg != null) {
			((FirstPageFrag) curfrg).getMapgrid().clear();
			((FirstPageFrag) curfrg).getaMap().clear();
		}	
		//清除用户信息
		UserManager.instance().clear();
		//清除记录的Activity
		ActivityManager.instance().clear();
	}
	
	/**
	 * Shows the fragment tagged currentTag, if one exists, so that a parent page that was hidden
	 * becomes visible again after a back move.
	 */
	private void showCurrentTag(){
		Fragment curfrg = fragmentManager.findFragmentByTag(currentTag);
		if (curfrg != null) {
			FragmentTransaction tra = fragmentManager.beginTransaction();
			tra.show(curfrg);
			tra.commit();
		}
	}
	
	
	
}
