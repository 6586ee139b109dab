/*
 * Drives the main screen against the backend replacement. Each test first creates users and
 * activities through the app's own client, logs in, and opens the main screen with a location fix.
 * It then checks the markers held by ActivityManager, the current page tag in MainFragmanager, and
 * the dialogs, toasts and started activities. The helpers read these process-wide managers
 * directly, so they rely on the base class resetting them before each test. Tests that swap in a
 * refusing or stopped server change Utilities.serverUrl and put it back with server.getBaseUrl()
 * before they need a session again.
 */
package com.mivivik;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.mivivik.activity.ActivityManager;
import com.mivivik.common.UserConst;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.acti.CancelActi;
import com.mivivik.common.bean.acti.JoinActi;
import com.mivivik.common.bean.user.DevInfo;
import com.mivivik.main.FirstPageFrag;
import com.mivivik.main.MainFragmanager;
import com.mivivik.main.MivivikMainActivity;
import com.mivivik.user.UserManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5 (the map and its markers), job 14 (device registration, push) and the main screen's back paths (job 15). */
public class MapTest extends AppTestBase {
	/**
	 * Floats because publish takes float coordinates; the same point also serves as a device fix
	 * and as the place of the activities in most tests.
	 */
	static final float LAT = 39.9288f, LNG = 116.4164f; // 东城区, 北京市

	/**
	 * Every activity made here has the same slot, content, city and district, so only its point
	 * varies between calls.
	 */
	int pub(float lat, float lng) {
		return publish("今日夜宵", ";朋友聊天", lat, lng, "北京市", "东城区");
	}

	static MainFragmanager mgr() {
		return MainFragmanager.getInstance();
	}

	static String tag() {
		return mgr().currentTag;
	}

	void back(MivivikMainActivity m) {
		m.onBackPressed();
		settle();
	}

	/**
	 * Markers are keyed by the activity id as a string; id 0 is the device's own place, which only
	 * appears after a fix.
	 */
	static Marker marker(int id) {
		return ActivityManager.instance().getCurMarkerMap().get(id + "");
	}

	/**
	 * Goes from the activity id to its marker, then to the entry stored under that marker's id;
	 * throws if the activity has no marker. The tests see null for others' activities, "j" for
	 * joined ones and "i" for the user's own.
	 */
	static String flag(int id) {
		return ActivityManager.instance().getCurMap().get(marker(id).getId()).getFlag();
	}

