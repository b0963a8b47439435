/*
 * Pager that opens the drawer menu on a rightward, mostly horizontal swipe while its first page is
 * showing, and still passes every event on to ViewPager's own paging.
 */
package hc.android.lovegreen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HcViewPager extends ViewPager {

    private HcDrawerView mDrawerView;
    /**
     * Raw screen pixels that a swipe must exceed horizontally and stay under vertically.
     */
    private static final int MOVE_THRESHOLD = 48;
    
    private float mRawX = 0f;
    private float mRawY = 0f;
    /**
     * True from the recorded start point until the next UP.
     */
    private boolean isStart = false;

    public HcViewPager(Context context) {
        super(context);
    }

    public HcViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerView(HcDrawerView drawerView) {
        mDrawerView = drawerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LOG.Debug("HcViewPager onTouchEvent! action = "+ev.getAction());
        switch (ev.getAction()) {
            // DOWN records the start and has no break, so it also runs the MOVE test against its
            // own point, which cannot pass.
            case MotionEvent.ACTION_DOWN:
                isStart=true;
                mRawX = ev.getRawX();
                mRawY = ev.getRawY();
                LOG.Debug("down action return = "+super.onTouchEvent(ev));
            case MotionEvent.ACTION_MOVE:
                LOG.Debug(" rawX_01 = "+mRawX+" rawX_02 = "+ev.getRawX());
                // If no DOWN was seen since the last UP, the first MOVE becomes the start point.
                if(!isStart) {
                    mRawX = ev.getRawX();
                    mRawY = ev.getRawY();
                    isStart=true;
                }
                // A rightward swipe on the first page opens the drawer menu
                else  if (MainActivity.getViewPage() == 0
                        && ev.getRawX() > mRawX
                        && Math.abs(mRawX - ev.getRawX()) > MOVE_THRESHOLD
                        && Math.abs(mRawY - ev.getRawY()) < MOVE_THRESHOLD && !mDrawerView.hasMenuShow()) {
                    // Example: a down at x 100, y 500 and a move to x 160, y 520 give 60 across
                    // and 20 down, so the menu opens.
                    mDrawerView.showMenu();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                isStart=false;
                break;
        }

        return super.onTouchEvent(ev);
    }

}
