/*
 * Content frame for HcDrawerView that, while the drawer menu is open, takes each touch gesture
 * away from its children and starts closing the menu instead.
 */
package hc.android.lovegreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class HcFrameLayout extends FrameLayout {

    private HcDrawerView mDrawerView;

    public HcFrameLayout(Context context) {
        super(context);
    }
    
    public HcFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerView(HcDrawerView drawerView) {
        mDrawerView = drawerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean isIntercept = false;
        // setDrawerView must be called before any touch arrives; HcDrawerView does this right
        // after inflating its layout.
        if(mDrawerView.hasMenuShow()) {
            isIntercept = true;
            mDrawerView.hideMenu();
        } else {
            isIntercept = super.onInterceptTouchEvent(ev);
        }

        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

}
