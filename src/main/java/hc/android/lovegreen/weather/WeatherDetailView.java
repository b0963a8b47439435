/*
 * Draws a multi-day weather table in which each column shows a weekday, weather text, an icon,
 * high and low temperature dots joined by two polylines, wind text and a date. setWeatherInfo
 * copies the day list into parallel per-day arrays, tracks temperature extremes and rasterizes the
 * icons. Each onDraw then rebuilds column x positions, row baselines, a pixels-per-degree scale
 * and both point lists from the measured size, and draws the rows in turn. Until setWeatherInfo is
 * given data, every draw step returns early. One text paint is shared, so each step sets its own
 * text size.
 */
package hc.android.lovegreen.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import hc.android.lovegreen.HcUtil;
import hc.android.lovegreen.LOG;
import hc.android.lovegreen.R;
import hc.android.lovegreen.sql.SettingHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 天气的表格控件
 * 
 * 实现天气示图类
 * 
 */
public class WeatherDetailView extends View {

	private Context mContext;

	/**
	 * 用来设置每列的宽度
	 */
	private float mDensity;

	/**
	 * 当前布局中每列中的X组标
	 */
	private int[] mX;

	/**
	 * 当前布局中每列中的Y组标
	 */
	private int[] mY;

	/**
	 * 周末，日期，温度，风向，天气情况，的高度
	 */
	private int mTextHeight;

	/**
	 * Text size for wind text; mTextHeight, measured at this size, spaces most rows.
	 */
	private float mTextSize;

	/**
	 * 日期高度
	 */
	private int mDateTextHeight;

	private float mDateTextSize;

	/**
	 * 星期高度
	 */
	private int mWeekTextHeight;

	private float mWeekTextSize;

	/**
	 * 当前view宽度
	 */
	private int mWidth;

	/**
	 * 当前view高度
	 */
	private int mHeight;

	/**
	 * 显示天气天数
	 */
	private int DAYS = 6;

	/**
	 * 绘制折线集合
	 */
	private List<Point> mHighPoints;

	/**
	 * Rebuilt on every draw by setPoints with one point per day, index-aligned with the per-day
	 * arrays; drawIcon and drawTemp place their output from these points.
	 */
	private List<Point> mLowPoints;

	private Path mPath;

	private Paint mTextPaint;

	private Paint mLinPaint;

	/**
	 * Scaled by mDensity, this is the text size for weather and temperature text, and twice it is
	 * the left margin of the columns.
	 */
	private final static float TEXT_SIZE = 10;

	private WeatherCityInfo mWeatherInfo;

	// 日历对象
	private Calendar mCalendar;

	// 比如：日期字符串 07/18
	private SimpleDateFormat mFormat;

	/**
	 * 缓存的多国语言week资源
	 */
	private String[] mCacheWeeks;
	
	/**
	 * Reused by getDate for each date it formats.
	 */
	private Date mDate;

	private String[] mDates;

	private String[] mWeeks;

	/**
	 * 曲线屏幕像素间隔
	 */
	private float mPixel;

	/**
	 * Overall extremes across both highs and lows; their spread sets mPixel. setTemp resets them
	 * for each new data set.
	 */
	private int mMax = -1;

	private int mMin = Integer.MAX_VALUE;

	/**
	 * 最低温度
	 */
	private int[] mLowTemp;

	/**
	 * 最高温度
	 */
	private int[] mHighTemp;

	/**
	 * Per-series extremes: setPoints measures lows from mLMax and highs from mHMin.
	 */
	private int mHMax = -1;

	private int mHMin = Integer.MAX_VALUE;

	private int mLMax = -1;

	private int mLMin = Integer.MAX_VALUE;

	// 文字间距
	private int SPACE = 10;
	/**
	 * Replaced in init by the intrinsic height of one drawable resource and used as the icon row
	 * height.
	 */
	private int ICON_HEIGHT = 28;

	// 风向
	private String[] mWind;

	// 天气
	private String[] mWeather;

	// 最高温度
	private String[] mHTemp;

	// 最低温度
	private String[] mLTemp;

	/**
	 * Measured in initPaint after getTextHeight has left the paint at the week text size.
	 */
	private float mTextWidth;

	/**
	 * 天气图标
	 */
	private Bitmap[] mIcons;

