/*
 * Shows a grid of exchange items, each labelled with a points value from mList. onCreate builds
 * the list with two entries and hands that same list object to MyAdapter. onStart then appends
 * three more, once only, so the grid holds 200, 300, 400, 500, 10 in that order. Tapping an item's
 * exchange text only shows a toast and asks the grid to redraw.
 */
package hc.android.lovegreen.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hc.android.lovegreen.R;
import hc.android.lovegreen.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class Ac_Exchange extends Activity {
	private TopBarView topbarView;
	private Button btn1;
	private GridView mGridView;
	private List<String> mList;
	private MyAdapter adapter; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_exchange);
		topbarView=(TopBarView) findViewById(R.id.topbarview1);
		topbarView.setTitle(getResources().getString(R.string.integral_exchange));
		topbarView.setReturnViewListener(new OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
			    onBackPressed();
			}
		});
		mGridView=(GridView) findViewById(R.id.gridView_exchange);
		mList=new ArrayList<String>();
		mList.add("200");
		mList.add("300");
		
		// MyAdapter keeps this list reference, not a copy. Entries added later in onStart are
		// counted by getCount the next time the grid asks.
		adapter=new MyAdapter(this, mList);
		mGridView.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart 每次回到本页都会执行，这三项只加一次
		if (mList.size() == 2) {
			mList.add("400");
			mList.add("500");
			mList.add("10");
		}
	}

	class MyAdapter extends BaseAdapter
	{
		private Context mContext;
		private LayoutInflater mInflater;
		private List<String> list;
		public MyAdapter(Context context,List<String> ls)
		{
			mContext=context;
			list=ls;
			mInflater=LayoutInflater.from(context);
		}
		public void setList(List<String> lis)
		{
			list=lis;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolde viewHolde;
			// View-holder pattern. A new cell is inflated and its child views are cached in its
			// tag; a recycled cell reuses the cached views instead of looking them up again.
			if (convertView==null) {
				viewHolde=new ViewHolde();
				convertView=mInflater.inflate(R.layout.item_gridview_exchange,null);
				viewHolde.mImageView=(ImageView) convertView.findViewById(R.id.imageView_picture);
				viewHolde.tv_integral=(TextView) convertView.findViewById(R.id.tv_integral);
				viewHolde.tv_exchange=(TextView) convertView.findViewById(R.id.tv_exchange);
				convertView.setTag(viewHolde);
			}else {
				viewHolde=(ViewHolde) convertView.getTag();
			}
			// A fresh listener is attached on every bind, so a recycled cell acts on its current
			// binding. The click does not change the list.
			viewHolde.tv_exchange.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "兑换", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				}
			});
			
			// The label is the fixed prefix 积分: plus the entry; for example, position 2 shows
			// 积分:400.
			viewHolde.tv_integral.setText("积分:"+list.get(position));
			return convertView;
		}
		
	}
	/**
	 * Holds the three child views of one grid cell and is stored as that cell's tag.
	 */
	private class ViewHolde{
		ImageView mImageView;
		TextView tv_integral,tv_exchange;
		
	}
	
	
}
