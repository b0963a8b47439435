/*
 * Adds a header and a footer to a ListView and drives both from onTouchEvent. At the top of the
 * list, a downward drag grows the header's content height by the finger distance divided by
 * OFFSET_RADIO; on release past the pull height, the header is held at that height and onRefresh
 * is called until stopRefresh. With loading enabled and the last row shown, an upward drag is
 * summed in mFooterPull; releasing past the pull height, or tapping the footer, goes through
 * startLoadMore, which calls onLoadMore until stopLoadMore. mPullRefreshing and mPullLoading keep
 * either action from starting twice.
 */
package hc.android.lovegreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表。
 * 在顶部下拉超过头部高度后松开 → onRefresh；已开启加载更多时，点击底部或在底部上拉后松开 → onLoadMore。
 */
public class XListView extends ListView {

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 头部完全露出的高度（dp），下拉超过它松开即刷新，底部上拉同理 */
	private static final int PULL_HEIGHT = 60;
	/** 拖动距离与头部高度之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderProgress;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private int mPullHeight;
	/**
	 * -1 means no gesture is being tracked; it is reset on UP and CANCEL.
	 */
	private float mLastY = -1;
	/** 在底部向上拖动的距离 */
	private float mFooterPull;
	private boolean mPullLoadEnable;
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// For example, at density 3.0 this is 180 px, the hold height of the header and the
		// threshold for both header and footer.
		mPullHeight = (int) (PULL_HEIGHT * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// The header starts collapsed, with its content height 0. Adding it as non-selectable
		// keeps it from taking clicks or focus as a list row.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer stays hidden until setPullLoadEnable(true). startLoadMore also refuses to run
		// while loading is off.
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 开启或关闭加载更多（关闭时隐藏底部）
	 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新结束：收起头部并记下更新时间
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			// Formats the current time as, for example, "14:05" and fills it into the last-update
			// string.
			mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time,
					new SimpleDateFormat("HH:mm").format(new Date())));
			setHeaderHeight(0);
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			setFooterState(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A MOVE arriving without a DOWN seen here would otherwise measure its first step from -1.
		// Starting from its own position makes that first step zero.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			// Each gesture starts its footer pull from zero.
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			// The header is pulled while no refresh runs and the top row is shown, either when the
			// finger moves down or, with the header already open, in either direction; moving up
			// then shrinks the header again.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// 顶部下拉：头部随手指露出
				setHeaderHeight((int) Math.max(0, height + dy / OFFSET_RADIO));
				mHeaderHint.setText(mHeaderContent.getLayoutParams().height > mPullHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Pinning the selection to the first row and returning without calling super stops
				// the list itself from scrolling while the header grows.
				setSelection(0);
				return true;
			} else if (mPullLoadEnable && !mPullLoading && getLastVisiblePosition() == getCount() - 1) {
				// 底部上拉
				mFooterPull = Math.max(0, mFooterPull - dy);
				setFooterState(mFooterPull > mPullHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clears the tracking so the next gesture's first event starts fresh (see the check at
			// the top).
			mLastY = -1;
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& mHeaderContent.getLayoutParams().height > 0) {
				if (mHeaderContent.getLayoutParams().height > mPullHeight) {
					mPullRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					// The header stays held at exactly the pull height until stopRefresh collapses
					// it.
					setHeaderHeight(mPullHeight);
					LOG.Debug("XListView onRefresh");
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			} else if (mFooterPull > mPullHeight) {
				startLoadMore();
			}
			// Whatever happened, the footer pull does not carry over into the next gesture.
			mFooterPull = 0;
			break;
		}
		// Every path except an active header pull reaches the ListView's own handling, so
		// scrolling, flings and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Both the footer tap and the footer pull land here, so this guard is what keeps a second
		// onLoadMore from starting before stopLoadMore.
		if (!mPullLoadEnable || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.VISIBLE);
		LOG.Debug("XListView onLoadMore");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/**
	 * 底部提示：ready 为 true 时“松开载入更多”
	 */
	private void setFooterState(boolean ready) {
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderHeight(int height) {
		// The cast requires the header content's parent in xlistview_header to be a LinearLayout;
		// any other parent would throw ClassCastException here.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}
}
