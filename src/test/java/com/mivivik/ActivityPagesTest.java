/*
 * Robolectric tests of the two activity pages reached by tapping a map marker. The owner's page,
 * mypublish, lists partners and lets the owner select one or cancel. Another user's page,
 * otherpublish, handles joining, cancelling a join and showing a selection. Setup goes through the
 * test server's API: ownerPublishes posts as 老张 and joinAs joins as another user; server state is
 * then edited or read directly under synchronized(server). Each test logs in as the viewer, starts
 * the main screen at the same fixed position and opens an activity with open. It then checks the
 * views and also the records kept by the server and by ActivityManager.
 */
package com.mivivik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.mivivik.activity.ActivityManager;
import com.mivivik.common.ActiConst;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.acti.ActiPartner;
import com.mivivik.common.bean.acti.ActivityRet;
import com.mivivik.common.bean.acti.JoinActi;
import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.main.MainFragmanager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: my activity (partners, select one, cancel it); job 9: another's activity (join, cancel, selected). */
public class ActivityPagesTest extends AppTestBase {
	/**
	 * The published position, which joinAs callers also use to place a joiner right at the
	 * activity.
	 */
	static final float LAT = 39.93f, LNG = 116.42f;
	UserInfo owner;

	/** The owner 老张 publishes at that slot in 东城区; returns its id. */
	private int ownerPublishes(String time) {
		// The owner registers on the first call only; later calls just log back in, so one owner
		// id is kept.
		if (owner == null) owner = register("13800000001", "pw", "老张");
		else login("13800000001", "pw");
		return publish(time, "火锅;", LAT, LNG, "北京市", "东城区");
	}

	private void joinAs(String tel, int id, float lat, float lng) {
		login(tel, "pw");
		JoinActi ja = new JoinActi();
		ja.setActiid(id);
		ja.setPartner_lat(lat);
		ja.setPartner_lont(lng);
		ja.setPartner_city("北京市");
		// A reply without retCode 1 fails the test here, so later steps can take the join as
		// stored.
		assertTrue(send("/app/acti/jion", "joinacti", WriteJson.getJsonData(ja)).contains("\"retCode\":1"));
	}

