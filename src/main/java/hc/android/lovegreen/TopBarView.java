/*
 * A title bar view built from a layout whose back button, title, text button and image button are
 * set up from XML attributes. The constructor reads the attributes, inflates the layout into
 * itself, finds the four children and points all of their clicks at onClick, which only finishes
 * the activity for the back button. Setters change visibility, text and images afterwards, and the
 * listener setters replace the default click handling of each child.
 */
package hc.android.lovegreen;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TopBarView extends RelativeLayout implements View.OnClickListener {
	private RelativeLayout mLayout;
	private ImageView mReturnBtn, mImageBtn;
	private TextView mTitle, mRightBtn;
	
	Context mContext;
	
	public TopBarView(Context context) {
		this(context, null);
	}
	
	public TopBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TopBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Attributes are read by index in styleable order: 0 layout, 1 back visible, 2 title, 3
		// right text, 4 image button visible, 5 right button visible, 6 right drawable, 7 title
		// drawable.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.topBar, defStyle, 0);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A custom layout may be given, but it must contain the four child ids looked up below, or
		// their setOnClickListener calls fail.
		int layoutId = a.getResourceId(R.styleable.topBar_topbar_layout, R.layout.top_bar_layout);
		boolean returnVisiable = a.getBoolean(R.styleable.topBar_topbar_return_visiable, true);
		boolean rightBtnVisiable = a.getBoolean(R.styleable.topBar_topbar_right_text_visiable, false);
		boolean imageBtnVisiable = a.getBoolean(R.styleable.topBar_topbar_right_image_visiable, false);
		String title = a.getString(R.styleable.topBar_topbar_title);
		String rightText = a.getString(R.styleable.topBar_topbar_right_text);
		Drawable titleDrawable = a.getDrawable(R.styleable.topBar_topbar_title_src);
		Drawable rightDrawable = a.getDrawable(R.styleable.topBar_topbar_right_image_src);
		// Every value is read before recycle, since the TypedArray cannot be used afterwards.
		a.recycle();
		// With attachToRoot true, inflate returns this view itself, so mLayout refers to this bar
		// and not to a separate child.
		mLayout = (RelativeLayout) inflater.inflate(layoutId, this, true);
		mReturnBtn = (ImageView) findViewById(R.id.topbar_back_btn);
		mTitle = (TextView) findViewById(R.id.topbar_titile);
		mRightBtn = (TextView) findViewById(R.id.topbar_right_btn);
		mImageBtn = (ImageView) findViewById(R.id.topbar_right_image_btn);
		mReturnBtn.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mImageBtn.setOnClickListener(this);
		if (returnVisiable) {
			mReturnBtn.setVisibility(VISIBLE);
		} else {
			mReturnBtn.setVisibility(GONE);
		}
		// If both right text and right image are requested, the image block runs second and wins:
		// the text button ends up GONE and the image button VISIBLE.
		if (rightBtnVisiable) {
			mImageBtn.setVisibility(GONE);
			mRightBtn.setVisibility(VISIBLE);
			// An empty or missing right text keeps whatever text the layout defines.
			if (!TextUtils.isEmpty(rightText)) {
				mRightBtn.setText(rightText);
			}
		}
		if (imageBtnVisiable) {
			mRightBtn.setVisibility(GONE);
			mImageBtn.setVisibility(VISIBLE);
			if (rightDrawable != null) {
				mImageBtn.setImageDrawable(rightDrawable);
			}
		}
		// The title drawable is only applied along with a nonempty title, placed to the right of
		// the text.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
			if (titleDrawable != null) {
				mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, titleDrawable, null);
			}
		}
	}
	
	public void setReturnBtnVisiable(int visibale) {
		mReturnBtn.setVisibility(visibale);
	}
	
	public void setTitle(String title) {
		mTitle.setText(title);
	}
	
	public void setRightBtnVisiable(int visibale) {
		mRightBtn.setVisibility(visibale);
	}

	public void setRightBtnColor(int resId) {
		mRightBtn.setTextColor(getResources().getColor(resId));
	}
	
	/**
	 * Clears the button background and puts the given drawable to the left of its text.
	 */
	public void setRightBtnBitMap(int resId) {
		mRightBtn.setBackgroundResource(0);
		mRightBtn.setCompoundDrawablesWithIntrinsicBounds(resId,  0,  0,  0);
	}
	
	public void setImageBtnVisiable(int visibale) {
		mImageBtn.setVisibility(visibale);
	}
	
	public void setImageBtnSrc(int resId) {
		mImageBtn.setImageResource(resId);
	}
	
	public void setBtnText(String text) {
		mRightBtn.setText(text);
	}

	@Override
	public void onClick(View v) {
		// The back button finishes the screen only when the context is an Activity; clicks on the
		// other children do nothing here.
		if (v == mReturnBtn && mContext instanceof Activity) {
			((Activity)mContext).finish();
		}
	}
	
	/**
	 * Setting this replaces the default finish behaviour of the back button.
	 */
	public void setReturnViewListener(OnClickListener l) {
		mReturnBtn.setOnClickListener(l);
	}
	
	public void setTitleViewListener(OnClickListener l) {
		mTitle.setOnClickListener(l);
	}
	
	public void setRightViewListener(OnClickListener l) {
		mRightBtn.setOnClickListener(l);
	}
	
	public void setImageViewListener(OnClickListener l) {
		mImageBtn.setOnClickListener(l);
	}
}
