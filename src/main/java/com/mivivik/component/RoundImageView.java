/*
 * Draws the drawable as a centre-cropped disc. onDraw takes the largest circle inside the padding
 * and strokes each set border ring inward from that edge. It then fills the circle that remains
 * with a BitmapShader whose matrix scales the image's shorter side to the circle's diameter.
 * toBitmap supplies a bitmap for any kind of drawable.
 */
package com.mivivik.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivivik.R;

/**
 * An ImageView that draws its image cut to a circle, inside an outer and an inner border ring
 * (each border_thickness wide; a ring whose colour is not set is left out).
 */
public class RoundImageView extends ImageView {

	private int borderThickness = 0;
	private int borderInsideColor = 0;
	private int borderOutsideColor = 0;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// An unset colour reads as 0, and onDraw skips any ring whose colour is 0, so a fully
		// transparent colour also leaves that ring out. A thickness of 0 draws no ring at all.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		borderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		borderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;

		// Rings from the outside in; the image fills what is left.
		int[] colors = { borderOutsideColor, borderInsideColor };
		Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(borderThickness);
		for (int color : colors) {
			if (color != 0 && borderThickness > 0) {
				ring.setColor(color);
				// A stroke is centred on its path, so drawing at radius minus half the thickness
				// keeps the ring inside the current edge. For example, width 100 and thickness 4
				// put the outer ring at 46 to 50 and the inner ring at 42 to 46, and the image
				// gets radius 42.
				canvas.drawCircle(cx, cy, radius - borderThickness / 2f, ring);
				radius -= borderThickness;
			}
		}

		Bitmap bmp = toBitmap(drawable, w, h);
		// This scale covers the disc. A 200x100 bitmap drawn into radius 42 gets scale 0.84 and
		// becomes 168x84, and the circle cuts off the wider side.
		float scale = 2 * radius / Math.min(bmp.getWidth(), bmp.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(cx - bmp.getWidth() * scale / 2, cy - bmp.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
	}

	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable without a positive intrinsic size, such as a colour fill, is rendered at the
		// view's content size instead.
		if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			w = drawable.getIntrinsicWidth();
			h = drawable.getIntrinsicHeight();
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bmp;
	}
}
