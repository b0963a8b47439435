/*
 * A TextView that always claims focus, so TextView behaviour that depends on focus runs even when
 * the view does not really hold it.
 */
package hc.android.lovegreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PopTextView extends TextView {

	public PopTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// Always reports itself as focused.
	@Override
    public boolean isFocused()
    {
        return true;
    }

}
