package com.mivivik.common.Utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Utilities {
	/**
	 * The server's base URL; every request goes to serverUrl + path.
	 */
	public static String serverUrl = "http://127.0.0.1:8080";

	// The session cookie ("name=value") from the last reply that set one.
	private static String cookie;

	// Below zero so that the first tap always passes.
	private static long lastClickTime = -500;

	/**
	 * POSTs the form field key=value (or an empty body when key is null) to serverUrl + path on a
	 * background thread. The reply body reaches handler as msg.obj, null when the request failed.
	 */
	public static void SimpleSendMsg(final String path, final String key, final String value, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				String ret = null;
				try {
					byte[] body = key == null ? new byte[0]
							: (key + "=" + URLEncoder.encode(value, "UTF-8")).getBytes("UTF-8");
					ret = post(path, "application/x-www-form-urlencoded; charset=UTF-8", body);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(0, ret));
			}
		}.start();
	}

	/**
	 * POSTs the loader's bitmap as JPEG to /app/upload on a background thread. The reply, the URL
	 * of the stored photo, reaches handler as msg.obj, null when the upload failed.
	 */
	public static void uploadFile(final ImageLoader loader, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				String ret = null;
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					loader.getBmp().compress(Bitmap.CompressFormat.JPEG, 90, out);
					ret = post("/app/upload", "image/jpeg", out.toByteArray());
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(0, ret));
			}
		}.start();
	}

	// Returns the reply body, or null when the status is not 200. Keeps the session cookie a reply sets.
	private static String post(String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int status = conn.getResponseCode();
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				cookie = setCookie.split(";")[0];
			}
			if (status != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * True for a tap within 500 ms of the last one that passed.
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * The rotation in degrees that the image's EXIF asks for: 90, 180, 270, or 0. The image is read
	 * from the stream, so a content URI's image is read as well as a file's; the stream is closed.
	 */
	public static int getExifOrientation(InputStream in) {
		try {
			switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sets the list's height to that of all its items and dividers, so that it shows them all
	 * inside a scrolling parent.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * A new bitmap of background's size: background with foreground drawn centred over it.
	 */
	public static Bitmap toConformBitmap(Bitmap background, Bitmap foreground, Activity activity) {
		int w = background.getWidth();
		int h = background.getHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(background, 0, 0, null);
		canvas.drawBitmap(foreground, (w - foreground.getWidth()) / 2f, (h - foreground.getHeight()) / 2f, null);
		return bmp;
	}
}
