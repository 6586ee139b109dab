/*
 * Checks for and installs a newer package. checkUpdate parses the version file from the caller's
 * stream and compares it with the installed versionCode. If the file's version is newer, it shows
 * a notice dialog; a yes there opens the progress dialog and starts DownloadApkThread. The thread
 * writes the package to disk and reports to mHandler through the shared fields progress and
 * cancelUpdate. A DOWNLOAD_FINISH message then closes the dialog and starts the installer on the
 * saved path.
 */
package com.mivivik.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mivivik.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Compares the server's version file (&lt;update&gt;&lt;version/&gt;&lt;name/&gt;&lt;url/&gt;&lt;/update&gt;)
 * with the installed versionCode, and on the user's yes downloads the new package (saved under
 * its name in the download folder of external storage) and hands it to the installer.
 */
public class UpdateManager {

	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_END = 3;

	private Context mContext;
	private int mVersion = 0;
	private String mName;
	private String mUrl;
	private String mSavePath;
	private int progress;
	/**
	 * The dialog's cancel button writes this on the UI thread, and the download thread reads it
	 * before each chunk. Declaring it volatile makes the write visible there, so the loop stops
	 * after the current chunk.
	 */
	private volatile boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Created without a Looper, so it is bound to the thread that constructs the UpdateManager.
	 * That has to be the UI thread, since every case here touches the progress bar or the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_END:
				mDownloadDialog.dismiss();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * A reply that is not the version file counts as no newer version.
	 */
	public void checkUpdate(InputStream inStream) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, null);
			// Visits every start tag, and a later tag with the same name overwrites an earlier
			// one. A version that is not a number throws, which ends the walk, so tags after it
			// are not read.
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev != XmlPullParser.START_TAG) {
					continue;
				}
				if ("version".equals(parser.getName())) {
					mVersion = Integer.parseInt(parser.nextText().trim());
				} else if ("name".equals(parser.getName())) {
					mName = parser.nextText().trim();
				} else if ("url".equals(parser.getName())) {
					mUrl = parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This comparison runs even after a parse failure. With mVersion still 0 on a fresh
		// instance, it never exceeds an installed versionCode of 0 or more, so the no-update toast
		// shows.
		if (mVersion > getVersionCode(mContext)) {
			showNoticeDialog();
		} else {
			Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
		}
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton(R.string.soft_update_later, null)
				.show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_updating)
				.setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				})
				.show();
		new DownloadApkThread().start();
	}

	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			boolean done = false;
			try {
				mSavePath = Environment.getExternalStorageDirectory() + "/download";
				new File(mSavePath).mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(new File(mSavePath, mName));
				byte[] buf = new byte[4096];
				int count = 0;
				int numread;
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					// Multiplies in long so that count*100 cannot overflow. For example, 3,000,000
					// of 6,000,000 bytes gives 50.
					progress = (int) (count * 100L / length);
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
				fos.close();
				is.close();
				// Only a read that finishes without a cancel or an exception counts as done.
				// Otherwise DOWNLOAD_END is sent, which only closes the dialog.
				done = !cancelUpdate;
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(done ? DOWNLOAD_FINISH : DOWNLOAD_END);
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Rebuilds the same path the thread wrote, from mSavePath, which the thread set, and
		// mName, taken from the version file.
		i.setDataAndType(Uri.fromFile(new File(mSavePath, mName)), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
