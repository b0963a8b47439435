/*
 * Wraps a cancelable loading dialog with an animated image and a text line. showDialog shows the
 * dialog and starts the animation; stopDialog stops the animation and dismisses the dialog.
 * mDrawable must always be the current animation, which setAnimation keeps in step.
 */
package hc.android.lovegreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogUtils {
	Context mContext;
	LayoutInflater mLayoutInflater;
	Dialog mDialog;
	ImageView img_dialog_clear;
	AnimationDrawable mDrawable;
	TextView tv_dialog_warn;
	
	public DialogUtils(Context context,LayoutInflater layoutInflater){
		this.mContext = context;
		this.mLayoutInflater = layoutInflater;
		View dialog_clear = mLayoutInflater.inflate(R.layout.dialog_clear, null);
		mDialog = new Dialog(mContext,R.style.MyDialog);
		mDialog.setContentView(dialog_clear);
		mDialog.setCancelable(true);
		img_dialog_clear = (ImageView) dialog_clear.findViewById(R.id.imageView1);
		img_dialog_clear.setBackgroundResource(R.drawable.image_animation);
		mDrawable = (AnimationDrawable) img_dialog_clear.getBackground();
		tv_dialog_warn=(TextView) dialog_clear.findViewById(R.id.textView1);
		tv_dialog_warn.setText(R.string.webview_dialog_loading);
	}
	
	/**
	 * res must be an animation drawable, or the cast throws ClassCastException.
	 */
	public void setAnimation(int res){
		img_dialog_clear.setBackgroundResource(res);
		mDrawable = (AnimationDrawable) img_dialog_clear.getBackground();
	}
	
	public void stopAnimation(){
		if(mDrawable != null)
		mDrawable.stop();
	}
	
	//设置背景图
	public void setBg(int res){
		img_dialog_clear.setBackgroundResource(res);
	}
	
	public void setText(String str){
		tv_dialog_warn.setText(str);
	}
	
	public void showDialog(){
		mDialog.show();
		mDrawable.start();
	}
	/**
	 * 停止并取消
	 */
	public void stopDialog(){
		if(mDrawable != null)
		mDrawable.stop();
		// Dismisses only a showing dialog, so repeated calls are harmless.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	public boolean isShow(){
		return mDialog.isShowing();
	}
}
