/*
 * Hosts a screen inside a slide-out drawer: a top bar with title and buttons, a content frame, and
 * a menu list that is uncovered by sliding the right-hand panel sideways by the menu's measured
 * width. The constructor inflates the layout and wires the views. The first measure pass sizes and
 * builds the show and hide translate animations, and only then does the menu text button respond.
 * Menu state and the panel's final position change only when an animation ends, through the shared
 * AnimParams and MyListener. Picking a different menu entry hides the drawer and, once it is
 * hidden, starts the matching activity and finishes the host.
 */
package hc.android.lovegreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hc.android.lovegreen.charity.Ac_Charity;
import hc.android.lovegreen.env.EnvViewActivity;
import hc.android.lovegreen.knowledge.KnowledgeActivity;
import hc.android.lovegreen.news.NewsActivity;
import hc.android.lovegreen.pollution.Ac_Pollution;
import hc.android.lovegreen.setting.Ac_Settings;
import hc.android.lovegreen.setting.Ac_Zxdc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HcDrawerView extends FrameLayout {

    /**
     * Filled from the menu_item string array in initAdapter; the visible menu entries are fixed
     * TextViews wired separately.
     */
    @Deprecated
    private List<String> mMenus = new ArrayList<String>();
    private MainView mMainView;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private View mLayout;
    private RelativeLayout mTopView;
    private HcFrameLayout mContent;
    private LinearLayout mMenuList;
    private FrameLayout mRightLayout;
    private ImageView mMenu;
    private ImageView mRightBtn;
    private ImageView mSecondRightBtn;
    private TextView mTitle;

    private TextView mHomeMenu;
    private TextView mEnvMenu;
    private TextView mKnowledgeMenu;
    private TextView mSettingMenu;
    private TextView mZxdcMenu;
    private TextView mXxgkMenu;
    private TextView mNewsMenu;
    private TextView mActivityMenu;

    /**
     * Shown only while the menu is open and hidden again when it closes; MyListener sets it at
     * each animation end.
     */
    private View mDivider;

    private TextView mMenuBtn;

    /**
     * Panel width and height and menu list width, taken once on the first measure; mOffset stays
     * -1 until then, which is the guard initAnimation checks.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Target bounds for the right panel, set before each animation starts and applied by
     * layoutContent once it ends.
     */
    private AnimParams mAnimParams = new AnimParams();

    /**
     * Becomes true only when the show animation finishes and false when a hide finishes, so it
     * still holds the old value while either animation is running.
     */
    private boolean mMenuShow = false;
    private int mOffset = -1;

    /**
     * Null until initAnimation runs; hideMenu checks for that, while the other users assume a
     * measure pass has already happened.
     */
    private Animation mShow;
    private Animation mHide;
    /**
     * Id of the entry marked as selected; a click on it only closes the menu instead of
     * relaunching the same screen.
     */
    private int mCurrentId = R.id.menu_home_btn;
    /**
     * Set only by startAnimation; once the hide animation ends, a non-null value makes MyListener
     * launch it and finish the host activity.
     */
    private Intent mStartIntent;

    public HcDrawerView(Context context) {
        this(context, null);
    }

    public void setMainView(MainView mainView) {
        this.mMainView = mainView;
    }

    public HcDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute defaults: the drawer_layout resource, both right buttons visible, the home menu
     * icon, and resource 0, meaning no image, for the two right buttons.
     */
    public HcDrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        TypedArray attr = mContext.obtainStyledAttributes(attrs,
                R.styleable.DrawerStyle, defStyle, 0);
        int layoutResourceId = attr.getResourceId(R.styleable.DrawerStyle_drawer_layout, R.layout.drawer_layout);
        String title = attr.getString(R.styleable.DrawerStyle_drawer_title);
        String menuTitle = attr.getString(R.styleable.DrawerStyle_drawer_menu_btn_title);
        LOG.Debug("title = " + title);
        boolean rightBtn = attr.getBoolean(R.styleable.DrawerStyle_drawer_right_btn_visiable, true);
        boolean secondBtn = attr.getBoolean(R.styleable.DrawerStyle_drawer_second_right_btn_visiable, true);
        int menuId = attr.getResourceId(R.styleable.DrawerStyle_drawer_menu_btn_src, R.drawable.home_menu_btn_normal);
        int rightId = attr.getResourceId(R.styleable.DrawerStyle_drawer_right_btn_src, 0);
        int secondBtnId = attr.getResourceId(R.styleable.DrawerStyle_drawer_second_right_btn_src, 0);
        // The TypedArray is handed back once every value has been copied into locals.
        attr.recycle();

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this view, so the findViewById calls below search the inflated tree.
        mLayout = mInflater.inflate(layoutResourceId, this, true);
        mTopView = (RelativeLayout) findViewById(R.id.drawer_topview);
        mContent = (HcFrameLayout) findViewById(R.id.drawer_content);
        // Needed here because HcFrameLayout dereferences this reference on every intercepted
        // touch.
        mContent.setDrawerView(this);
        mMenuList = (LinearLayout) findViewById(R.id.drawer_menu_list);
        mRightLayout = (FrameLayout) findViewById(R.id.drawer_right);
        mMenu = (ImageView) findViewById(R.id.drawer_menu_btn);
        mRightBtn = (ImageView) findViewById(R.id.drawer_right_btn);
        mSecondRightBtn = (ImageView) findViewById(R.id.drawer_second_right_btn);
        mTitle = (TextView) findViewById(R.id.drawer_title);

        mHomeMenu = (TextView) findViewById(R.id.menu_home_btn);
        mEnvMenu = (TextView) findViewById(R.id.menu_env_btn);
        mKnowledgeMenu = (TextView) findViewById(R.id.menu_knowledge_btn);
        mSettingMenu = (TextView) findViewById(R.id.menu_setting_btn);
        mZxdcMenu = (TextView) findViewById(R.id.menu_zxdc_btn);
        mXxgkMenu = (TextView) findViewById(R.id.menu_xxgk_btn);
        mNewsMenu = (TextView) findViewById(R.id.menu_news_btn);
        mActivityMenu = (TextView) findViewById(R.id.menu_activity_btn);
        mDivider = findViewById(R.id.drawer_left);
        mMenuBtn = (TextView) findViewById(R.id.drawer_menu_text_btn);

        // A missing title attribute shows as empty text.
        if (title == null) title = "";
        mTitle.setText(title);
        // A hidden right button stays INVISIBLE and keeps its space in the top bar, while a hidden
        // second button becomes GONE.
        mRightBtn.setVisibility(rightBtn ? VISIBLE : INVISIBLE);
        mSecondRightBtn.setVisibility(secondBtn ? VISIBLE : GONE);
        mMenu.setImageResource(menuId);
        mRightBtn.setImageResource(rightId);
        mSecondRightBtn.setImageResource(secondBtnId);

        // An absent or empty menu button title falls back to the menu_title string.
        if (TextUtils.isEmpty(menuTitle)) menuTitle = context.getResources().getString(R.string.menu_title);
        mMenuBtn.setText(menuTitle);
        initAdapter();
    }

    /**
     * Wires touch and click handling and marks the host's entry; runs once from the constructor,
     * after every view has been found.
     */
    private void initAdapter() {
        mMenus.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.menu_item)));

        MenuAdapter adapter = new MenuAdapter(mContext, mMenus);
        // While the menu is open, touches reaching the content frame are consumed here, so its
        // children do not react.
        mContent.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return hasMenuShow();
            }
        });
        // The menu starts hidden; it is made visible just before a show animation and hidden again
        // when a hide ends.
        mMenuList.setVisibility(INVISIBLE);

        mHomeMenu.setOnClickListener(mMenuItem);
        mEnvMenu.setOnClickListener(mMenuItem);
        mSettingMenu.setOnClickListener(mMenuItem);
        mZxdcMenu.setOnClickListener(mMenuItem);
        mXxgkMenu.setOnClickListener(mMenuItem);
        mActivityMenu.setOnClickListener(mMenuItem);
        mKnowledgeMenu.setOnClickListener(mMenuItem);
        mNewsMenu.setOnClickListener(mMenuItem);

        // Mark the menu entry belonging to the hosting activity
        if (mContext instanceof MainActivity) mCurrentId = R.id.menu_home_btn;
        else if (mContext instanceof Ac_Charity) mCurrentId = R.id.menu_activity_btn;
        else if (mContext instanceof Ac_Settings) mCurrentId = R.id.menu_setting_btn;
        else if (mContext instanceof Ac_Pollution) mCurrentId = R.id.menu_env_btn;
        else if (mContext instanceof NewsActivity) mCurrentId = R.id.menu_news_btn;
        else if (mContext instanceof KnowledgeActivity) mCurrentId = R.id.menu_knowledge_btn;
        else if (mContext instanceof EnvViewActivity) mCurrentId = R.id.menu_xxgk_btn;
        else if (mContext instanceof Ac_Zxdc) mCurrentId = R.id.menu_zxdc_btn;

        // Hosts not matched by the chain above keep the home entry selected.
        setSelect(mCurrentId, true);
    }

    private AdapterView.OnItemClickListener mListener=new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };



    /**
     * Chooses show or hide from mMenuShow; while an animation is still running that flag has not
     * flipped yet, so a second tap starts the same animation again.
     */
    private OnClickListener mMenuListener=new OnClickListener() {

        @Override
        public void onClick(View v) {
            LOG.Debug("Menu onClick! show = "+mMenuShow);
            if(!mMenuShow){
                mMenuList.setVisibility(VISIBLE);
                // Example: a 720x1280 panel with a 200-wide menu ends at left 200, right 920 once
                // shown.
                mAnimParams.init(mOffset, 0, mOffset + mWidth, mHeight);
                mRightLayout.startAnimation(mShow);
            }
            else {
                // Closing returns the panel to its unshifted bounds, 0 to mWidth.
                mAnimParams.init(0, 0, mWidth, mHeight);
                mRightLayout.startAnimation(mHide);
            }
        }
    };

    /**
     * Handles every menu entry: a tap on the current one only closes an open menu. Any other known
     * id builds an intent for its activity, moves the selection mark and starts the closing
     * animation, which launches the intent when it ends.
     */
    private OnClickListener mMenuItem = new OnClickListener() {

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == mCurrentId) {
                if (mMenuShow) {
                    mAnimParams.init(0, 0, mWidth, mHeight);
                    mRightLayout.startAnimation(mHide);
                }
                return;
            }
            final Intent intent = new Intent();
            switch (id) {
                case R.id.menu_home_btn:
                    intent.setClass(mContext, MainActivity.class);
                    // Only the home entry passes its own id as an extra.
                    intent.putExtra("id", R.id.menu_home_btn);
                    break;
                case R.id.menu_env_btn:
                    intent.setClass(mContext, Ac_Pollution.class);
                    break;
                case R.id.menu_setting_btn:
                    intent.setClass(mContext, Ac_Settings.class);
                    break;
                case R.id.menu_zxdc_btn:
                    intent.setClass(mContext, Ac_Zxdc.class);
                    break;
                case R.id.menu_xxgk_btn:
                    intent.setClass(mContext, EnvViewActivity.class);
                    break;
                case R.id.menu_activity_btn:
                    intent.setClass(mContext, Ac_Charity.class);
                    break;
                case R.id.menu_knowledge_btn:
                    intent.setClass(mContext, KnowledgeActivity.class);
                    break;
                case R.id.menu_news_btn:
                    intent.setClass(mContext, NewsActivity.class);
                    break;
                // Unknown ids leave selection, intent and menu state untouched.
                default:
                    return;
            }
            // setSelect clears all entries before marking one, so the first call only clears and
            // the second marks the new id.
            setSelect(mCurrentId, false);
            mCurrentId = id;
            setSelect(mCurrentId, true);
            // With CLEAR_TOP, an existing instance of the target activity in the task is brought
            // forward and the activities above it are removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startAnimation(intent);
        }
    };

    /**
     * Runs on every measure but does its work only while mOffset is -1, that is on the first pass;
     * sizes are not read again after later layout changes.
     */
    private void initAnimation() {
        if (mOffset == -1) {
            mWidth = mRightLayout.getMeasuredWidth();
            mHeight = mRightLayout.getMeasuredHeight();
            mOffset = mMenuList.getMeasuredWidth();
            LOG.Debug("mWidth = " + mWidth + " mHeight = " + mHeight + " mOffset = " + mOffset);

            // Both animations move by the menu width and keep their end position through fillAfter
            // until layoutContent moves the panel for real and clears the animation.
            mShow = new TranslateAnimation(0, mOffset, 0, 0);
            mShow.setDuration(500);
            mShow.setAnimationListener(new MyListener());
            mShow.setFillAfter(true);
            mHide = new TranslateAnimation(0, -mOffset, 0, 0);
            mHide.setDuration(500);
            mHide.setAnimationListener(new MyListener());
            mHide.setFillAfter(true);

            mMenuBtn.setOnClickListener(mMenuListener);
        }
    }

    public void setTopViewVisibility(boolean v) {
        mTopView.setVisibility(v ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleDrawable(int res) {
        mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
    }

    public void setMenuVisibility(boolean v) {
        mMenu.setVisibility(v ? VISIBLE : GONE);
    }

    public void setRightBtnVisibility(boolean v) {
        mRightBtn.setVisibility(v ? VISIBLE : INVISIBLE);
    }

    public void setSecondBtnVisibility(boolean v) {
        mSecondRightBtn.setVisibility(v ? VISIBLE : GONE);
    }

    public void setMenuSrc(int resourceId) {
        mMenu.setImageResource(resourceId);
    }

    public void setMenuSrc(Drawable drawable) {
        mMenu.setImageDrawable(drawable);
    }

    public void setRightBtnSrc(int resourceId) {
        mRightBtn.setImageResource(resourceId);
    }

    public void setRightBtnSrc(Drawable drawable) {
        mRightBtn.setImageDrawable(drawable);
    }

    public void setSecondBtnSrc(int resourceId) {
        mSecondRightBtn.setImageResource(resourceId);
    }

    public void setSecondBtnSrc(Drawable drawable) {
        mSecondRightBtn.setImageDrawable(drawable);
    }

    /**
     * Overload keyed by the target view's id; only the title and the two right buttons are
     * accepted, and any other id is ignored.
     */
    public void setOnClickListener(OnClickListener listener, int viewId) {
        switch (viewId) {
            case R.id.drawer_title:
                mTitle.setOnClickListener(listener);
                break;
            case R.id.drawer_right_btn:
                mRightBtn.setOnClickListener(listener);
                break;
            case R.id.drawer_second_right_btn:
                mSecondRightBtn.setOnClickListener(listener);
                break;

            default:
                break;
        }
    }

    /**
     * The content frame holds one child at a time, so earlier content is removed first.
     */
    public void addContent(View content) {
        mContent.removeAllViews();
        mContent.addView(content);
    }

    public void addContent(int resourceId) {
        mContent.removeAllViews();
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied;
        // the frame gives the view default parameters in addView.
        View content = mInflater.inflate(resourceId, null);
        mContent.addView(content);
    }

    /**
     * Moves the panel to the bounds in mAnimParams and clears the finished animation, so the
     * fillAfter transform is not added on top of the new position.
     */
    private void layoutContent() {
        mRightLayout.layout(mAnimParams.left, mAnimParams.top,
                mAnimParams.right, mAnimParams.bottom);
        mRightLayout.clearAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // initAnimation reads measured sizes, so it has to run after the superclass has measured
        // the children.
        initAnimation();
    }

    public boolean hasMenuShow() {
        return mMenuShow;
    }

    /**
     * Can be called before the first measure; without animations it does nothing. It shortens the
     * shared hide animation to 200 ms, a duration that later hides then keep.
     */
    public void hideMenu() {
        mAnimParams.init(0, 0, mWidth, mHeight);
        if (mHide != null) mHide.setDuration(200);
        if (mRightLayout != null && mHide != null) mRightLayout.startAnimation(mHide);
    }

    /**
     * Relies on initAnimation having run, since mHide is used without a null check.
     */
    private void startAnimation(Intent intent) {
        mStartIntent = intent;
        mAnimParams.init(0, 0, mWidth, mHeight);
        mHide.setDuration(200);
        mRightLayout.startAnimation(mHide);
    }

    /**
     * Clears all eight entries, then marks the one matching current. Besides view ids it accepts
     * indexes 0 to 6 for home, xxgk, news, knowledge, activity, env and zxdc; the setting entry
     * has only its id. With selected false, every entry ends up cleared.
     */
    public void setSelect(int current, boolean selected) {
        mActivityMenu.setSelected(false);
        mEnvMenu.setSelected(false);
        mHomeMenu.setSelected(false);
        mKnowledgeMenu.setSelected(false);
        mNewsMenu.setSelected(false);
        mXxgkMenu.setSelected(false);
        mZxdcMenu.setSelected(false);
        mSettingMenu.setSelected(false);

        switch (current) {
            case 0:
                mHomeMenu.setSelected(selected);
                break;
            case 1:
                mXxgkMenu.setSelected(selected);
                break;
            case 2:
                mNewsMenu.setSelected(selected);
                break;
            case 3:
                mKnowledgeMenu.setSelected(selected);
                break;
            case 4:
                mActivityMenu.setSelected(selected);
                break;
            case 5:
                mEnvMenu.setSelected(selected);
                break;
            case 6:
                mZxdcMenu.setSelected(selected);
                break;

            case R.id.menu_home_btn:
                mHomeMenu.setSelected(selected);
                break;
            case R.id.menu_env_btn:
                mEnvMenu.setSelected(selected);
                break;
            case R.id.menu_setting_btn:
                mSettingMenu.setSelected(selected);
                break;
            case R.id.menu_zxdc_btn:
                mZxdcMenu.setSelected(selected);
                break;
            case R.id.menu_xxgk_btn:
                mXxgkMenu.setSelected(selected);
                break;
            case R.id.menu_activity_btn:
                mActivityMenu.setSelected(selected);
                break;
            case R.id.menu_knowledge_btn:
                mKnowledgeMenu.setSelected(selected);
                break;
            case R.id.menu_news_btn:
                mNewsMenu.setSelected(selected);
                break;

            default:
                break;
        }
    }

    public void setItemSelected(int menuId) {
        setSelect(menuId, true);
    }

    /**
     * Opens without looking at mMenuShow; HcViewPager checks hasMenuShow before calling.
     */
    public void showMenu() {
        mMenuList.setVisibility(VISIBLE);
        mAnimParams.init(mOffset, 0, mOffset + mWidth, mHeight);
        mRightLayout.startAnimation(mShow);
    }

    /**
     * One instance per animation, but both act the same way, so the code cannot tell which
     * animation ended.
     */
    private class MyListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            LOG.Debug("it is onAnimationEnd!");
            // Each finished animation flips the state whichever one it was, so the flag tracks the
            // menu only while show and hide alternate.
            mMenuShow = !mMenuShow;
            if (!mMenuShow) {
                mMenuList.setVisibility(INVISIBLE);
                mDivider.setVisibility(INVISIBLE);
            } else {
                mDivider.setVisibility(VISIBLE);
            }
            // Applies the bounds stored just before this animation started.
            layoutContent();
            if (!mMenuShow && mStartIntent != null) {
                // The launch happens only after a hide, and the host then finishes with no
                // transition; the cast requires the context to be an Activity.
                mContext.startActivity(mStartIntent);
                ((Activity) mContext).finish();
                ((Activity) mContext).overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Final left, top, right and bottom of the right panel for the animation in progress.
     */
    private static class AnimParams {
        int left;
        int top;
        int right;
        int bottom;

        void init(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Binds menu strings to drawer_menu_item views, reusing convertView when one is given.
     */
    @Deprecated
    private static class MenuAdapter extends HcBaseAdapter<String> {

        public MenuAdapter(Context context, List<String> infos) {
            super(context, infos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String itemString = getItem(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.drawer_menu_item, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(itemString);
            return convertView;
        }
    }
}
