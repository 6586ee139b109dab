/*
 * Robolectric tests of the account page and the pages it opens, driven from the main screen
 * against the test server inherited from AppTestBase. The server's users, photos, verifies and
 * comments maps are read under synchronized(server). Each test begins with openAccount, which
 * registers and logs in a user with a preset profile and verification flag and then opens the
 * account page. Photo choices are faked by pickPhoto, which answers the picker intent with a
 * content URI served by the Documents provider. Helpers such as ok and afterTasks wait for dialogs
 * and background tasks before the tests assert.
 */
package com.mivivik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import com.mivivik.common.UserConst;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.fragment.signuplogin.SignupLoginActivity;
import com.mivivik.main.InitActivity;
import com.mivivik.main.MainFragmanager;
import com.mivivik.main.MivivikMainActivity;
import com.mivivik.user.MyPreference;
import com.mivivik.user.UserManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-13: the account page, editing the profile and photo, identity verification, feedback. */
public class AccountTest extends AppTestBase {
	private MivivikMainActivity main;
	/**
	 * The logged-in user; its id is the key into server.users, server.verifies and the app's user
	 * photo map.
	 */
	private UserInfo me;

	/** A user with a company and title (vflag as given) opens the account page from the main screen. */
	private void openAccount(int vflag) {
		register("13800000001", "pw", "小王");
		// Sets company, title and memo through the update API, so the account page has values to
		// show.
		send("/app/user/update", "userinfo", "{\"user_company\":\"米公司\",\"user_title\":\"经理\",\"user_memo\":\"吃好\"}");
		me = login("13800000001", "pw");
		// vflag is written straight into the server's record, under its lock, so the page shows
		// that state without any verification step.
		synchronized (server) {
			server.users.get(me.getId()).setUser_vflag(vflag);
		}
		main = startMain(39.9288, 116.4164);
		tap(main, R.id.btn_myinfo);
		idleUntil(() -> "myinfo".equals(tag()));
	}

	private static String tag() {
		return MainFragmanager.getInstance().currentTag;
	}

