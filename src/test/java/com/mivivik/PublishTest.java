/*
 * Exercises the publish page and the WeChat share pages on top of a main screen opened with a fix
 * in Beijing. Helpers find views through the fragment registered under each page tag, tap tiles of
 * the tag grids by building their views from the adapter, drag the place-picker map, and move the
 * device's local time by swapping the default time zone. The tests then compare what the pages
 * show with the activity the backend replacement stored, read under the server's lock. signIn must
 * run before openPublish, because the main screen needs a logged-in user; sentToWeixin needs
 * exactly one stored activity.
 */
package com.mivivik;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.mivivik.activity.ActivityManager;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.bean.acti.ActivityOnly;
import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.main.InitActivity;
import com.mivivik.main.MainFragmanager;
import com.mivivik.main.MivivikMainActivity;
import com.mivivik.server.BackendServer;
import com.mivivik.user.UserManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: composing and publishing an activity; job 7: sharing it to WeChat. */
public class PublishTest extends AppTestBase {
	static final double LAT = 39.9288, LNG = 116.4164; // the centre of 北京市东城区 in the places table
	/**
	 * Set by openPublish, or directly by tests that open a different page first.
	 */
	MivivikMainActivity main;
	UserInfo me;

	/**
	 * Registration gives the session to this user, and the login makes them the app's own user in
	 * UserManager.
	 */
	private void signIn() {
		me = register("13800000001", "pw", "小王");
		login("13800000001", "pw");
	}

	private void openPublish() {
		main = startMain(LAT, LNG);
		tap(main, R.id.btn_publish);
		settle();
		assertEquals("publish", current());
	}

	private static String current() {
		return MainFragmanager.getInstance().currentTag;
	}

	/**
	 * Null when no fragment has the tag. A fragment without a view throws here instead.
	 */
	private View view(String tag, int id) {
		Fragment f = main.getFragmentManager().findFragmentByTag(tag);
		return f == null ? null : f.getView().findViewById(id);
	}

	private String text(String tag, int id) {
		return ((TextView) view(tag, id)).getText().toString();
	}

	private GridView grid(int id) {
		return (GridView) view("publish", id);
	}

