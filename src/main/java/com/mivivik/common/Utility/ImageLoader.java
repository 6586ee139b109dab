package com.mivivik.common.Utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.mivivik.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One photo URL and its bitmap. The bitmap is downloaded off the UI thread the first time it is
 * shown; until then (or with no URL) the views show the default photo.
 */
public class ImageLoader {
	/**
	 * The default_photo drawable, decoded by the first load.
	 */
	public static Bitmap defaultphoto;

	String photourl;
	Bitmap bmp;
	boolean downloading;
	// ImageViews and Markers that show the default photo until the download is in.
	List<Object> waiting = new ArrayList<Object>();

	public ImageLoader(String photourl) {
		this.photourl = photourl;
	}

	public void load(ImageView view, Activity activity) {
		show(view, activity);
	}

	public void load(Marker marker, Activity activity) {
		show(marker, activity);
	}

	private void show(Object target, Activity activity) {
		if (defaultphoto == null) {
			defaultphoto = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_photo);
		}
		setImage(target, getBmp());
		if (bmp != null || photourl == null || photourl.length() == 0) {
			return;
		}
		waiting.add(target);
		if (!downloading) {
			downloading = true;
			download(photourl, activity);
		}
	}

	private void download(final String url, final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				Bitmap b = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					b = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = b;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						downloading = false;
						if (result != null && bmp == null) {
							bmp = result;
						}
						for (Object target : waiting) {
							setImage(target, getBmp());
						}
						waiting.clear();
					}
				});
			}
		}.start();
	}

	private static void setImage(Object target, Bitmap b) {
		if (target instanceof Marker) {
			((Marker) target).setIcon(BitmapDescriptorFactory.fromBitmap(b));
		} else {
			((ImageView) target).setImageBitmap(b);
		}
	}

	/**
	 * Its own bitmap, or the default photo until that is in.
	 */
	public Bitmap getBmp() {
		return bmp != null ? bmp : defaultphoto;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	/**
	 * Replaces the URL only; the bitmap already held stays.
	 */
	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	/**
	 * Recycles its own bitmap (never the shared default).
	 */
	public void release() {
		if (bmp != null && bmp != defaultphoto) {
			bmp.recycle();
		}
		bmp = null;
	}
}
