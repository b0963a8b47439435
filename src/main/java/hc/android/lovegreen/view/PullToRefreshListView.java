/*
 * Wraps a plain ListView for PullToRefreshBase: it tells the base when the list is at its top or
 * bottom edge, and passes adapter and item-click setters through to the inner list.
 */
package hc.android.lovegreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉/上拉刷新的 ListView。点击回调中的 parent 是里面的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// An empty list counts as being at both edges, so the user can still pull to refresh it.
		if (mRefreshableView.getCount() == 0) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		// The first item must be the one shown and must not be scrolled partly off the top.
		// Otherwise a downward drag scrolls the list instead of pulling the header.
		return mRefreshableView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		if (mRefreshableView.getCount() == 0) {
			return true;
		}
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// The last item must be laid out and end inside the list's height. A bottom of, say, 810
		// in an 800 px list means the item is still partly hidden, so an upward drag scrolls
		// instead.
		return mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
				&& last != null && last.getBottom() <= mRefreshableView.getHeight();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mRefreshableView.setOnItemLongClickListener(listener);
	}
}
