/*
 * Stacks a header, the subclass's scrollable view and a footer in a vertical LinearLayout, then
 * uses negative top and bottom padding of one pull height to hide the header and footer.
 * onInterceptTouchEvent watches each gesture from its DOWN. Once the finger moves past the touch
 * slop toward an edge the child has reached, and the mode allows that edge, it records which
 * LoadingLayout is being pulled and takes over the gesture. onTouchEvent then scrolls the whole
 * container by the finger distance divided by FRICTION and switches the labels. On release past
 * the pull height it enters the refreshing state and calls the listener. The refreshing state
 * lasts until onRefreshComplete; while it lasts, new pulls are ignored.
 */
package hc.android.lovegreen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;

/**
 * 可下拉/上拉刷新的容器：头部、可刷新的视图、底部自上而下排列，头部和底部用负的内边距藏在可见区外。
 * 视图在顶部时下拉、在底部时上拉（按 Mode），拉过头部高度后松开即刷新，刷新完调用 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/** 不可拉动 */
		DISABLED,
		/** 只可下拉 */
		PULL_FROM_START,
		/** 只可上拉 */
		PULL_FROM_END,
		/** 下拉、上拉都可 */
		BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * 下拉与上拉分开回调
	 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 头部、底部的高度（dp），拉过它松开即刷新 */
	private static final int PULL_HEIGHT = 60;
	/** 手指移动距离与拉出距离之比 */
	private static final float FRICTION = 2.0f;

	protected T mRefreshableView;
	private LoadingLayout mHeader;
	private LoadingLayout mFooter;
	/** 正在拉动或刷新的是头部还是底部 */
	private LoadingLayout mPulling;
	/**
	 * Only pulling down is allowed until setMode says otherwise.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	/**
	 * The pull height in pixels. It is the height given to the header and footer, the amount they
	 * are hidden by, and the threshold for a refresh.
	 */
	private int mPullHeight;
	private int mTouchSlop;
	/**
	 * Y of the gesture's DOWN. Both touch methods measure dy from it, so the distance pulled
	 * includes the slop already crossed.
	 */
	private float mInitY;
	/**
	 * Set by onInterceptTouchEvent and cleared on UP or CANCEL. While it is true, this view's
	 * onTouchEvent handles the gesture instead of the child.
	 */
	private boolean mIsBeingDragged;
	/**
	 * True from a release past the pull height until onRefreshComplete. mPulling stays set for
	 * that whole time, and onRefreshComplete relies on that.
	 */
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// For example, at density 2.0 this is 120 px: the header is 120 px tall, sits 120 px above
		// the top, and a refresh needs a pull of more than 120 px.
		mPullHeight = (int) (PULL_HEIGHT * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new LoadingLayout(context);
		mHeader.setPullLabel(context.getString(R.string.pull_to_refresh_pull_label));
		mHeader.setReleaseLabel(context.getString(R.string.pull_to_refresh_release_label));
		mHeader.setRefreshingLabel(context.getString(R.string.pull_to_refresh_refreshing_label));
		mFooter = new LoadingLayout(context);
		mFooter.setPullLabel(context.getString(R.string.pull_to_refresh_from_bottom_pull_label));
		mFooter.setReleaseLabel(context.getString(R.string.pull_to_refresh_from_bottom_release_label));
		mFooter.setRefreshingLabel(context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
		// This runs inside the superclass constructor, before a subclass's own fields are
		// initialised, so createRefreshableView must not depend on them.
		mRefreshableView = createRefreshableView(context);

		addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mPullHeight));
		// Height 0 with weight 1 gives the refreshable view all the space left between the header
		// and the footer.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mPullHeight));
		// 头部在顶边之上、底部在底边之下
		setPadding(0, -mPullHeight, 0, -mPullHeight);
	}

	/**
	 * 创建被包住的可刷新视图
	 */
	protected abstract T createRefreshableView(Context context);

	/**
	 * 视图是否已在顶部
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 视图是否已在底部
	 */
	protected abstract boolean isReadyForPullEnd();

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/**
	 * 刷新完成，收起头部或底部
	 */
	public void onRefreshComplete() {
		// Does nothing unless a refresh is in progress, so a second call or a call with no refresh
		// running is harmless.
		if (mRefreshing) {
			mRefreshing = false;
			// pull() hides the progress circle and puts back the pull label. scrollTo(0, 0) then
			// hides the header or footer behind the padding again.
			mPulling.pull();
			scrollTo(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, or when pulling is disabled, every event goes to the child untouched,
		// so the list scrolls normally and no second refresh can start.
		if (mRefreshing || mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitY;
			// dy is positive when the finger moves down, which pulls the header; it is negative
			// when the finger moves up, which pulls the footer. A direction is taken only if the
			// mode allows it and the child is already at that edge; otherwise the child keeps the
			// gesture.
			if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
				mPulling = mHeader;
				mIsBeingDragged = true;
			} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
				mPulling = mFooter;
				mIsBeingDragged = true;
			}
			break;
		}
		// Returning true steals the rest of the gesture, so later MOVE and UP events arrive at
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an active drag, this view does not consume events and leaves them to the normal
		// dispatch.
		if (!mIsBeingDragged) {
			return false;
		}
		float dy = ev.getY() - mInitY;
		// 拉出的距离，反向拉时为 0
		int distance = (int) (Math.max(0, mPulling == mHeader ? dy : -dy) / FRICTION);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A negative scroll moves the content down and exposes the header above it; a positive
			// scroll exposes the footer below.
			scrollTo(0, mPulling == mHeader ? -distance : distance);
			if (distance > mPullHeight) {
				// Past the pull height the label switches to the release text; back under it, the
				// label returns to the pull text.
				mPulling.release();
			} else {
				mPulling.pull();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// The same threshold as the MOVE case. With mPullHeight 120 px, the finger must travel
			// more than 240 px because of FRICTION 2.
			if (distance > mPullHeight) {
				mRefreshing = true;
				mPulling.refreshing();
				// Holding the scroll at exactly one pull height keeps the header or footer fully
				// shown while the listener works.
				scrollTo(0, mPulling == mHeader ? -mPullHeight : mPullHeight);
				if (mListener != null) {
					if (mPulling == mHeader) {
						LOG.Debug("PullToRefresh onPullDownToRefresh");
						mListener.onPullDownToRefresh(this);
					} else {
						LOG.Debug("PullToRefresh onPullUpToRefresh");
						mListener.onPullUpToRefresh(this);
					}
				}
			} else {
				// A release short of the threshold (or a CANCEL) hides the header or footer again
				// without calling the listener.
				scrollTo(0, 0);
			}
			break;
		}
		return true;
	}

	/**
	 * 头部/底部：拉动提示、松开提示、刷新中（带进度圈）
	 */
	static class LoadingLayout extends FrameLayout implements ILoadingLayout {
		private ImageView mImage;
		private View mProgress;
		private TextView mText;
		private TextView mSubText;
		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel;

		/**
		 * Header and footer inflate the same layout and differ only in the labels set on them.
		 * Each of the four ids must exist in pull_to_refresh_header_vertical, or the calls on
		 * these fields fail with NullPointerException.
		 */
		LoadingLayout(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
			mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
			mProgress = findViewById(R.id.pull_to_refresh_progress);
			mText = (TextView) findViewById(R.id.pull_to_refresh_text);
			mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		}

		void pull() {
			mProgress.setVisibility(View.GONE);
			mText.setText(mPullLabel);
		}

		void release() {
			mText.setText(mReleaseLabel);
		}

		void refreshing() {
			mProgress.setVisibility(View.VISIBLE);
			mText.setText(mRefreshingLabel);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			// Shows the pull label right away, so a fresh layout starts in the pull state.
			mText.setText(pullLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
			// A null drawable hides the image instead of leaving an empty ImageView taking up
			// space.
			mImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence text) {
			mSubText.setText(text);
			// An empty or null label hides the second line entirely.
			mSubText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mText.setTypeface(tf);
			mSubText.setTypeface(tf);
		}
	}
}
