/*
 * Draws the shared static bitmap on a SurfaceView, fitted and centered in the view's area minus a
 * 30 dp strip. When the liquify object's zoom is above 1, the target rectangle is enlarged and
 * shifted by that object's pan. The surface callbacks install the bitmap and run a TimeoutTask on
 * a Timer every 50 ms until the surface is destroyed. Each canvas lock happens under drawLock, so
 * the timer thread and other callers never draw at the same time.
 */
package hu.zaldetra.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dev.monster.android.FaceChangeActivity;
import hu.zaldetra.android.graphics.DisplayUtils;

import java.util.Timer;

public class PreviewView extends SurfaceView implements SurfaceHolder.Callback {
	FaceChangeActivity mainActivity;
	public Rect displayRect;
	public Rect drawRect;
	Rect srcRect;
	public final Object drawLock = new Object();
	Movie movie;
	long movieStartTime = 0;
	long idleSince = 0;
	public static Bitmap currentBitmap;
	/**
	 * Filtering smooths the bitmap when it is scaled into drawRect.
	 */
	public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

	SurfaceHolder holder;
	boolean playing = false;
	Timer timer;

	public PreviewView(FaceChangeActivity activity) {
		super(activity);
		mainActivity = activity;
		holder = getHolder();
		holder.addCallback(this);
		currentBitmap = null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		drawFrame();
	}

	public void onInitialized() {
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		setBitmap(currentBitmap);
		// Runs a TimeoutTask every 50 ms, with the first run after 50 ms, until the surface goes.
		timer = new Timer();
		timer.schedule(new TimeoutTask(this), 50, 50);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		timer.cancel();
	}

	/**
	 * A null bitmap is ignored and leaves the current one in place. As an example, a 640x480
	 * bitmap (ratio 1.33) in a 1080x1800 area (ratio 0.6) fills the width, so its height is
	 * 1080/1.33 = 810, placed at top (1800-810)/2 = 495.
	 */
	public void setBitmap(Bitmap newBitmap) {
		if (newBitmap != null) {
			PreviewView.currentBitmap = newBitmap;
			int bitmapWidth = currentBitmap.getWidth();
			int bitmapHeight = currentBitmap.getHeight();
			float bitmapRatio = (float) bitmapWidth / (float) bitmapHeight;
			int displayWidth = getWidth();
			int displayHeight = getHeight()
					- DisplayUtils.dpToPx(mainActivity, 30);
			float displayRatio = (float) displayWidth / (float) displayHeight;
			int newDisplayWidth = 0;
			int newDisplayHeight = 0;
			if (bitmapRatio < displayRatio) {
				newDisplayWidth = (int) (bitmapRatio * displayHeight);
				newDisplayHeight = displayHeight;
			} else {
				newDisplayWidth = displayWidth;
				newDisplayHeight = (int) (displayWidth / bitmapRatio);
			}

			updateSrcRect();

			int left = (int) ((displayWidth - newDisplayWidth) / 2.0f);
			int top = (int) ((displayHeight - newDisplayHeight) / 2.0f);
			int right = left + newDisplayWidth;
			int bottom = top + newDisplayHeight;
			displayRect = new Rect(left, top, right, bottom);
			drawRect = new Rect(displayRect);

			drawFrame();
		}
	}

	/**
	 * The first call sizes srcRect to the bitmap divided by zoom, and later calls reset it to the
	 * whole bitmap. Both paths need mainActivity.liquify to be non-null on the first call.
	 */
	public void updateSrcRect() {
		int bitmapWidth = currentBitmap.getWidth();
		int bitmapHeight = currentBitmap.getHeight();
		if (srcRect == null) {
			srcRect = new Rect(0, 0,
					(int) (bitmapWidth / mainActivity.liquify.zoom),
					(int) (bitmapHeight / mainActivity.liquify.zoom));
		} else {
			srcRect.set(0, 0, bitmapWidth, bitmapHeight);
		}
	}
	
	/**
	 * Always returns false, and only moves idleSince back so that it is never later than 3 seconds
	 * before now.
	 */
	public boolean checkIdle() {

		long now = System.currentTimeMillis();
		long threshold = now - 3000;
		if (threshold < idleSince) {
			idleSince = threshold;
		}
		return false;
	}

	public void drawFrame() {
		synchronized (drawLock) {
			// Returns early without locking when there is no valid surface or canvas, so
			// unlockCanvasAndPost is only reached for a locked canvas.
			if (!this.holder.getSurface().isValid())
				return;
			Canvas canvas = holder.lockCanvas();
			if (canvas == null)
				return;
			if (currentBitmap != null) {
				updateSrcRect();
				if (playing) {
					long now = SystemClock.uptimeMillis();
					if (movieStartTime == 0) {
						movieStartTime = now;
					}
					int dur = movie.duration();
					if (dur > 0) {
						// The movie loops: with a 1000 ms duration and 2350 ms elapsed, it is
						// shown at 350 ms. A zero duration stops playback instead.
						movie.setTime((int) ((now - movieStartTime) % dur));
						movie.draw(canvas, srcRect.left, srcRect.top);
					} else {
						playing = false;
					}
				} else {
					drawRect.set(displayRect);
					if (mainActivity.liquify.zoom > 1.0f) {
						// grow the rectangle by half the extra size on each
						// side, then shift it by the pan offset
						int drawWidth = (int) (drawRect.width() * mainActivity.liquify.zoom);
						int drawHeight = (int) (drawRect.height() * mainActivity.liquify.zoom);
						int panX = mainActivity.liquify.panX;
						int panY = mainActivity.liquify.panY;
						int growX = (drawWidth - drawRect.width()) / 2;
						int growY = (drawHeight - drawRect.height()) / 2;
						drawRect.left -= growX;
						drawRect.right += growX;
						drawRect.top -= growY;
						drawRect.bottom += growY;
						drawRect.left -= panX;
						drawRect.top -= panY;
						drawRect.right -= panX;
						drawRect.bottom -= panY;
					}
					// Clearing first keeps the previous frame from showing in the letterbox
					// margins.
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					canvas.drawBitmap(currentBitmap, srcRect, drawRect, paint);
				}
			}
			holder.unlockCanvasAndPost(canvas);
		}
	}
}
