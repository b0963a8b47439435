/*
 * List view that turns a mostly horizontal drag into a page change on the MainActivity given
 * through setActivity: a right drag goes to page 0 and a left drag to page 2. Every other touch
 * gets normal list handling.
 */
package hc.android.lovegreen.env;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import hc.android.lovegreen.MainActivity;

public class EnvListView extends ListView {

	public EnvListView(Context context) {
		super(context);
	}

	public EnvListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnvListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private MainActivity mActivity;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stays true when a swipe is recognised, so the event is consumed and never reaches the
		// list.
		boolean flag = true;
		switch (event.getAction()) {
		// ACTION_DOWN records the start point and falls through; with no movement yet both swipe
		// tests fail, so the event reaches super.
		case MotionEvent.ACTION_DOWN:
			mRawX = event.getRawX();
			mRawY = event.getRawY();
		case MotionEvent.ACTION_MOVE:
			// Distances are measured from the down point in raw screen pixels. For example, a down
			// at (100, 300) and a move to (160, 310) is 60 across and 10 down, which counts as a
			// right swipe. Every later move still past the threshold calls setViewPage again.
			if (event.getRawX() > mRawX
					&& Math.abs(mRawX - event.getRawX()) > MOVE_THRESHOLD
					&& Math.abs(mRawY - event.getRawY()) < MOVE_THRESHOLD) {// 向右滑
				// Without an activity the swipe is still consumed, but no page changes.
				if (mActivity != null) {
					mActivity.setViewPage(0);
				}
				break;
			}
			if (event.getRawX() < mRawX
					&& Math.abs(mRawX - event.getRawX()) > MOVE_THRESHOLD
					&& Math.abs(mRawY - event.getRawY()) < MOVE_THRESHOLD) {// 向左滑
				if (mActivity != null) {
					mActivity.setViewPage(2);
				}
				break;
			}
			// 未构成横向滑动时交给列表自身处理
		default:
			flag = super.onTouchEvent(event);
			break;
		}
		return flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	public void setActivity(MainActivity Activity) {
		this.mActivity = Activity;
	}

	private float mRawX = 0;
	private float mRawY = 0;
	private final static int MOVE_THRESHOLD = 48;
}
