/*
 * Each splash test sets preferences or the server, launches InitActivity and runs the main looper
 * in 100 ms steps until it starts another activity or shows a dialog. It then checks where the
 * splash screen led and which toast or dialog it left. The guide test builds SignupLoginActivity
 * directly and follows its buttons through SignupLoginFragmanager's tag.
 */
package com.mivivik;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mivivik.fragment.signuplogin.SignupLoginActivity;
import com.mivivik.fragment.signuplogin.SignupLoginFragmanager;
import com.mivivik.main.InitActivity;
import com.mivivik.main.MivivikMainActivity;
import com.mivivik.user.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash screen, its version check and where it leads; job 2: the guide pages. */
public class StartTest extends AppTestBase {

	private Intent launchAndWait() {
		Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// A one-element array lets the lambda store the intent it finds, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		idleUntil(() -> {
			// Each poll advances 100 ms of simulated time, so the splash screen's delays can run
			// out.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return (next[0] = shadowOf(init).getNextStartedActivity()) != null;
		});
		// Handing over to the next activity also finishes the splash screen.
		assertTrue(init.isFinishing());
		return next[0];
	}

	@Test
	public void newUserGoesFromSplashToSignupLogin() {
		Intent next = launchAndWait();
		assertEquals(SignupLoginActivity.class.getName(), next.getComponent().getClassName());
		// With a reachable server, the version check ends with the soft_update_no toast.
		assertEquals(app.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedLoginGoesStraightToTheMainScreen() {
		register("13800000001", "pw", "小王");
		MyPreference p = MyPreference.getInstance(app);
		// A stored login makes the splash screen log in; with the registered password it leads to
		// the main screen.
		p.setIsLogin(true);
		p.SetLoginName("13800000001");
		p.SetPassword("pw");
		Intent next = launchAndWait();
		assertEquals(MivivikMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void savedLoginWithAnOldPasswordStaysWithTheError() {
		register("13800000001", "pw", "小王");
		MyPreference p = MyPreference.getInstance(app);
		p.setIsLogin(true);
		p.SetLoginName("13800000001");
		// The stored password differs from the registered one, so the login is refused: an error
		// dialog shows, no activity starts and the splash screen stays open.
		p.SetPassword("old");
		Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		idleUntil(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		assertEquals(app.getString(R.string.app_login_error_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(init).getNextStartedActivity());
		assertFalse(init.isFinishing());
	}

	@Test
	public void noServerStillLeadsANewUserToSignupLogin() {
		// Without a server, the version check ends with the network toast, yet a new user is still
		// sent to sign-up/login.
		server.stop();
		Intent next = launchAndWait();
		assertEquals(SignupLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guidePagesLeadToSignupAndLogin() {
		SignupLoginActivity a = Robolectric.buildActivity(SignupLoginActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		tap(a, R.id.btn_signup);
		assertEquals("signup", SignupLoginFragmanager.getInstance().currentTag);
		assertNotNull(a.findViewById(R.id.et_signup1_verifyphone));
		a.onBackPressed();
		// Back is idled through first so the guide page is shown again before btn_login is tapped.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(a, R.id.btn_login);
		assertEquals("login", SignupLoginFragmanager.getInstance().currentTag);
	}
}