	/** The view of the activity's marker on the first page's map, or null. */
	static View markerView(MivivikMainActivity m, int id) {
		// Marker views are found by comparing each child's tag to the Marker object by identity.
		ViewGroup map = (ViewGroup) m.findViewById(R.id.map);
		for (int i = 0; i < map.getChildCount(); i++)
			if (marker(id) != null && map.getChildAt(i).getTag() == marker(id)) return map.getChildAt(i);
		return null;
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void mapShowsTheCitysActivitiesOwnJoinedAndOthersApart() {
		// The first user publishes two Beijing activities and one in another city. The second user
		// then registers, which moves the session to them, so the join and the last publish are
		// theirs.
		register("13800000001", "pw", "甲");
		int others = pub(LAT, LNG), joined = pub(39.935f, 116.42f);
		int shanghai = publish("今日夜宵", ";朋友聊天", 31.2316f, 121.4846f, "上海市", "黄浦区");
		register("13800000002", "pw", "乙");
		JoinActi j = new JoinActi();
		j.setActiid(joined);
		j.setPartner_lat(LAT);
		j.setPartner_lont(LNG);
		assertTrue(send("/app/acti/jion", "joinacti", WriteJson.getJsonData(j)).contains("\"retCode\":1"));
		int own = pub(39.92f, 116.41f);
		login("13800000002", "pw");
		MivivikMainActivity m = startMain(39.93, 116.42);

		// The Shanghai activity is left out because the fix is in Beijing.
		assertEquals(4, ((ViewGroup) m.findViewById(R.id.map)).getChildCount()); // three + own place
		assertNull(marker(shanghai));
		assertNull(flag(others));
		assertEquals("j", flag(joined));
		assertEquals("i", flag(own));
		// The user's own activity opens the owner's page. Both the joined one and the stranger's
		// open the other-publisher page.
		String[] opens = { "mypublish", "otherpublish", "otherpublish" };
		int[] ids = { own, joined, others };
		for (int i = 0; i < 3; i++) {
			tap(markerView(m, ids[i]));
			settle();
			assertEquals(opens[i], tag());
			assertEquals(ids[i], ActivityManager.instance().getCurPublish().getActi().getActi().getId());
			back(m);
			assertEquals("firstpage", tag());
		}
		// Tapping the own-place marker opens no page.
		tap(markerView(m, 0)); // own place
		assertEquals("firstpage", tag());
	}

	@Test
	public void oneCellAnActivityAndADroppedOneFreesItsCell() {
		register("13800000001", "pw", "甲");
		float lat = 39.903f; // a latitude whose cell keys differ when summed in float and in double
		int first = pub(lat, LNG), second = pub(lat, LNG);
		login("13800000001", "pw");
		MivivikMainActivity m = startMain(LAT, LNG);
		Map<String, String> grid = ((FirstPageFrag) m.getFragmentManager().findFragmentByTag("firstpage")).getMapgrid();
		assertEquals(2, grid.size());
		// Both activities sit on the same point, yet their markers end up at least 0.0005 degrees
		// apart because each one takes its own grid cell.
		assertNotEquals(marker(first).getPosition().latitude, marker(second).getPosition().latitude, 0.0005);
		// The grid map is live and changes on refresh, so a copy keeps the cells as they were
		// before the cancel.
		Map<String, String> before = new HashMap<>(grid);
		String secondCell = null;
		for (Map.Entry<String, String> e : before.entrySet())
			if (e.getValue().equals(second + "")) secondCell = e.getKey();

		CancelActi c = new CancelActi();
		c.setActiid(second);
		send("/app/acti/cancelpublish", "cancelpub", WriteJson.getJsonData(c));
		mgr().refresh("firstpage");
		settle();
		assertNull(marker(second));
		// The first activity's marker plus the own-place marker.
		assertEquals(2, ((ViewGroup) m.findViewById(R.id.map)).getChildCount());
		before.remove(secondCell);
		// Only the cancelled activity's cell is dropped; every other cell keeps its key and id.
		assertEquals(before, grid);

		int third = pub(lat, LNG);
		mgr().refresh("firstpage");
		settle();
		// A new activity at the same point takes over the freed cell.
		assertEquals(third + "", grid.get(secondCell));
	}

	@Test
	public void deviceRegisteredAndAPushRefreshesTheMap() {
		int me = register("13800000001", "pw", "甲").getId();
		login("13800000001", "pw");
		MivivikMainActivity m = startMain(LAT, LNG);
		// The server's handler threads write these maps, so reads lock on the server.
		synchronized (server) {
			DevInfo d = server.devices.get(me);
			assertEquals(UserConst.DEVTYPE_ANDROID, new Gson().toJsonTree(d).getAsJsonObject().get("dev_type").getAsInt());
			// The device token ends with an underscore and the user's id.
			assertTrue(d.getTokenid().endsWith("_" + me));
		}
		assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.equals("Set tag and alias success")));

