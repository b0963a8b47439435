/*
 * Shared base for list adapters: it holds a context, an inflater and the caller's list, and
 * answers count, item and id from that list, leaving getView to subclasses.
 */
package hc.android.lovegreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类。保存调用者的列表本身（不复制），调用者改动列表后调用 notifyDataSetChanged 即可。
 */
public abstract class HcBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	private List<T> mInfos;

	public HcBaseAdapter(Context context, List<T> infos) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mInfos = infos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mInfos == null ? 0 : mInfos.size();
	}

	@Override
	public T getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an item's id changes when rows before it shift.
		return position;
	}
}
