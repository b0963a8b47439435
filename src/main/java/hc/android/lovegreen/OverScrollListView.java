/*
 * A ListView that computes a density-scaled maximum vertical overscroll distance when built and
 * stores a header view, a footer view and a scroll state handed in by callers. Each constructor
 * saves the context first because init reads display metrics through it.
 */
package hc.android.lovegreen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;
import android.widget.TextView;

public class OverScrollListView extends ListView {

    private TextView mHeader;
    private TextView mFooter;
    private boolean isInReflash = false;
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 100;

    private Context mContext;

    private int mMaxYOverscrollDistance;
    private int scrollState = 0;

    public OverScrollListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public OverScrollListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {

        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        final float density = metrics.density;

        // The 100 is in density-independent units; at a density of 2.0 this gives 200 pixels, and
        // at 1.5 it gives 150.
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);

    }

    public void setHeader(TextView header) {
        mHeader = header;
    }

    public void setFooter(TextView footer) {
        mFooter = footer;
    }

    /**
     * The value is only stored; no code in this class reads it.
     */
    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

}