		int fresh = pub(39.93f, 116.42f);
		assertNull(markerView(m, fresh));
		// Pushes a JPush custom message whose extra carries the new id. The app's receiver records
		// it and refreshes the map.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.mivivik")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":" + fresh + "}"));
		settle();
		assertEquals(fresh, ActivityManager.instance().getFlushActi());
		assertNotNull(markerView(m, fresh));
		tap(markerView(m, fresh));
		// Tapping the pushed activity's marker clears the recorded id back to 0.
		assertEquals(0, ActivityManager.instance().getFlushActi());
	}

	@Test
	public void beforeAFixNoOwnPlaceIsMarkedAndClosingStopsLocation() {
		register("13800000001", "pw", "甲");
		// Built without startMain, so no fix is ever given.
		ActivityController<MivivikMainActivity> c = Robolectric.buildActivity(MivivikMainActivity.class).setup();
		settle();
		FirstPageFrag f = (FirstPageFrag) c.get().getFragmentManager().findFragmentByTag("firstpage");
		// the camera settles before any fix: the city is asked for, but there is no own place to mark
		f.getaMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(LAT, LNG), 13, 0, 0)));
		settle();
		assertNull(marker(0));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Location updates are requested while the screen is open, and the destroy step removes
		// every listener.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		c.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void deviceRegistrationWithoutSessionGoesBackToStart() {
		// no login: the app's cookie (none, or an old test's) is unknown to this server; no fix, so no map query
		MivivikMainActivity m = Robolectric.buildActivity(MivivikMainActivity.class).setup().get();
		// Lets the device-registration reply arrive. This server has no session for the cookie, so
		// that reply sends the screen back to the splash.
		settle();
		assertBackToStart(m);
	}

	/**
	 * Covers three outcomes of the map query: a refusal shows a dialog and keeps the old markers,
	 * no reply shows a toast, and an unknown session returns to the splash screen.
	 */
	@Test
	public void mapQueryRefusedFailedAndWithoutSession() throws IOException {
		register("13800000001", "pw", "甲");
		int id = pub(LAT, LNG);
		login("13800000001", "pw");
		MivivikMainActivity m = startMain(LAT, LNG);
		HttpServer refusing = refusingServer();
		mgr().refresh("firstpage");
		settle();
		assertEquals(m.getString(R.string.app_map_getallerror), dialogMessage());
		assertNotNull(markerView(m, id));

		refusing.stop(0);
		mgr().refresh("firstpage");
		settle();
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());

		// Back to the real server, but with every session forgotten.
		Utilities.serverUrl = server.getBaseUrl();
		synchronized (server) {
			server.sessions.clear();
		}
		mgr().refresh("firstpage");
		settle();
		assertBackToStart(m);
	}

	@Test
	public void myInfoRefusedFailedAndWithoutSession() throws IOException {
		register("13800000001", "pw", "甲");
		login("13800000001", "pw");
		MivivikMainActivity m = startMain(LAT, LNG);
		HttpServer refusing = refusingServer();
		// The my-info button queries the server first. A refusal leaves the first page in place
		// and removes the loading page.
		tap(m, R.id.btn_myinfo);
		settle();
		assertEquals(m.getString(R.string.app_geterror), dialogMessage());
		assertEquals("firstpage", tag());
		assertNull(m.getFragmentManager().findFragmentByTag("loading"));

		refusing.stop(0);
		tap(m, R.id.btn_myinfo);
		settle();
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("firstpage", tag());

		Utilities.serverUrl = server.getBaseUrl();
		synchronized (server) {
			server.sessions.clear();
		}
		tap(m, R.id.btn_myinfo);
		settle();
		assertBackToStart(m);
	}

	@Test
	public void backPathsOfTheMainScreen() {
		register("13800000001", "pw", "甲");
		int id = pub(LAT, LNG);
		login("13800000001", "pw");
		MivivikMainActivity m = startMain(LAT, LNG);
		tap(m, R.id.btn_myinfo);
		settle();
		assertEquals("myinfo", tag());
		// Puts the loading page over my info; Back drops it without leaving my info.
		mgr().chgFragment(R.id.frame_main, "loading");
		settle();
		back(m);
		assertEquals("myinfo", tag());
		assertNull(m.getFragmentManager().findFragmentByTag("loading"));
		int[] buttons = { R.id.btn_account_head, R.id.btn_account_verify, R.id.btn_account_feedback };
		String[] pages = { "headinfo", "verify", "comment" };
		for (int i = 0; i < 3; i++) {
			tap(m, buttons[i]);
			settle();
			assertEquals(pages[i], tag());
			// The name is changed only in UserManager, so the my-info page rereads the user
			// whenever it is shown again.
			UserManager.instance().getUser().setUser_name("名" + i);
			back(m);
			assertEquals("myinfo", tag());
			assertEquals("名" + i, ((TextView) m.findViewById(R.id.txt_account_name_v)).getText().toString());
		}
		back(m);
		assertEquals("firstpage", tag());

		tap(m, R.id.btn_publish);
		settle();
		tap(m, R.id.btn_publish_curloc_bg);
		settle();
		assertEquals("selmap", tag());
		// The first page's map is hidden while the place picker is shown.
		assertEquals(View.INVISIBLE, m.findViewById(R.id.map).getVisibility());
		back(m);
		assertEquals("publish", tag());
		mgr().chgFragment(R.id.frame_main, "addnewtag");
		settle();
		((EditText) m.findViewById(R.id.et_newtag)).setText("新标签");
		tap(m, R.id.btn_addtag_ok);
		settle();
		assertEquals("publish", tag());
		GridView tags = (GridView) m.findViewById(R.id.gv_publish_content);
		// The default tag plus the new one.
		assertEquals(2, tags.getAdapter().getCount());
		View last = tags.getAdapter().getView(1, null, tags);
		assertEquals("新标签", ((TextView) last.findViewById(R.id.txt_item)).getText().toString());
		back(m);
		assertEquals("firstpage", tag());
		// Returning from the publish page refreshes the first page, which shows its map again.
		assertEquals(View.VISIBLE, m.findViewById(R.id.map).getVisibility()); // refreshed

		tap(markerView(m, id));
		settle();
		// The share page placed over the owner's page; Back returns to the owner's page, not to
		// the first page.
		mgr().chgFragment(R.id.frame_main, "weixin2");
		settle();
		back(m);
		assertEquals("mypublish", tag());
		back(m);
		assertEquals("firstpage", tag());
		assertFalse(m.isFinishing());
		// Back on the first page is the only path that finishes the activity.
		back(m);
		assertTrue(m.isFinishing());
	}
}
