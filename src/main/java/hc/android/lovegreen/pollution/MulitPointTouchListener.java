/*
 * Pans and pinch-zooms an ImageView by editing its image matrix. One finger down starts a drag
 * from the view's current matrix, and a second finger far enough away switches to zoom around the
 * two fingers' midpoint. Each move rebuilds the matrix from the snapshot taken at gesture start,
 * and lifting any finger ends the gesture.
 */
package hc.android.lovegreen.pollution;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片的拖动和双指缩放，改的是 ImageView 的矩阵（ImageView 需为 scaleType="matrix"）。
 */
public class MulitPointTouchListener implements View.OnTouchListener {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * 两指距离小于它时不算缩放。
	 */
	private static final float MIN_DISTANCE = 10f;

	/**
	 * mMatrix is written to the view; mSavedMatrix is the snapshot each move starts from, so
	 * offsets and scales apply to the start state instead of stacking.
	 */
	private Matrix mMatrix = new Matrix();
	private Matrix mSavedMatrix = new Matrix();
	private int mMode = NONE;
	private PointF mStart = new PointF();
	private PointF mMid = new PointF();
	private float mOldDistance = 1f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mMatrix.set(view.getImageMatrix());
			mSavedMatrix.set(mMatrix);
			mStart.set(event.getX(), event.getY());
			mMode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Fingers closer than MIN_DISTANCE leave the mode unchanged, which also keeps the
			// later division away from a near-zero start distance.
			mOldDistance = spacing(event);
			if (mOldDistance > MIN_DISTANCE) {
				mSavedMatrix.set(mMatrix);
				mMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mMode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// After any finger lifts, moves do nothing until a new ACTION_DOWN, so lifting one of
			// two fingers does not resume dragging.
			mMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == DRAG) {
				mMatrix.set(mSavedMatrix);
				// The shift is the total offset since ACTION_DOWN; for example, moving from
				// (100,100) to (130,90) shifts the image by (30,-10).
				mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
			} else if (mMode == ZOOM) {
				float distance = spacing(event);
				if (distance > MIN_DISTANCE) {
					mMatrix.set(mSavedMatrix);
					// Scale is the ratio of the current spread to the starting one; 200px now over
					// 100px at start gives scale 2.
					float scale = distance / mOldDistance;
					mMatrix.postScale(scale, scale, mMid.x, mMid.y);
				}
			}
			break;
		}
		view.setImageMatrix(mMatrix);
		// Returning true consumes every event, so the listener keeps receiving the rest of the
		// gesture.
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