	/** The tags a grid shows (the add tile has none). */
	private static List<String> tags(GridView gv) {
		// Add tiles have no txt_item view, so they add nothing to the list.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			TextView t = gv.getAdapter().getView(i, null, gv).findViewById(R.id.txt_item);
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	/** Taps a tag of a grid, or its add tile when tag is null. */
	private static void pick(GridView gv, String tag) {
		// Each call builds a fresh tile view from the adapter and clicks it at its position. The
		// first match wins, and the test fails if no tile matches.
		ListAdapter a = gv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, gv);
			TextView t = v.findViewById(R.id.txt_item);
			// A null tag matches a tile without a label; otherwise the label must equal the tag.
			if (tag == null ? t == null : t != null && tag.contentEquals(t.getText())) {
				gv.performItemClick(v, i, 0);
				shadowOf(getMainLooper()).idle();
				return;
			}
		}
		fail("no tile " + tag);
	}

	private void newTag(String text, boolean ok) {
		((EditText) view("addnewtag", R.id.et_newtag)).setText(text);
		// ok chooses the confirm button; otherwise the page's own back button is tapped.
		tap(view("addnewtag", ok ? R.id.btn_addtag_ok : R.id.btn_addtag_back));
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A finger drag of dx pixels across the map, starting off the pin. */
	private static void drag(View map, float dx) {
		long t = SystemClock.uptimeMillis();
		// The drag starts 5 pixels in from the top-right corner, so the pin is not under the
		// finger.
		float x = map.getWidth() - 5, y = 5;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(getMainLooper()).idle();
	}

	/** Sets the device's local time of day (Calendar.getInstance() follows the default zone). */
	private static void clock(int h, int m) {
		// Finds the zone offset that makes the current instant read h:m, folded into one day. If
		// the instant is 23:00 UTC and the target is 01:00, (1h − 23h) mod 24h gives +2h. An
		// offset of 14h is at least half a day, so it becomes −10h, which keeps the zone within
		// ±12 hours.
		long day = 86400000L, off = Math.floorMod((h * 60L + m) * 60000L - System.currentTimeMillis(), day);
		TimeZone.setDefault(new SimpleTimeZone((int) (off >= day / 2 ? off - day : off), "test"));
	}

	private ActivityOnly onlyActivity() {
		// Fails unless the server holds exactly one activity.
		synchronized (server) {
			assertEquals(1, server.activities.size());
			return server.activities.values().iterator().next();
		}
	}

	@Test
	public void publishWithPickedTagsNewTagAndPlaceShowsTheShareCard() {
		signIn();
		openPublish();
		assertEquals("北京市东城区", text("publish", R.id.txt_publish_curloc));
		// Choosing the night slot first is what later makes the share card show that slot's title.
		tap(view("publish", R.id.btn_publish_night));
		tap(view("publish", R.id.im_arrow));
		assertEquals(View.VISIBLE, grid(R.id.gv_publish_content_sel).getVisibility());
		assertTrue(tags(grid(R.id.gv_publish_content_sel)).contains("商务洽谈")); // from /app/user/gettags
		pick(grid(R.id.gv_publish_content_sel), "火锅");
		pick(grid(R.id.gv_publish_content_sel), null);
		assertEquals("addnewtag", current());
		newTag("面馆", true);
		assertEquals("publish", current());
		// The default tag stays first, and picks follow in the order they were made.
		assertEquals(Arrays.asList("朋友聊天", "火锅", "面馆"), tags(grid(R.id.gv_publish_content)));

		tap(view("publish", R.id.btn_publish_curloc_bg));
		assertEquals("selmap", current());
		ViewGroup map = (ViewGroup) view("selmap", R.id.map_sel);
		drag(map, -600); // the map moves east, towards 朝阳区
		// The picker's pin is the first child and carries a Marker tag; tapping it confirms the
		// place and returns.
		View pin = map.getChildAt(0);
		assertTrue(pin.getTag() instanceof Marker);
		tap(pin);
		assertEquals("publish", current());
		assertEquals("北京市朝阳区", text("publish", R.id.txt_publish_curloc));

		tap(view("publish", R.id.btn_publish_ok));
		settle();
		assertEquals("weixin", current());
		// A successful publish replaces the publish page with the share card.
		assertNull(main.getFragmentManager().findFragmentByTag("publish"));
		assertEquals("今日夜宵", text("weixin", R.id.txt_weixinpublish_time_v));
		assertEquals("北京市朝阳区", text("weixin", R.id.txt_weixinpublish_potname));
		assertEquals("小王", text("weixin", R.id.txt_weixin_name));
		ActivityOnly a = onlyActivity();
		// Tags are joined with ';', and the last one also ends with ';'.
		assertEquals("朋友聊天;火锅;面馆;", a.getActi_content());
		assertEquals("今日夜宵", a.getActi_time());
		assertEquals("北京市", a.getActi_city());
		assertEquals("朝阳区", a.getActi_district());
		assertEquals(me.getId(), a.getActi_owner());
		// The drag moved the chosen point about 0.0257 degrees of longitude east of the fix.
		assertEquals(LNG + 0.0257, a.getActi_longitude(), 0.002);
		assertEquals(a.getId(), UserManager.instance().getNewacti().getId());
	}

	private void launchInit() {
		Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Each round advances the main clock by 100 ms until the splash screen starts its next
		// activity. After that the WeChat API object exists.
		idleUntil(() -> {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(init).getNextStartedActivity() != null;
		});
		assertNotNull(InitActivity.getApi());
	}

	private Intent sentToWeixin(int button) {
		tap(view("weixin", button));
		// Sharing starts an activity aimed at the WeChat package, with a thumbnail and a link
		// ending in the activity's id.
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", it.getPackage());
		assertTrue(it.getByteArrayExtra("thumbData").length > 0);
		assertTrue(it.getStringExtra("webpageUrl").endsWith("actiid=" + onlyActivity().getId()));
		return it;
	}

	@Test
	public void shareCardSendsToWeixinFriendAndTimeline() {
		launchInit();
		signIn();
		openPublish();
		tap(view("publish", R.id.btn_publish_night));
		tap(view("publish", R.id.btn_publish_ok));
		settle();
		Intent friend = sentToWeixin(R.id.btn_weixin_friend);
		// Scene 0 is the chat share, with the slot as title and topic and place as description.
		// Scene 1, the timeline, puts everything in the title and has no description.
		assertEquals(0, friend.getIntExtra("scene", -1));
		assertEquals("今日夜宵", friend.getStringExtra("title"));
		assertEquals("话题：朋友聊天 \n\n地点：北京市东城区", friend.getStringExtra("description"));
		Intent quan = sentToWeixin(R.id.btn_weixin_quan);
		assertEquals(1, quan.getIntExtra("scene", -1));
		assertEquals("今日夜宵 话题：朋友聊天 \n\n地点：北京市东城区", quan.getStringExtra("title"));
		assertNull(quan.getStringExtra("description"));
	}

	@Test
	public void inviteFromMyActivityOpensItsShareCardAndBackReturns() {
		signIn();
		int id = publish("今日夜宵", "火锅;川菜;", (float) LAT, (float) LNG, "北京市", "东城区");
		main = startMain(LAT, LNG);
		ViewGroup map = (ViewGroup) view("firstpage", R.id.map);
		for (int i = 0; i < map.getChildCount(); i++) {
			Marker m = (Marker) map.getChildAt(i).getTag();
			// Only the marker flagged as the user's own is tapped, which opens the owner's page.
			if ("i".equals(ActivityManager.instance().getCurMap().get(m.getId()).getFlag())) tap(map.getChildAt(i));
		}
		settle();
		assertEquals("mypublish", current());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		tap(view("mypublish", R.id.btn_mypublish_invite));
		assertEquals("weixin2", current());
		assertEquals(id, UserManager.instance().getNewacti().getId());
		assertEquals("今日夜宵", text("weixin2", R.id.txt_weixinpublish_time_v));
		assertEquals("北京市东城区", text("weixin2", R.id.txt_weixinpublish_potname));
		// Closing the share page removes it and shows the owner's page again, with its back button
		// visible.
		tap(view("weixin2", R.id.btn_weixin_close));
		assertEquals("mypublish", current());
		assertNull(main.getFragmentManager().findFragmentByTag("weixin2"));
		assertTrue(view("mypublish", R.id.btn_mypublish_back).isShown());
	}

	@Test
	public void atMostFourTagsAndOneAlwaysStays() {
		signIn();
		openPublish();
		GridView pool = grid(R.id.gv_publish_content_sel), sel = grid(R.id.gv_publish_content);
		// The fourth pick fills the last place. The fifth pick, 粤菜, pushes the fourth selected
		// tag, 川菜, back into the pool.
		for (String t : new String[] { "商务洽谈", "火锅", "川菜", "粤菜" }) pick(pool, t);
		assertEquals(Arrays.asList("朋友聊天", "商务洽谈", "火锅", "粤菜"), tags(sel));
		assertTrue(tags(pool).contains("川菜"));
		assertTrue(!tags(pool).contains("粤菜"));
		// Each tap removes the first selected tag, but the fourth tap finds only one left and
		// keeps it.
		for (int i = 0; i < 4; i++) pick(sel, tags(sel).get(0));
		assertEquals(Arrays.asList("粤菜"), tags(sel));
		assertTrue(tags(pool).containsAll(Arrays.asList("朋友聊天", "商务洽谈", "火锅", "川菜")));
	}

	@Test
	public void newTagLimitAndBackPaths() {
		signIn();
		openPublish();
		GridView pool = grid(R.id.gv_publish_content_sel), sel = grid(R.id.gv_publish_content);
		for (String t : new String[] { "商务洽谈", "火锅", "川菜" }) pick(pool, t);
		pick(pool, null);
		// Six characters is over the limit, so a dialog refuses the tag and the add page stays
		// open.
		newTag("六个汉字太长", true);
		assertEquals("标签不能超过5个汉字或10个字符。", dialogMessage());
		assertEquals("addnewtag", current());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		main.onBackPressed(); // the device's Back key adds no refused tag
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("朋友聊天", "商务洽谈", "火锅", "川菜"), tags(sel));
		pick(pool, null);
		main.onBackPressed(); // nor does it fail with nothing typed
		shadowOf(getMainLooper()).idle();
		pick(pool, null);
		newTag("面馆", false); // back drops what was typed
		assertEquals("publish", current());
		assertEquals(Arrays.asList("朋友聊天", "商务洽谈", "火锅", "川菜"), tags(sel));
		pick(pool, null);
		newTag("五个汉字啊", true); // 10 bytes: allowed, and it displaces the fourth
		assertEquals(Arrays.asList("朋友聊天", "商务洽谈", "火锅", "五个汉字啊"), tags(sel));
		assertTrue(tags(pool).contains("川菜"));

		tap(view("publish", R.id.btn_publish_curloc_bg));
		// Leaving the picker through its back button keeps the place from the fix.
		tap(view("selmap", R.id.btn_selmap_back));
		assertEquals("publish", current());
		assertEquals("北京市东城区", text("publish", R.id.txt_publish_curloc));
		// Closing the publish page publishes nothing.
		tap(view("publish", R.id.btn_publish_close));
		assertEquals("firstpage", current());
		assertNull(main.getFragmentManager().findFragmentByTag("publish"));
		synchronized (server) {
			assertTrue(server.activities.isEmpty());
		}
	}

	@Test
	public void oneActivityPerSlotAndMealDeadlines() {
		// Another user's night activity is joined. The signed-in user then publishes lunch and
		// dinner, so every slot is taken before the page opens.
		register("13800000002", "pw", "老李");
		int night = publish("今日夜宵", "火锅;", (float) LAT, (float) LNG, "北京市", "东城区");
		signIn();
		send("/app/acti/jion", "joinacti", "{\"actiid\":" + night + ",\"partner_lat\":39.93,\"partner_lont\":116.42}");
		publish("今日午餐", "川菜;", (float) LAT, (float) LNG, "北京市", "东城区");
		publish("今日晚餐", "粤菜;", (float) LAT, (float) LNG, "北京市", "东城区");
		openPublish();
		TimeZone zone = TimeZone.getDefault();
		try {
			// At 12:59 lunch is refused as a duplicate, but from 13:00 the deadline refusal is
			// shown instead, and the same holds for dinner at 19:00.
			String[][] cases = { // slot button, local time, the refusal
					{ "night", "12:00", "您已经参加了一个今日夜宵，请先取消参加！" },
					{ "lunch", "12:59", "今日午餐已创建过！" }, { "lunch", "13:00", "今日午餐时间已过！" },
					{ "supper", "18:59", "今日晚餐已创建过！" }, { "supper", "19:00", "今日晚餐时间已过！" } };
			for (String[] c : cases) {
				int button = c[0].equals("night") ? R.id.btn_publish_night
						: c[0].equals("lunch") ? R.id.btn_publish_lunch : R.id.btn_publish_supper;
				tap(view("publish", button));
				// The clock moves after the slot is chosen but before the publish tap, which is
				// when the checks run.
				clock(Integer.parseInt(c[1].substring(0, 2)), Integer.parseInt(c[1].substring(3)));
				tap(view("publish", R.id.btn_publish_ok));
				assertEquals(c[1], c[2], dialogMessage());
			}
		} finally {
			// The default zone is process-wide, so it is put back even when an assertion fails.
			TimeZone.setDefault(zone);
		}
		settle();
		assertEquals("publish", current());
		synchronized (server) {
			// No refusal reached the server: only the three activities made earlier remain.
			assertEquals(3, server.activities.size());
		}
	}

	@Test
	public void publishFailureReplies() throws Exception {
		signIn();
		openPublish();
		tap(view("publish", R.id.btn_publish_night));
		// Every reply is now a retCode 0 refusal, which shows a dialog and leaves the page open.
		HttpServer fake = refusingServer();
		tap(view("publish", R.id.btn_publish_ok));
		settle();
		assertEquals("发布失败！", dialogMessage());
		assertEquals("publish", current());

		fake.stop(0); // no reply at all
		tap(view("publish", R.id.btn_publish_ok));
		settle();
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("publish", current());

		server.stop(); // a fresh server knows no session: 3
		server = new BackendServer(0).start();
		Utilities.serverUrl = server.getBaseUrl();
		tap(view("publish", R.id.btn_publish_ok));
		settle();
		assertBackToStart(main);
		// Read without the lock; the refused request stored nothing.
		assertTrue(server.activities.isEmpty());
	}
}