	private void open(int button, String tag) {
		tap(main, button);
		// Unlike openAccount, this checks the tag right after the tap, so these pages must switch
		// without waiting.
		assertEquals(tag, tag());
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Waits for the dialog saying message and taps its positive button. */
	private static void ok(String message) {
		idleUntil(() -> {
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			// The wait matches on the message text, so an older dialog still showing with other
			// text does not satisfy it.
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the click's handlers finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The document provider behind the picker: it serves the picked file under a content URI. */
	public static class Documents extends ContentProvider {
		/**
		 * Set by pickPhoto before the provider is registered; whatever URI is asked for, openFile
		 * returns this same file, read-only.
		 */
		static File file;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** The picker's answer: a 7x5 JPEG taken sideways (EXIF: turn 90°), as a content URI. */
	private void pickPhoto() throws Exception {
		// The next started activity must be the picker the page launched, which the action and
		// MIME type checks confirm.
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		File f = File.createTempFile("pick", ".jpg");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "jpg", f);
		ExifInterface exif = new ExifInterface(f.getPath());
		// Rotate-90 means the 7x5 image comes out 5 wide once decoded upright, which the width
		// check at the end relies on.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		Documents.file = f;
		// The authority matches the one in the URI below, so the app's content resolver reaches
		// Documents.
		Robolectric.setupContentProvider(Documents.class, "com.mivivik.test.documents");
		Uri uri = Uri.parse("content://com.mivivik.test.documents/pick.jpg");
		// The result is delivered to the activity, which passes it on to the page that started the
		// picker.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		// The decode runs in the background, and the page stores its result as UserManager's
		// temporary image, so the test waits for that.
		idleUntil(() -> UserManager.instance().getTmpImage() != null);
		assertEquals(5, UserManager.instance().getTmpImage().getBmp().getWidth()); // upright
	}

	private void choosePickInHeadInfo() throws Exception {
		tap(main, R.id.btn_headinfo_getphoto);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// Item 1 is the document picker choice, which pickPhoto then answers.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickPhoto();
	}

	/** Waits until the photo tasks started so far, which run one at a time, have delivered their results. */
	private static void afterTasks() {
		// A one-element array gives the lambda a flag it can read after onPostExecute sets it.
		boolean[] done = new boolean[1];
		// AsyncTask runs tasks one at a time by default, so this empty task's onPostExecute comes
		// after those of every photo task queued before it.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.execute();
		idleUntil(() -> done[0]);
	}

	/** A field of a bean the server stored (the app's beans carry setters only). */
	private static String field(Object bean, String name) {
		// Serialises the bean with Gson and reads the named property from the JSON tree; a name
		// that is absent throws a NullPointerException.
		return new com.google.gson.Gson().toJsonTree(bean).getAsJsonObject().get(name).getAsString();
	}

	private static int background(TextView v) {
		// Returns the drawable resource id the background was created from, which tells bt_bg on a
		// disabled Save from bt_bg3 on an enabled one.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void accountShowsProfileAndVersionAndLogsOut() {
		// The flag is set first, so the check after logout shows that it was cleared.
		MyPreference.getInstance(app).setIsLogin(true);
		openAccount(UserConst.USER_VFLAG_DEFAULT);
		assertEquals("小王", text(R.id.txt_account_name_v));
		assertEquals("米公司", text(R.id.txt_account_company_v));
		assertEquals("经理", text(R.id.txt_account_title_v));
		assertEquals("身份未验证", text(R.id.txt_account_verify_v));
		assertTrue(main.findViewById(R.id.btn_account_verify).isShown());
		assertTrue(text(R.id.txt_account_update).endsWith("(V1.0.0)"));

		tap(main, R.id.btn_account_quit);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SignupLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		// SignupLoginActivity is built from the logout intent before the flag is read, so the
		// check covers the state after that screen starts.
		Robolectric.buildActivity(SignupLoginActivity.class, next).setup();
		assertFalse(MyPreference.getInstance(app).getIsLogin());
	}

	@Test
	public void updateCheckSaysLatestOrDownloadsAndInstalls() throws Exception {
		openAccount(UserConst.USER_VFLAG_VERIFIED);
		assertEquals("身份已验证", text(R.id.txt_account_verify_v));
		assertFalse(main.findViewById(R.id.btn_account_verify).isShown());

		// With the server offering version code 100, the check only toasts that there is no
		// update; with 101 it offers the package named by versionName.
		server.versionCode = 100;
		tap(main, R.id.btn_account_update);
		idleUntil(() -> main.getString(R.string.soft_update_no).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("myinfo", tag());

		server.versionCode = 101;
		server.versionName = "mivivik.apk";
		server.updateFile = "the new package".getBytes(UTF_8);
		tap(main, R.id.btn_account_update);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.soft_update_title), shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		idleUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The install intent's file must hold exactly the bytes the server served.
		assertArrayEquals(server.updateFile, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		assertEquals("myinfo", tag());

		// With the server stopped, the check ends in the network failure toast and the page stays
		// on myinfo.
		server.stop();
		tap(main, R.id.btn_account_update);
		idleUntil(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("myinfo", tag());
	}

	@Test
	public void editProfileAndHeadPhoto() throws Exception {
		openAccount(UserConst.USER_VFLAG_DEFAULT);
		open(R.id.btn_account_head, "headinfo");
		((TextView) main.findViewById(R.id.et_name)).setText("老王");
		((TextView) main.findViewById(R.id.et_company)).setText("饭公司");
		((TextView) main.findViewById(R.id.et_title)).setText("厨师");
		choosePickInHeadInfo();
		// Kept to prove below that the saved user photo is this very Bitmap object, not a decoded
		// copy.
		android.graphics.Bitmap picked = UserManager.instance().getTmpImage().getBmp();
		tap(main, R.id.btn_headinfo_save);
		ok(main.getString(R.string.app_save_ok));

		assertEquals("myinfo", tag());
		assertEquals("老王", text(R.id.txt_account_name_v));
		assertEquals("饭公司", text(R.id.txt_account_company_v));
		assertEquals("厨师", text(R.id.txt_account_title_v));
		String url;
		synchronized (server) {
			UserInfo u = server.users.get(me.getId());
			assertEquals("老王", u.getUser_name());
			assertEquals("厨师", u.getUser_title());
			url = u.getUser_photo();
			// One save sends exactly one photo upload to the server.
			assertEquals(1, server.photos.size());
			assertTrue(url, url.startsWith(server.getBaseUrl() + "/photo/"));
		}
		assertSame(picked, UserManager.instance().getUserphoto().get("" + me.getId()).getBmp());
		// A successful save clears the temporary image.
		assertNull(UserManager.instance().getTmpImage());
	}

	@Test
	public void verificationPhotoIsUploadedAndSent() throws Exception {
		openAccount(UserConst.USER_VFLAG_DEFAULT);
		open(R.id.btn_account_verify, "verify");
		// The done button stays unclickable until a photo is picked.
		assertFalse(main.findViewById(R.id.btn_verify_done).isClickable());
		tap(main, R.id.btn_add_verify);
		pickPhoto();
		assertTrue(main.findViewById(R.id.btn_verify_done).isClickable());
		tap(main, R.id.btn_verify_done);
		ok(main.getString(R.string.app_save_ok));
		assertEquals("myinfo", tag());
		synchronized (server) {
			String photo = field(server.verifies.get(me.getId()), "photo1");
			assertTrue(photo, photo.startsWith(server.getBaseUrl() + "/photo/"));
			// The stored URL's last segment must name a photo the server holds, which ties the
			// verification to the uploaded file.
			assertTrue(server.photos.containsKey(photo.substring(photo.lastIndexOf('/') + 1)));
		}
	}

	@Test
	public void feedbackIsSent() {
		openAccount(UserConst.USER_VFLAG_DEFAULT);
		open(R.id.btn_account_feedback, "comment");
		((TextView) main.findViewById(R.id.et_comment)).setText("很好用");
		tap(main, R.id.btn_comment_done);
		ok(main.getString(R.string.app_save_ok));
		assertEquals("myinfo", tag());
		synchronized (server) {
			assertEquals(1, server.comments.size());
			assertEquals("很好用", field(server.comments.get(0), "comment"));
		}
	}

	@Test
	public void saveIsEnabledOnlyByAChangeAndRefusesALongName() throws Exception {
		openAccount(UserConst.USER_VFLAG_DEFAULT);
		open(R.id.btn_account_head, "headinfo");
		TextView save = (TextView) main.findViewById(R.id.btn_headinfo_save);
		TextView name = (TextView) main.findViewById(R.id.et_name);
		assertFalse(save.isClickable());
		assertEquals(R.drawable.bt_bg, background(save));
		// a cancelled camera (request 1) leaves nothing to save, though an older shot is still there
		File shot = new File(Utilities.getSDPath() + "/mivivik/temp.jpg");
		shot.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		// The result goes straight to the headinfo fragment, with the cancel code and no data
		// Intent.
		main.getFragmentManager().findFragmentByTag("headinfo").onActivityResult(1, Activity.RESULT_CANCELED, null);
		// afterTasks waits out any decode the result might have started, so the empty temporary
		// image is checked only after it.
		afterTasks();
		assertNull(UserManager.instance().getTmpImage());
		assertFalse(save.isClickable());
		// Six characters, one more than the five-character limit the dialog below names.
		name.setText("王五赵六钱七");
		assertTrue(save.isClickable());
		assertEquals(R.drawable.bt_bg3, background(save));

		tap(save);
		ok("称呼不能超过5个汉字！");
		settle();
		synchronized (server) {
			// The refused name never reaches the server.
			assertEquals("小王", server.users.get(me.getId()).getUser_name());
		}
		// Putting back the original name counts as no change, so Save turns off again.
		name.setText("小王");
		assertFalse(save.isClickable());
		assertEquals(R.drawable.bt_bg, background(save));
	}

	@Test
	public void saveFailuresAndALostSession() throws Exception {
		openAccount(UserConst.USER_VFLAG_DEFAULT);
		open(R.id.btn_account_head, "headinfo");
		TextView save = (TextView) main.findViewById(R.id.btn_headinfo_save);
		((TextView) main.findViewById(R.id.et_title)).setText("厨师");

		// Against refusingServer, the save ends in the error dialog and Save is clickable again.
		HttpServer refusing = refusingServer();
		tap(save);
		ok(main.getString(R.string.app_save_error));
		assertTrue(save.isClickable());

		// Once that server is stopped, nothing answers, so the page shows the network toast
		// instead and stays on headinfo.
		refusing.stop(0);
		tap(save);
		idleUntil(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("headinfo", tag());

		// With a photo picked and still no server reachable, the failure shows as the save error
		// dialog rather than the toast.
		choosePickInHeadInfo();
		assertTrue(save.isClickable());
		tap(save);
		ok(main.getString(R.string.app_save_error));
		assertTrue(save.isClickable());

		// The app is pointed back at the real server, and its sessions are then cleared, so the
		// next save meets a lost session and the app moves to InitActivity.
		com.mivivik.common.Utility.Utilities.serverUrl = server.getBaseUrl();
		synchronized (server) {
			server.sessions.clear();
		}
		tap(save);
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(InitActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
