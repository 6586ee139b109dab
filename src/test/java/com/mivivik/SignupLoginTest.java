/*
 * Drives SignupLoginActivity under Robolectric against the server kept by AppTestBase. It reads
 * the current page from the fragment manager singleton's currentTag and finds each page's fragment
 * by that tag in the activity's fragment manager. Helpers look up a view inside one page's
 * fragment and tell whether a button is on from its clickability and background colour. The tests
 * cover sign-up, login with a wrong then a right password, Back on each page, the user-info rules,
 * a refused phone number, a wrong code, and a server that is stopped or answers badly. The
 * server's maps are read only while holding its lock.
 */
package com.mivivik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.fragment.signuplogin.SignupLoginActivity;
import com.mivivik.fragment.signuplogin.SignupLoginFragmanager;
import com.mivivik.main.MivivikMainActivity;
import com.mivivik.user.MyPreference;
import com.mivivik.user.UserManager;
import com.mivivik.validator.UserInfoValidator;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3 sign-up, job 4 log-in, the sign-up/login back paths of job 15, and the rules beneath them. */
public class SignupLoginTest extends AppTestBase {
	private static final String TEL = "13812345678";
	/**
	 * Activity under test; open() replaces it, and every page helper reads fragments through it,
	 * so open() has to run first.
	 */
	private SignupLoginActivity a;

	private void open() {
		a = Robolectric.buildActivity(SignupLoginActivity.class).setup().get();
	}

	/**
	 * Read from a singleton, so it holds the page the manager last switched to, not something
	 * owned by field a.
	 */
	private static String tag() {
		return SignupLoginFragmanager.getInstance().currentTag;
	}

	private Fragment frag(String tag) {
		return a.getFragmentManager().findFragmentByTag(tag);
	}

	/** A view of the page under tag (main and login pages share the id btn_login). */
	private View v(String tag, int id) {
		// Searching from the fragment's root view rather than the activity's means btn_login
		// resolves to the page named by tag; an unattached fragment gives a NullPointerException
		// here.
		return frag(tag).getView().findViewById(id);
	}

	private void type(String tag, int id, String s) {
		((EditText) v(tag, id)).setText(s);
	}

