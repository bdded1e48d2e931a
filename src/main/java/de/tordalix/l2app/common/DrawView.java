/*
 * While the finger is down, the stroke grows in a Path that is drawn on top. On lift, the stroke
 * is painted into an off-screen bitmap, which onDraw shows underneath. The bitmap is created white
 * when the view gets a size and is exported as JPEG at quality 90.
 */
package de.tordalix.l2app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Unterschriftenfeld: zeichnet die Striche des Fingers und liefert das Bild als JPEG.
 */
public class DrawView extends View {
	private final Paint paint = new Paint();
	/**
	 * Holds only the stroke in progress; it is replaced after each lift and on clear.
	 */
	private Path path = new Path();
	private Bitmap bitmap;
	private Canvas canvas;

	public DrawView(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4f);
		setFocusable(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size is skipped; a new size replaces the bitmap, so earlier strokes are lost.
		if (w > 0 && h > 0) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
		c.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				// Without a sized canvas the finished stroke is dropped.
				if (canvas != null) canvas.drawPath(path, paint);
				path = new Path();
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}

	public void clearBitmap() {
		path = new Path();
		if (canvas != null) canvas.drawColor(Color.WHITE);
		invalidate();
	}

	public byte[] getBitmapAsByteArray() {
		// A view never laid out gets a blank white bitmap of at least 1x1 pixel, so compress never
		// hits a null bitmap.
		if (bitmap == null) onSizeChanged(Math.max(getWidth(), 1), Math.max(getHeight(), 1), 0, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
