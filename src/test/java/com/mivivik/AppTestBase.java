package com.mivivik;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivivik.activity.ActivityManager;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.acti.ActivityOnly;
import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.common.bean.user.UserRet;
import com.mivivik.common.bean.user.VerifyCodeRet;
import com.mivivik.main.InitActivity;
import com.mivivik.main.MivivikMainActivity;
import com.mivivik.server.BackendServer;
import com.mivivik.user.UserManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement for each test, points the app at it, and clears the app's
 * process-wide managers so that each test begins as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new BackendServer(0).start();
		Utilities.serverUrl = server.getBaseUrl();
		app = RuntimeEnvironment.getApplication();
		resetSingleton(UserManager.class);
		resetSingleton(ActivityManager.class);
		// The clock starts again with each test, the last tap's time would not.
		Field last = Utilities.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, -500);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void resetSingleton(Class<?> cls) throws Exception {
		Field f = cls.getDeclaredField("inst");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds; replies arrive from other threads. */
	protected static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until every request the app has sent is answered and handled. */
	protected void settle() {
		for (int quiet = 0; quiet < 5; ) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			sleep(30);
			quiet = busy ? 0 : quiet + 1;
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Taps a view as a person would: the last tap was a while ago, so it is never a double tap. */
	protected static void tap(View v) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		assertTrue("not clickable: " + v, v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	/** Sends a request through the app's own client, with its session cookie, and waits for the reply. */
	protected static String send(String path, String key, String value) {
		final String[] reply = new String[1];
		final boolean[] done = new boolean[1];
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = (String) msg.obj;
				done[0] = true;
			}
		};
		Utilities.SimpleSendMsg(path, key, value, h);
		idleUntil(() -> done[0]);
		return reply[0];
	}

	/** Registers a user on the server; the app's session is then that user's. */
	protected UserInfo register(String tel, String pwd, String name) {
		VerifyCodeRet code = new Gson().fromJson(send("/app/verify", "phonenum", tel), VerifyCodeRet.class);
		UserInfo u = new UserInfo();
		u.setUser_tel(tel);
		u.setUser_pwd(pwd);
		u.setUser_name(name);
		u.setVerifycode(code.getCode());
		return new Gson().fromJson(send("/app/regist", "userinfo", WriteJson.getJsonData(u)), UserRet.class).getUser().get(0);
	}

	/** Logs in through the app's client and keeps the user as the app's own, as the login page does. */
	protected UserInfo login(String tel, String pwd) {
		UserInfo u = new UserInfo();
		u.setUser_tel(tel);
		u.setUser_pwd(pwd);
		UserInfo user = new Gson().fromJson(send("/app/login", "logininfo", WriteJson.getJsonData(u)), UserRet.class).getUser().get(0);
		UserManager.instance().setUser(user);
		return user;
	}

	/** Publishes an activity for the session's user, as the publish page sends it; returns its id. */
	protected int publish(String time, String content, float lat, float lng, String city, String district) {
		ActivityOnly a = new ActivityOnly();
		a.setActi_time(time);
		a.setActi_content(content);
		a.setActi_latitude(lat);
		a.setActi_longitude(lng);
		a.setActi_city(city);
		a.setActi_district(district);
		return new Gson().fromJson(send("/app/acti/publish", "acti", WriteJson.getJsonData(a)),
				com.mivivik.common.bean.acti.PublishRet.class).getActiid();
	}

	/** Opens the main screen as the splash screen does after a login, and gives the device a fix. */
	protected MivivikMainActivity startMain(double lat, double lng) {
		ActivityController<MivivikMainActivity> c = Robolectric.buildActivity(MivivikMainActivity.class).setup();
		fix(lat, lng);
		settle();
		return c.get();
	}

	/** Points the app at a server that refuses every request with retCode 0; stopping it leaves no reply at all. */
	protected static HttpServer refusingServer() throws IOException {
		return answeringServer("{\"retCode\":0}");
	}

	/** Points the app at a server that answers every request with body. */
	protected static HttpServer answeringServer(String body) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		Utilities.serverUrl = "http://127.0.0.1:" + s.getAddress().getPort();
		return s;
	}

	/** The session is gone: the screen starts the splash screen again and closes. */
	protected static void assertBackToStart(Activity a) {
		assertEquals(InitActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** The device reports a location fix through the platform, as a GPS would. */
	protected void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible text views under v, in screen order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
