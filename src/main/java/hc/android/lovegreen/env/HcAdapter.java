/*
 * initAdapter asks the subclass for an adapter, attaches it to the ListView unless it is already
 * attached, then refreshes it.
 */
package hc.android.lovegreen.env;

import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class HcAdapter {
	private ListView mListView;
	
	public HcAdapter(ListView listView){
		mListView = listView;
	}
	
	public abstract BaseAdapter createAdapter(int category,List<? extends IEnvPoint> list); 
	
	public void initAdapter(int category,List<? extends IEnvPoint> list){
		BaseAdapter adapter_ = createAdapter(category,list);
		
		if (mListView.getAdapter() == null || mListView.getAdapter() != adapter_)
			mListView.setAdapter(adapter_);

		// Notifying even when the attached adapter is unchanged lets a reused cached adapter
		// redraw.
		if (adapter_ != null)
			adapter_.notifyDataSetChanged();
	}
}
