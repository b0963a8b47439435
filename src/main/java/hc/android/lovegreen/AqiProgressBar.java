/*
 * Draws a marker bitmap at a horizontal position mapped from value, with a two-segment scale and
 * values above 400 pinned to the right edge.
 */
package hc.android.lovegreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AqiProgressBar extends View{

    public AqiProgressBar(Context context) {
        super(context);
    }

    public AqiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public AqiProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w2 = getWidth()/3;//0-200 占前 2/3 宽度，200-400 占后 1/3
		float w1 = getWidth() - w2;
		float w;//当前的像素位置
		if (value <= 200) {
			// Example: width 300 gives w2 = 100 and w1 = 200, so value 100 maps to 100 and value
			// 300 maps to 100 * 100 / 200 + 200 = 250.
			w = value * w1/200;
		}else if(value <= 400){
			w = (value -200)*w2/200 + w1;
		}else{
			w = getWidth();//如果在大于400了，全都画满进度条
		}
		//画小三 矫正下位置
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.xiaosanjiao);
        // Shifted 5 pixels left; the bitmap is decoded again on every draw.
        canvas.drawBitmap(bmp, w-5, 0, new Paint());
	}
	
	private float value = 0;
	/**
	 * Does not call invalidate, so the marker moves only when the caller triggers a redraw.
	 */
	public void setValue(float value){
		this.value = value;
	}
}