	private boolean isFirst = true;

	private final static String FORMAT_DAY = "MM/dd";

	private static final long DAY = 24 * 3600 * 1000;

	private static final String TAG = "WeatherDetailView#";
	/**
	 * 当前的点的半径
	 */
	private float mRadius;

	public WeatherDetailView(Context context) {
		this(context, null);
	}

	public WeatherDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * init must run before initPaint, because initPaint reads the text sizes and stroke width that
	 * init loads.
	 */
	public WeatherDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
		initPaint();
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LOG.Debug("WeatherDetailView it is onDraw!");
		// Must come first: it recomputes the layout and point lists that every later step reads.
		// The dots are drawn last so they sit over the lines.
		initData();
		drawWeeks(canvas);
		drawWeather(canvas);
		drawIcon(canvas);
		drawTemp(canvas);
		drawWind(canvas);
		drawDays(canvas);
		drawPath(canvas);
		drawPoints(canvas);
	}

	/**
	 * 由使用者调用
	 */
	public void setWeatherInfo(WeatherCityInfo info) {
		// A null argument is ignored and the previous data stays. DAYS follows the list size, so
		// fewer days draw fewer columns while the arrays keep their larger length.
		LOG.Debug("WeatherDetailView it is in setWeatherInfo! info = " + info);
		if (info != null) {
			mWeatherInfo = info;
			DAYS = mWeatherInfo.getDaysWeather().size();
			// 天数多于各数组的长度时按新的天数重新分配
			if (DAYS > mX.length) {
				init();
			}
			setDate(mWeatherInfo);
			setTemp(mWeatherInfo);
			invalidate();
		}
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, so the week name array is read from index
	 * 1 upward.
	 */
	private void setDate(WeatherCityInfo info) {
		final int MAX = DAYS;
		for (int i = 0; i < MAX; i++) {
			if (info.getDaysWeather().size() > i) {
				mCalendar.setTimeInMillis(info.getDaysWeather().get(i)
						.getDate());
				mWeeks[i] = mCacheWeeks[mCalendar.get(Calendar.DAY_OF_WEEK)];
				// Formats as MM/dd, so July 18 gives "07/18".
				mDates[i] = getDate(mCalendar.getTimeInMillis());
			}
		}
	}

	/**
	 * Example: highs 30 and 32 with lows 22 and 25 give mMax 32, mMin 22, mHMin 30 and mLMax 25.
	 */
	private void setTemp(WeatherCityInfo info) {
		List<WeatherCityInfo.DayInfo> infos = info.getDaysWeather();
		final int SIZE = infos.size();
		if (SIZE > DAYS) {
			throw new IndexOutOfBoundsException(
					"it is WeatherDetailView#setWeatherInfo! DayInfo size is to long.");
		}

		// The extremes are reset here, so they come only from the new list.
		mMax = Integer.MIN_VALUE;
		mMin = Integer.MAX_VALUE;
		mHMax = Integer.MIN_VALUE;
		mHMin = Integer.MAX_VALUE;
		mLMax = Integer.MIN_VALUE;
		mLMin = Integer.MAX_VALUE;
		int high;
		int low;
		WeatherCityInfo.DayInfo day;
		for (int i = 0; i < SIZE; i++) {
			day = infos.get(i);
			mWind[i] = day.getWind();
			mWeather[i] = day.getWeather();
			mHTemp[i] = day.getHighTemp();
			mLTemp[i] = day.getLowTemp();
			high = tempToInt(day.getHighTemp());
			low = tempToInt(day.getLowTemp());
			mHighTemp[i] = high;
			mLowTemp[i] = low;
			mLMax = mLMax <= low ? low : mLMax;
			mLMin = mLMin >= low ? low : mLMin;
			mHMax = mHMax <= high ? high : mHMax;
			mHMin = mHMin >= high ? high : mHMin;

			mMax = mMax <= high ? high : mMax;
			mMax = mMax <= low ? low : mMax;
			mMin = mMin >= low ? low : mMin;
			mMin = mMin >= high ? high : mMin;
			// Each icon is rasterized once here, so drawIcon only has to draw bitmaps.
			mIcons[i]=createBitmap(HcUtil.getIconResource(getContext(), day.getWeather(), 128));
		}
	}
	
	/**
	 * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap. Bitmap.createBitmap
	 * throws for a drawable that reports no intrinsic size (-1).
	 */
	private Bitmap createBitmap(int resId){
		Drawable drawable=getContext().getResources().getDrawable(resId);
		Bitmap iconBitmap=Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas= new Canvas(iconBitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return iconBitmap;
	}

	/**
	 * "-3°C" gives -3. Text that does not parse, such as "" or "N/A", gives -200, which setPoints
	 * treats as a missing value.
	 */
	private int tempToInt(String temp) {
		temp = temp.replace("℃", "").replace("°C", "").trim();
		LOG.Debug("WeatherDetailView tempToInt temp = " + temp);
		int result = -200;
		try {
			result = Integer.valueOf(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String getDate(long longTime) {
		mDate.setTime(longTime);
		return mFormat.format(mDate);
	}

	private void init() {
		// Runs from the constructor and again from setWeatherInfo when more days arrive than the
		// arrays hold.
		mDensity = SettingHelper.getScreenMetrics(getContext());
		Resources res = getContext().getResources();

		SPACE = (int) res.getDimension(R.dimen.weather_text_divider);
		ICON_HEIGHT = res.getDrawable(R.drawable.daxue).getIntrinsicHeight();

		// All per-day arrays take the current DAYS here: 6 at first, and setWeatherInfo runs this
		// again when data has more days than they hold.
		mX = new int[DAYS];
		// Text baselines for the four rows: 0 weekday, 1 weather, 2 wind, 3 date.
		mY = new int[4];// 星期，天气，风向，日期
		mHighPoints = new ArrayList<Point>();
		mLowPoints = new ArrayList<Point>();

		mTextSize = res.getDimension(R.dimen.home_date_size10);
		mWeekTextSize = res.getDimension(R.dimen.home_push_size12);
		mDateTextSize = res.getDimension(R.dimen.home_other_date_size8);

		mStrokeWidth = res.getDimension(R.dimen.stroke_width);
		mRadius = res.getDimension(R.dimen.point_radius);

		mCalendar = Calendar.getInstance(Locale.CHINA);
		mFormat = new SimpleDateFormat(FORMAT_DAY);
		mDate = new Date();
		mCacheWeeks = mContext.getResources().getStringArray(R.array.main_weeks);
		mDates = new String[DAYS];
		mWeeks = new String[DAYS];

		// 风向
		mWind = new String[DAYS];
		// 天气
		mWeather = new String[DAYS];
		mHighTemp = new int[DAYS];
		mLowTemp = new int[DAYS];
		// 最高温度
		mHTemp = new String[DAYS];
		// 最低温度
		mLTemp = new String[DAYS];
		// 图案
		mIcons = new Bitmap[DAYS];
	}

	/**
	 * Leaves the paint at the given size. The result is the ascent-to-descent span rounded up.
	 */
	private int getTextHeight(Paint p, float size) {
		p.setTextSize(size);
		Paint.FontMetrics fm = p.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * Set in init before initPaint applies it to the line paint.
	 */
	private float mStrokeWidth;

	private void initPaint() {
		mPath = new Path();

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setAntiAlias(true);
		mTextHeight = getTextHeight(mTextPaint, mTextSize);
		mDateTextHeight = getTextHeight(mTextPaint, mDateTextSize);
		mWeekTextHeight = getTextHeight(mTextPaint, mWeekTextSize);
		mTextWidth = mTextPaint.measureText(getContext().getResources().getString(R.string.main_week_today));

		LOG.Debug("WeatherDetailView# text Height = " + mTextHeight
				+ " text width = " + mTextWidth);

		mLinPaint = new Paint();
		mLinPaint.setAntiAlias(true);
		mLinPaint.setColor(0xFF7CC00E);

		mLinPaint.setStyle(Paint.Style.STROKE);

		mLinPaint.setStrokeWidth(mStrokeWidth);

		mLinPaint.setStrokeJoin(Paint.Join.ROUND);
		mLinPaint.setStrokeCap(Paint.Cap.ROUND);
		// Rounds the polyline corners with a radius of 10 px.
		mLinPaint.setPathEffect(new CornerPathEffect(10));
	}

	/**
	 * 计算当前需要画的数据
	 */
	private void initData() {
		if (mWeatherInfo == null) {
			return;
		}
		isFirst = !isFirst;
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();

		// The width left after a 2 * TEXT_SIZE * density margin on each side and one label width
		// is split into DAYS - 1 gaps (at least one, so a single day sits at the margin). Example:
		// width 720, density 2, label width 40 gives (720 - 120) / 5 = 120, so mX runs 40, 160,
		// 280 and so on.
		int space = (mWidth - (int) (TEXT_SIZE * 4 * mDensity + mTextWidth))
				/ Math.max(DAYS - 1, 1);

		// X
		for (int i = 0; i < DAYS; i++) {
			mX[i] = space * i + (int) (TEXT_SIZE * 2 * mDensity);
		}

		// Y
		mY[0] = 0 + mTextHeight;
		mY[1] = mY[0] + mTextHeight + SPACE;
		mY[3] = mHeight - mTextHeight;
		mY[2] = mY[3] - SPACE - mTextHeight;

		// Vertical room left for the curves after subtracting the text rows, the icon and the
		// spacing.
		final int pointHeight = mHeight - mWeekTextHeight - mDateTextHeight
				- mTextHeight * 6 - ICON_HEIGHT - SPACE * 5;
		final int TEMP = Math.abs(mMax - mMin);
		// Float division keeps the fraction: 100 px over a 15 degree spread gives 6.67. A zero
		// spread, when every temperature is equal, is taken as one degree.
		mPixel = (float) pointHeight / Math.max(TEMP, 1);
		LOG.Debug("WeatherDetailView# point height = " + pointHeight
				+ " temp = " + TEMP + " pix = " + mPixel);

		setPoints();
	}

	/**
	 * 设置高低温的点
	 * 
	 * 
	 */
	private void setPoints() {
		// height is the top of the low band and max is the lower limit of the high band. A low
		// point falls below height by (mLMax - low) * mPixel, and a high point rises above max by
		// (high - mHMin) * mPixel. Example: with mPixel 5, mLMax 25 and a low of 22, the point
		// sits 15 px below height, minus SPACE.
		Point point;
		mLowPoints.clear();
		mHighPoints.clear();
		int height = mY[1] + mTextHeight * 3 + ICON_HEIGHT + SPACE;
		int max = mY[2] - SPACE - mTextHeight - (int) (mRadius * 2);
		for (int i = 0; i < DAYS; i++) {
			point = new Point();
			// Shifted right by one dot diameter from the column's text x.
			point.x = mX[i] + (int) (mRadius * 2);
			if (mLowTemp[i] != -200) {
				point.y = height + (int) (Math.abs(mLMax - mLowTemp[i]) * mPixel)
						- SPACE;
			} else {
				// A missing temperature (-200) puts the dot at the top of the low band.
				point.y = height - SPACE;
			}
			mLowPoints.add(point);

			point = new Point();
			point.x = mX[i] + (int) (mRadius * 2);
			if (mHighTemp[i] != -200) {
				point.y = max - (int) (Math.abs(mHMin - mHighTemp[i]) * mPixel)
						- SPACE;
			} else {
				// Missing highs share the same fallback position as missing lows.
				point.y = height - SPACE;
			}
			mHighPoints.add(point);
		}
	}

	private void drawDays(Canvas c) {
		if (mWeatherInfo == null) {
			return;
		}
		mTextPaint.setTextSize(mDateTextSize);
		for (int i = 0; i < DAYS; i++) {
			// Dates sit on the bottom baseline.
			c.drawText(mDates[i], mX[i], mY[3], mTextPaint);
		}
	}

	/**
	 * 画天气
	 */
	private void drawWeather(Canvas c) {
		if (mWeatherInfo == null) {
			return;
		}
		// Weather text longer than five characters wraps into five-character lines over up to
		// three rows, and anything past ten characters goes on the third row. Example: 12
		// characters split as 5, 5 and 2; 8 characters split as 5 and 3.
		mTextPaint.setTextSize(TEXT_SIZE * mDensity);
		String str;
		String head;
		String tail;
		for (int i = 0; i < DAYS; i++) {
			str = mWeather[i];
			if (str.length() > 5) {
				head = str.substring(0, 5);
				c.drawText(head, mX[i], mY[1], mTextPaint);
				tail = str.substring(5);
				if (tail.length() > 5) {
					c.drawText(tail.substring(0, 5), mX[i], mY[1] + mTextHeight,
							mTextPaint);
					c.drawText(tail.substring(5), mX[i], mY[1] + mTextHeight
							+ mTextHeight, mTextPaint);
				} else {
					c.drawText(tail, mX[i], mY[1] + mTextHeight, mTextPaint);
				}
			} else {
				c.drawText(str, mX[i], mY[1], mTextPaint);
			}
		}
	}

	/**
	 * 画图标
	 */
	private void drawIcon(Canvas c) {
		if (mWeatherInfo == null) {
			return;
		}
		for (int i = 0; i < DAYS; i++) {
			// Each icon sits above the low temperature label, 10 px left of the low dot.
			c.drawBitmap(mIcons[i], mLowPoints.get(i).x - 10, mLowPoints.get(i).y
				- mTextHeight - ICON_HEIGHT, null);
		}
	}

	/**
	 * 画温度点
	 */
	private void drawPoints(Canvas c) {
		if (mWeatherInfo == null) {
			return;
		}
		// Borrows the text paint in the curve color and restores the old color, so text drawn on
		// later frames keeps its color.
		int color = mTextPaint.getColor();
		mTextPaint.setColor(0xFF7CC00E);
		for (int i = 0; i < DAYS; i++) {
			c.drawCircle(mHighPoints.get(i).x, mHighPoints.get(i).y, mRadius, mTextPaint);
			c.drawCircle(mLowPoints.get(i).x, mLowPoints.get(i).y, mRadius, mTextPaint);
		}
		mTextPaint.setColor(color);
	}

	/**
	 * 画风向
	 */
	private void drawWind(Canvas c) {
		if (mWeatherInfo == null) {
			return;
		}
		mTextPaint.setTextSize(mTextSize);
		for (int i = 0; i < DAYS; i++) {
			c.drawText(mWind[i], mX[i], mY[2], mTextPaint);
		}
	}

	/**
	 * 画温度
	 */
	private void drawTemp(Canvas c) {
		if (mWeatherInfo == null) {
			return;
		}
		mTextPaint.setTextSize(TEXT_SIZE * mDensity);
		for (int i = 0; i < DAYS; i++) {
			// The low label sits just above its dot and the high label just below its dot, so both
			// labels stay between the two curves.
			c.drawText(mLTemp[i], mLowPoints.get(i).x - 10,
				mLowPoints.get(i).y - mTextHeight + SPACE, mTextPaint);
			c.drawText(mHTemp[i], mHighPoints.get(i).x - 10,
				mHighPoints.get(i).y + mTextHeight, mTextPaint);
		}
	}

	/**
	 * 画星期
	 */
	private void drawWeeks(Canvas c) {
		if (mWeatherInfo == null) {
			return;
		}
		mTextPaint.setTextSize(mWeekTextSize);
		for (int i = 0; i < DAYS; i++) {
			c.drawText(mWeeks[i], mX[i], mY[0], mTextPaint);
		}
	}

	/**
	 * 实现画折线
	 */
	private void drawPath(Canvas c) {
		if (mWeatherInfo == null) {
			return;
		}
		// The high polyline is drawn first, then the low one, reusing a single Path that is reset
		// in between. Each line's last segment is extended 10 px to the right. With one day, only
		// moveTo runs, so no line appears.
		int MAX = DAYS;
		if (MAX > 0) {
			Point point = mHighPoints.get(0);

			Point point1;
			mPath.reset();
			mPath.moveTo(point.x, point.y);
			for (int i = 1; i < MAX; i++) {
				point1 = mHighPoints.get(i);
				if (i == MAX - 1) {
					mPath.lineTo(point1.x + 10, point1.y);
				} else {
					mPath.lineTo(point1.x, point1.y);
				}
			}
			c.drawPath(mPath, mLinPaint);
			mPath.reset();

			point = mLowPoints.get(0);
			mPath.moveTo(point.x, point.y);
			for (int i = 1; i < MAX; i++) {
				point1 = mLowPoints.get(i);
				if (i == MAX - 1) {
					mPath.lineTo(point1.x + 10, point1.y);
				} else {
					mPath.lineTo(point1.x, point1.y);
				}
			}
			c.drawPath(mPath, mLinPaint);
		}
	}

}
