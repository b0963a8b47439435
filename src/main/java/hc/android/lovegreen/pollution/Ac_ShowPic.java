/*
 * Full-screen viewer for a single picture. It takes the picture from either a content "uri" extra
 * or a "url" extra, checking "uri" first. A content URI is decoded locally and downsampled so its
 * longer side lands near 800 pixels. A URL goes through AsyncImageLoader, with a placeholder while
 * it loads. In both cases the image is placed horizontally centred by setMatrixIV and handed to a
 * multi-touch listener.
 */
package hc.android.lovegreen.pollution;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import hc.android.lovegreen.AsyncImageLoader;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;

import java.io.InputStream;

public class Ac_ShowPic extends Activity {
	ImageView ivPic;
	AsyncImageLoader mImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pic);
		mImageLoader = new AsyncImageLoader();
		ivPic = (ImageView)findViewById(R.id.ivPic);
		Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	if(extras.containsKey("uri")){
		        Uri uri = (Uri)extras.get("uri");
		        LOG.Debug("Ac_ShowPic uri = "+ uri);
		        try{
		        	ContentResolver cr = getContentResolver();
		        	//Parse the intent'd image.
		        	BitmapFactory.Options options = new BitmapFactory.Options();
		        	//Even if the original picture size is too large, the picture's bounds are looked up 
		        	//so that we can resize it.         
		        	options.inJustDecodeBounds = true;
		        	// First pass reads only the dimensions, so the stream must be closed and
		        	// opened again before the real decode.
		        	InputStream in = cr.openInputStream(uri);
		        	BitmapFactory.decodeStream(in, null,options);
		        	in.close();

		            final double MAX_SIZE = 800;
		            // The sample size is 2 raised to the rounded log2(longer side / 800): a 3200
		            // px side gives 2^2 = 4, a 1000 px side gives 2^0 = 1. Images under about 566
		            // px give 2^-1, which casts to 0, and BitmapFactory treats any value of 1 or
		            // less as 1.
		            options.inSampleSize =  (int)Math.pow(2, (int)Math.round(Math.log(MAX_SIZE/ 
		                    Math.max(options.outHeight, options.outWidth))/Math.log(0.5)));
		            options.inJustDecodeBounds = false;
		            in = cr.openInputStream(uri);
		            Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
		            in.close();
		            ivPic.setImageBitmap(bmp);
		            setMatrixIV(this, ivPic, bmp, 0);
		            ivPic.setOnTouchListener(new MulitPointTouchListener());
		            
		        }catch(Exception e){
		        	LOG.Debug("Ac_ShowPic load image error! e = "+e);
		        }
	    	}else if(extras.containsKey("url")){
	    		// The bitmap returned here may not be the final one, since the callback fills
	    		// ivPic when loading finishes; setMatrixIV does nothing if it is null.
	    		Bitmap bitmap = mImageLoader.loadImageAsyn(extras.getString("url"), 
	    				mImageLoader.getImageCallback(ivPic, R.drawable.img_loading_warn));
	    		ivPic.setImageBitmap(bitmap);
	    		setMatrixIV(this, ivPic, bitmap, 0);	    
	    		ivPic.setOnTouchListener(new MulitPointTouchListener());	    		
	    	}
	    }
	}
	
	 /**
	  * Shifts the image so it is centred horizontally: on a 720 px wide screen a 400 px bitmap
	  * gets left = 360 - 200 = 160. Bitmaps wider than the screen are pinned to 0, and padding
	  * moves the result further left.
	  */
	 public static void setMatrixIV(Activity activity, ImageView ivPic, Bitmap bitmap, int padding){
			if(bitmap != null){
				int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;
				int left = windowWidth - bitmap.getWidth() / 2;
				if(left <= 0){
					left = 0;
				}
				
				int top = 0;
				
				Matrix matrix=new Matrix();
				matrix.postTranslate(left - padding, top);
				ivPic.setImageMatrix(matrix);
				ivPic.setImageBitmap(bitmap);
			}
	    }

}