	/** Taps the map marker of the activity and waits for its page to load. */
	private void open(Activity a, int id) {
		// Markers are keyed by the activity id as a string; the marker's view is found by scanning
		// the map's children for the one tagged with that marker.
		Marker m = ActivityManager.instance().getCurMarkerMap().get(id + "");
		assertNotNull("no marker for " + id, m);
		ViewGroup map = (ViewGroup) a.findViewById(R.id.map);
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i).getTag() == m) tap(map.getChildAt(i));
		settle();
	}

	private static String flag(int id) {
		// Returns the flag as the app's map holds it, which may be null; an id missing from the
		// map is an assertion failure rather than a null.
		for (ActivityRet r : ActivityManager.instance().getCurMap().values())
			if (r.getId() == id) return r.getFlag();
		throw new AssertionError("not on the map: " + id);
	}

	private ActiPartner partner(int id, int user) {
		synchronized (server) {
			for (ActiPartner p : server.partners)
				if (p.getActi_id() == id && p.getPartner_id() == user) return p;
		}
		// Null means the user has no partner record at all, as after a refused join.
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void joinAnothersActivityThenCancelTheRightOne() {
		int x = ownerPublishes("今日夜宵"), y = ownerPublishes("今日晚餐");
		UserInfo b = register("13800000002", "pw", "小李");
		login("13800000002", "pw");
		Activity a = startMain(39.9288, 116.4164);
		open(a, x);
		assertEquals("otherpublish", MainFragmanager.getInstance().currentTag);
		// The food shows without the trailing semicolon given to publish, and city and district
		// are joined with no space between them.
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("老张", "今日夜宵", "火锅", "北京市东城区", "已有0人报名")));
		tap(a, R.id.txt_other_publish_join);
		settle();
		// The join is checked on the server record, on the map flag j, and on the button text and
		// the count.
		assertEquals(ActiConst.ACTI_PARTNER_FLAG_JION, partner(x, b.getId()).getPartner_flag());
		assertEquals("j", flag(x));
		assertEquals(a.getString(R.string.app_other_publish_canceljoin), text(a, R.id.txt_other_publish_join));
		assertEquals("已有1人报名", text(a, R.id.txt_other_publish_totlecount));
		tap(a, R.id.btn_other_publish_back);
		settle();
		open(a, y);
		tap(a, R.id.txt_other_publish_join);
		settle();
		tap(a, R.id.btn_other_publish_back);
		settle();
		// joined x then y; reopening x and cancelling clears x's flag, not y's
		open(a, x);
		tap(a, R.id.txt_other_publish_join);
		settle();
		assertEquals(ActiConst.ACTI_PARTNER_FLAG_CANCEL, partner(x, b.getId()).getPartner_flag());
		assertNull(flag(x));
		assertEquals("j", flag(y));
		assertEquals(a.getString(R.string.app_other_publish_join), text(a, R.id.txt_other_publish_join));
	}

	@Test
	public void selectedPartnerSeesCongratulationAndOwnersPhone() {
		int x = ownerPublishes("今日夜宵");
		UserInfo b = register("13800000002", "pw", "小李");
		register("13800000003", "pw", "小王");
		joinAs("13800000002", x, LAT, LNG);
		joinAs("13800000003", x, LAT, LNG);
		login("13800000001", "pw");
		ActiPartner sel = new ActiPartner();
		sel.setActi_id(x);
		sel.setPartner_id(b.getId());
		// 老张 selects 小李 directly through the API, which leaves 小王 joined but not selected.
		send("/app/acti/selpartner", "selpartner", WriteJson.getJsonData(sel));
		// 小王, not selected, no longer finds it on the map, so neither sees it nor counts it as joined
		login("13800000003", "pw");
		// Starting the main screen as 小王 only loads the map state, and the activity is finished at
		// once.
		startMain(39.9288, 116.4164).finish();
		assertFalse(ActivityManager.instance().getCurMarkerMap().containsKey(x + ""));
		login("13800000002", "pw");
		Activity a = startMain(39.9288, 116.4164);
		open(a, x);
		assertEquals("恭喜！老张已选中您与他共餐。", text(a, R.id.txt_other_publish_gongxi));
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_other_publish_gongxi).getVisibility());
		// The join button is hidden with INVISIBLE, which keeps its space, rather than with GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.txt_other_publish_join).getVisibility());
		assertEquals("13800000001", text(a, R.id.txt_other_publish_phonenum_value));
		assertEquals("已有1人报名", text(a, R.id.txt_other_publish_totlecount)); // the partner list holds 小李 alone
		// the row, redrawn once the activity is no longer in the selected state, offers joining again
		ActivityManager.instance().getCurPublish().getActi().getActi().setActi_status(ActiConst.ACTI_STATUS_GOING);
		// The list has a header, so the real adapter sits inside a HeaderViewListAdapter and is
		// notified directly.
		ListView lv = (ListView) a.findViewById(R.id.xl_other_publish_list);
		((BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_other_publish_join).getVisibility());
	}

	@Test
	public void verifiedOnlyActivityRefusesAnUnverifiedUser() {
		int x = ownerPublishes("今日夜宵");
		synchronized (server) {
			// user_flag 1 on the owner makes this an activity for verified users only, while 小李
			// keeps the flags he registered with.
			server.users.get(owner.getId()).setUser_flag(1);
		}
		UserInfo b = register("13800000002", "pw", "小李");
		login("13800000002", "pw");
		Activity a = startMain(39.9288, 116.4164);
		open(a, x);
		tap(a, R.id.txt_other_publish_join);
		settle();
		assertEquals("认证身份后才可以报名牛人的饭局。", dialogText());
		// The refusal happens without any partner record being created.
		assertNull(partner(x, b.getId()));
	}

	@Test
	public void joinFailureAndLostSession() {
		int x = ownerPublishes("今日夜宵");
		register("13800000002", "pw", "小李");
		login("13800000002", "pw");
		Activity a = startMain(39.9288, 116.4164);
		open(a, x);
		synchronized (server) {
			// Cancelling the activity on the server after the page opened makes the next join tap
			// fail.
			server.activities.get(x).setActi_status(ActiConst.ACTI_STATUS_CANCEL);
		}
		tap(a, R.id.txt_other_publish_join);
		settle();
		assertEquals(a.getString(R.string.app_join_fail), dialogText());
		assertEquals(a.getString(R.string.app_other_publish_join), text(a, R.id.txt_other_publish_join));
		// leaving the page before the refusal arrives still shows it
		ShadowAlertDialog.reset();
		Fragment page = a.getFragmentManager().findFragmentByTag("otherpublish");
		synchronized (server) { // the reply waits until the page has slid out
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			// While the lock is held, the back press and the two idle seconds run;
			// page.getActivity() being null shows that the page has detached before any reply
			// arrives.
			a.findViewById(R.id.txt_other_publish_join).performClick();
			a.onBackPressed();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertNull(page.getActivity());
		}
		settle();
		assertEquals(a.getString(R.string.app_join_fail), dialogText());
		assertEquals("firstpage", MainFragmanager.getInstance().currentTag);
		synchronized (server) {
			server.activities.get(x).setActi_status(ActiConst.ACTI_STATUS_GOING);
		}
		// Refreshing firstpage after the status change lets open find the marker again.
		MainFragmanager.getInstance().refresh("firstpage");
		settle();
		open(a, x);
		synchronized (server) {
			// With sessions cleared, the join meets a lost session, and assertBackToStart checks
			// that the app returned to its start.
			server.sessions.clear();
		}
		tap(a, R.id.txt_other_publish_join);
		settle();
		assertBackToStart(a);
	}

	@Test
	public void ownerSeesPartnersAndSelectsOne() {
		int x = ownerPublishes("今日夜宵");
		UserInfo b = register("13800000002", "pw", "小李");
		UserInfo c = register("13800000003", "pw", "小王");
		synchronized (server) { // 小王 is a verified 牛人
			server.users.get(c.getId()).setUser_flag(1);
			server.users.get(c.getId()).setUser_vflag(1);
		}
		// 小李 joins 0.001 degree of latitude from the activity and 小王 far off, so the distance
		// texts below show metres for one and kilometres for the other.
		joinAs("13800000002", x, 39.931f, LNG);
		joinAs("13800000003", x, 39.96f, 116.30f);
		login("13800000001", "pw");
		Activity a = startMain(39.9288, 116.4164);
		open(a, x);
		assertEquals("mypublish", MainFragmanager.getInstance().currentTag);
		assertEquals("共有2人报名", text(a, R.id.txt_mypublish_totlecount));
		ListView lv = (ListView) a.findViewById(R.id.lv_mypublish_partners);
		// The partner list stays hidden until im_mypublish_showpartner is tapped.
		assertEquals(View.GONE, lv.getVisibility());
		tap(a, R.id.im_mypublish_showpartner);
		settle();
		assertEquals(View.VISIBLE, lv.getVisibility());
		View rowB = lv.getChildAt(0), rowC = lv.getChildAt(1);
		assertEquals("小李", ((TextView) rowB.findViewById(R.id.txt_partner_name)).getText().toString());
		assertTrue(((TextView) rowB.findViewById(R.id.txt_partner_distant)).getText().toString().matches("距离你\\d{3}米"));
		assertTrue(((TextView) rowC.findViewById(R.id.txt_partner_distant)).getText().toString().matches("距离你1\\d\\.\\d+公里"));
		// 小李's row, reused for 小王, shows his flags
		lv.getAdapter().getView(1, rowB, lv);
		assertEquals(View.VISIBLE, rowB.findViewById(R.id.im_partner_niuflag).getVisibility());
		assertEquals(View.VISIBLE, rowB.findViewById(R.id.im_partner_verifyflag).getVisibility());
		// Binding the row back to position 0 returns it to 小李, so the select button tapped next
		// belongs to 小李.
		lv.getAdapter().getView(0, rowB, lv);
		assertEquals(View.GONE, a.findViewById(R.id.lay_mypublish_sel).getVisibility());
		tap(rowB.findViewById(R.id.btn_partner_sel));
		settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_mypublish_sel).getVisibility());
		assertEquals("小李", text(a, R.id.txt_mypublish_selname));
		assertEquals("13800000002", text(a, R.id.txt_mypublish_selphone));
		// After a selection, the cancel and invite controls are hidden.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.im_mypublish_cancel).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_mypublish_invite).getVisibility());
		assertEquals(ActiConst.ACTI_PARTNER_FLAG_SEL, partner(x, b.getId()).getPartner_flag());
		synchronized (server) {
			assertEquals(ActiConst.ACTI_STATUS_SEL_GOING, server.activities.get(x).getActi_status());
		}
	}

	@Test
	public void selectFailureAndNoReply() {
		int x = ownerPublishes("今日夜宵");
		UserInfo b = register("13800000002", "pw", "小李");
		joinAs("13800000002", x, LAT, LNG);
		login("13800000001", "pw");
		Activity a = startMain(39.9288, 116.4164);
		open(a, x);
		tap(a, R.id.im_mypublish_showpartner);
		settle();
		synchronized (server) { // the partner left meanwhile
			partner(x, b.getId()).setPartner_flag(ActiConst.ACTI_PARTNER_FLAG_CANCEL);
		}
		tap(a, R.id.btn_partner_sel);
		settle();
		// The server refuses a partner who has left, and the page shows this as the select failure
		// dialog.
		assertEquals(a.getString(R.string.app_sel_fail), dialogText());
		// With the server stopped, the same tap only shows a toast, and the page stays on
		// mypublish.
		server.stop();
		tap(a, R.id.btn_partner_sel);
		settle();
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("mypublish", MainFragmanager.getInstance().currentTag);
	}

	@Test
	public void ownerCancelsTheActivity() {
		int x = ownerPublishes("今日夜宵");
		login("13800000001", "pw");
		Activity a = startMain(39.9288, 116.4164);
		open(a, x);
		tap(a, R.id.im_mypublish_cancel);
		// The cancel tap first asks for confirmation, and nothing changes until its positive
		// button is pressed.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.app_mypublish_cancel), shadowOf(d).getMessage().toString());
		tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
		settle();
		assertEquals("firstpage", MainFragmanager.getInstance().currentTag);
		synchronized (server) {
			assertEquals(ActiConst.ACTI_STATUS_CANCEL, server.activities.get(x).getActi_status());
		}
		// The cancelled activity's marker is gone from ActivityManager's marker map.
		assertFalse(ActivityManager.instance().getCurMarkerMap().containsKey(x + ""));
	}
}
