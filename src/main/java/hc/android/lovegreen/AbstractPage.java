/*
 * Shared base for the main screen's pages and the station detail page: it holds the context and an
 * inflater, and changePages always binds views before refreshing content.
 */
package hc.android.lovegreen;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Observer;

/**
 * 页面基类：主界面各页与站点详情页。子类在 setContentView 中绑定视图（用 isFirst 只做一次），
 * 在 initialized 中刷新内容；数据到达时由 update 通知。
 */
public abstract class AbstractPage implements Observer, View.OnClickListener {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * 页面根视图，MainView 为各页赋值；详情页不用它，直接在 Activity 中查找视图。
	 */
	public View mView;
	/**
	 * Starts true; subclasses flip it in setContentView so their one-time view setup runs once,
	 * however often the page is shown.
	 */
	protected boolean isFirst = true;

	public AbstractPage(Activity context, ViewGroup parent) {
		mContext = context;
		// parent is accepted but not stored.
		mInflater = LayoutInflater.from(context);
	}

	public abstract void setContentView();

	public abstract void initialized();

	/**
	 * 切换到本页：先绑定视图，再刷新内容。
	 */
	public void changePages() {
		setContentView();
		initialized();
	}
}
