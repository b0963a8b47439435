/*
 * Draws a row of page dots. onMeasure sizes the view to fit mTotalItems circles plus gaps, onDraw
 * centers the row and fills the current index white, and setCurrentItem redraws.
 */
package hc.android.lovegreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 主界面页码圆点：共 mTotalItems 个，当前页为白色，其余为灰色。
 */
public class HcIndicateView extends View {

	/**
	 * 主界面的页数，MainActivity.setViewPage 只接受小于它的下标。
	 */
	public static int mTotalItems = 7;

	private int mCurrentItem;
	private float mRadius;
	private float mDivider;
	private Paint mPaint;

	public HcIndicateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Radius 3dp and gap 10dp scale with density; at density 2 that is 6px and 20px.
		mRadius = 3 * density;
		mDivider = 10 * density;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setCurrentItem(int item) {
		mCurrentItem = item;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 7 dots, radius 6 and gap 20: 7*12 + 6*20 = 204px plus padding, which resolveSize
		// then fits to the parent's limits.
		int width = (int) (mTotalItems * mRadius * 2 + (mTotalItems - 1) * mDivider) + getPaddingLeft() + getPaddingRight();
		int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 圆点整体居中
		float total = mTotalItems * mRadius * 2 + (mTotalItems - 1) * mDivider;
		// x is the first dot's center; for example, width 300 and total 204 give 48 + 6 = 54.
		float x = (getWidth() - total) / 2 + mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < mTotalItems; i++) {
			// An index outside 0..mTotalItems-1 leaves every dot gray.
			mPaint.setColor(i == mCurrentItem ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += mRadius * 2 + mDivider;
		}
	}
}