	/** A button is on (clickable, bt_bg3) or off (not clickable, bt_bg). */
	private static void assertOn(boolean on, View b) {
		assertEquals(on, b.isClickable());
		// Assumes the background is a GradientDrawable and compares its colour list's default
		// colour.
		int color = ((GradientDrawable) b.getBackground()).getColor().getDefaultColor();
		assertEquals(on ? 0xff138b56 : 0xffa0a0a0, color);
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog stays reachable after it is dismissed, so a dialog that is no longer
		// showing counts as none.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	/** Taps log-in without running the looper: the loading page shows before any reply is handled. */
	private void pressLogin() {
		// Moves simulated time a second forward before each press, so presses in one test are
		// never at the same clock instant.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		v("login", R.id.btn_login).performClick();
		assertEquals("loading", tag());
	}

	/** Guide page → 注册 → phone → /app/verify, until step 2 shows. */
	private void toStep2(String tel) {
		open();
		tap(v("main", R.id.btn_signup));
		type("signup", R.id.et_signup1_verifyphone, tel);
		tap(v("signup", R.id.btn_signup1_next));
		// The phone check goes to the server and its reply is handled later, so the test waits
		// until the step-2 fragment is attached.
		idleUntil(() -> frag("signup1_next") != null);
		assertEquals("signup1_next", tag());
	}

	@Test
	public void signUpInThreeSteps() throws Exception {
		toStep2(TEL);
		String code;
		synchronized (server) {
			// Takes the code the server issued for TEL, so step 2 gets the one code the server
			// will accept.
			code = server.codes.get(TEL);
		}
		type("signup1_next", R.id.et_signup2_verifycode, code);
		type("signup1_next", R.id.et_signup2_password, "secret");
		type("signup1_next", R.id.et_signup2_name, "小王");
		tap(v("signup1_next", R.id.btn_signup2_finish));
		idleUntil(() -> frag("signup2_finish") != null);
		// Login name and password are stored once step 2 succeeds, before step 3 runs.
		assertEquals("secret", MyPreference.getInstance(app).getPassword());
		assertEquals(TEL, MyPreference.getInstance(app).getLoginName());

		// step 3: a picked photo and the company
		File f = File.createTempFile("head", ".png");
		f.deleteOnExit();
		// A 7×5 image; the wait below checks for width 7, so it passes only once this picked file
		// has been loaded, not a placeholder drawable.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", f);
		// Feeds the result straight to the step-3 fragment, as a picker returning under request
		// code 2 would.
		frag("signup2_finish").onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		ImageView head = (ImageView) v("signup2_finish", R.id.btn_signup3_getphoto);
		idleUntil(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 7);
		type("signup2_finish", R.id.et_companyname, "饭局");
		tap(v("signup2_finish", R.id.btn_signup3_save));
		idleUntil(a::isFinishing);

		assertEquals(MivivikMainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(MyPreference.getInstance(app).getIsLogin());
		synchronized (server) {
			// Takes the first stored user; this test registers no one else, so it is the account
			// just created.
			UserInfo u = server.users.values().iterator().next();
			assertEquals(TEL, u.getUser_tel());
			assertEquals("小王", u.getUser_name());
			assertEquals("饭局", u.getUser_company());
			assertTrue(u.getUser_photo().startsWith(server.getBaseUrl() + "/photo/"));
			assertEquals(1, server.photos.size());
		}
	}

	@Test
	public void logInAfterAWrongPassword() {
		register(TEL, "pw", "小李");
		open();
		tap(v("main", R.id.btn_login));
		View login = v("login", R.id.btn_login);
		// Both fields are empty, so Login starts off.
		assertOn(false, login);
		type("login", R.id.et_phonenum, TEL);
		type("login", R.id.et_password, "bad");
		// Filling the number and password turns it on; the wrong password is there only to get the
		// refusal.
		assertOn(true, login);
		pressLogin();
		idleUntil(() -> dialogMessage() != null);
		// A wrong password comes back as the app's login error dialog.
		assertEquals(app.getString(R.string.app_login_error_msg), dialogMessage());
		// the loading page is taken down; the login page under it stays
		assertNull(frag("loading"));
		assertEquals("login", tag());
		assertFalse(a.isFinishing());

		type("login", R.id.et_password, "pw");
		// The same view object is tapped again because the login page stayed attached under the
		// removed loading page.
		tap(login);
		idleUntil(a::isFinishing);
		assertEquals(MivivikMainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("小李", UserManager.instance().getUser().getUser_name());
		MyPreference p = MyPreference.getInstance(app);
		assertTrue(p.getIsLogin());
		assertEquals(TEL, p.getLoginName());
		assertEquals("pw", p.getPassword());
	}

	@Test
	public void backPaths() {
		open();
		tap(v("main", R.id.btn_signup));
		tap(v("signup", R.id.btn_signup1_back));
		assertEquals("main", tag());
		assertNull(frag("signup"));
		tap(v("main", R.id.btn_login));
		a.onBackPressed();
		// Back's fragment transaction runs on the looper, so the tag and fragment are checked only
		// after idling it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("main", tag());
		assertNull(frag("login"));

		// step 2 goes back to step 1, which stays under it
		SignupLoginFragmanager m = SignupLoginFragmanager.getInstance();
		tap(v("main", R.id.btn_signup));
		// Jumps straight to step 2 through the manager, skipping the phone check and the server.
		m.chgFragment(R.id.frame_signuplogin, "signup1_next");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(v("signup1_next", R.id.btn_signup2_back));
		assertEquals("signup", tag());
		assertNull(frag("signup1_next"));
		assertNotNull(frag("signup"));

		// step 3 replaces every page and counts as main: Back closes the activity
		m.chgFragment(R.id.frame_signuplogin, "signup2_finish");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(frag("signup"));
		assertEquals("main", tag());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void userInfoRules() {
		UserInfoValidator val = new UserInfoValidator();
		UserInfo u = new UserInfo();
		// Option 4 checks only the phone: a null number asks for one.
		assertEquals("请填写手机号码！", val.valid(u, 4));
		// Refused: 10 digits, 12 digits, a second digit of 2 or 9, and a leading 2 with a letter;
		// 18812345678 is accepted.
		for (String bad : new String[] { "1381234567", "138123456789", "12812345678", "19812345678", "2381234567a" }) {
			u.setUser_tel(bad);
			assertEquals(bad, "请填写正确的手机号码！", val.valid(u, 4));
		}
		u.setUser_tel("18812345678");
		assertEquals("", val.valid(u, 4));

		// Option 1 asks for a name, whether it is null or empty.
		assertEquals("请填写称呼！", val.valid(u, 1));
		u.setUser_name("");
		assertEquals("请填写称呼！", val.valid(u, 1));
		u.setUser_name("王小明大伟");
		u.setUser_title("总经理助理一");
		u.setUser_company("美味饭局公司");
		assertEquals("", val.valid(u, 1));
		// Seven characters for the company are refused; the title's message wins once it is also
		// too long, and the name's wins over both, so name, title and company are checked in that
		// order.
		u.setUser_company("美味饭局公司A");
		assertEquals("公司不能超过6个汉字！", val.valid(u, 1));
		u.setUser_title("总经理助理一二");
		assertEquals("职位不能超过6个汉字！", val.valid(u, 1));
		u.setUser_name("abcdefghijk");
		assertEquals("称呼不能超过5个汉字！", val.valid(u, 1));
		// Ten Latin letters pass where eleven fail and six Chinese characters fail, so in these
		// cases a Latin letter counts as half a character against the limit of 5; a null title or
		// company passes.
		u.setUser_name("abcdefghij");
		u.setUser_title(null);
		u.setUser_company(null);
		assertEquals("", val.valid(u, 1));
		u.setUser_name("王小明大伟强");
		assertEquals("称呼不能超过5个汉字！", val.valid(u, 1));
		// Option 2 skips the name rules, and an object that is not a UserInfo passes with an empty
		// message.
		assertEquals("", val.valid(u, 2));
		assertEquals("", val.valid("x", 1));
	}

	@Test
	public void step1RefusesABadPhoneAndSendsARegisteredOneToLogin() {
		open();
		tap(v("main", R.id.btn_signup));
		View next = v("signup", R.id.btn_signup1_next);
		assertOn(false, next);
		type("signup", R.id.et_signup1_verifyphone, "12345");
		assertOn(true, next);
		tap(next);
		// The short number is refused by a dialog, and after settling the server has issued no
		// code.
		assertEquals("请填写正确的手机号码！", dialogMessage());
		settle();
		synchronized (server) {
			assertTrue(server.codes.isEmpty());
		}
		// Clearing the field turns Next off again.
		type("signup", R.id.et_signup1_verifyphone, "");
		assertOn(false, next);

		register(TEL, "pw", "小李");
		type("signup", R.id.et_signup1_verifyphone, TEL);
		tap(next);
		// A registered number gets the already-exists dialog while step 1 stays shown.
		idleUntil(() -> app.getString(R.string.app_regist_phonenum_exist).equals(dialogMessage()));
		assertEquals("signup", tag());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// Confirming moves to the login page with the number already filled in.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("login", tag());
		assertEquals(TEL, ((EditText) v("login", R.id.et_phonenum)).getText().toString());
		// Back from this login page returns to the guide page, step 1 gone
		a.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("main", tag());
		assertNull(frag("signup"));
	}

	@Test
	public void step2EnablesFinishWhenFilledAndRefusesAWrongCode() {
		toStep2(TEL);
		View finish = v("signup1_next", R.id.btn_signup2_finish);
		assertOn(false, finish);
		// The code and password alone leave Finish off; all three fields must be filled.
		type("signup1_next", R.id.et_signup2_verifycode, "000000x");
		type("signup1_next", R.id.et_signup2_password, "pw");
		assertOn(false, finish);
		type("signup1_next", R.id.et_signup2_name, "小王");
		assertOn(true, finish);
		tap(finish);
		// The wrong-code message is there as soon as tap returns, and afterwards the server holds
		// no user.
		assertEquals(app.getString(R.string.app_regist_verifycode_error), dialogMessage());
		settle();
		assertEquals("signup1_next", tag());
		synchronized (server) {
			assertTrue(server.users.isEmpty());
		}
	}

	@Test
	public void noReplyToastsAndLeavesTheLoadingPage() throws Exception {
		// With the server stopped every request fails to connect, which shows the network toast
		// and leaves the page in place.
		server.stop();
		open();
		tap(v("main", R.id.btn_signup));
		type("signup", R.id.et_signup1_verifyphone, TEL);
		tap(v("signup", R.id.btn_signup1_next));
		idleUntil(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("signup", tag());

		// Cleared so the next wait cannot be satisfied by the toast from step 1.
		ShadowToast.reset();
		a.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(v("main", R.id.btn_login));
		type("login", R.id.et_phonenum, TEL);
		type("login", R.id.et_password, "pw");
		pressLogin();
		idleUntil(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("login", tag());
		assertNull(frag("loading"));
		assertFalse(a.isFinishing());

		// a reply that is empty or an error page is taken as a refusal
		for (String body : new String[] { "", "<html>502</html>" }) {
			// Each body is served in turn and the server is stopped once the dialog shows.
			HttpServer s = answeringServer(body);
			// Cleared so the wait below cannot match the previous round's dialog.
			ShadowAlertDialog.reset();
			pressLogin();
			idleUntil(() -> dialogMessage() != null);
			s.stop(0);
			assertEquals(app.getString(R.string.app_login_error_msg), dialogMessage());
			assertEquals("login", tag());
			assertNull(frag("loading"));
		}
	}
}
