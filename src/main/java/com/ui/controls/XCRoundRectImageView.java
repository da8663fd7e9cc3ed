/*
 * An ImageView that draws its drawable scaled to cover the whole view, clipped to a rounded
 * rectangle, then draws a centred text label on top. onDraw builds the image in an offscreen
 * bitmap and masks it with a cached round-rect bitmap. It keeps the result through a weak
 * reference so later draws can reuse it. invalidate drops both caches so the next draw rebuilds
 * them.
 */
package com.ui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ui.libs.R;

import java.lang.ref.WeakReference;

@SuppressLint("AppCompatCustomView")
public class XCRoundRectImageView extends ImageView {

	private String mText = "";
	private int mTextColor = Color.TRANSPARENT;
	private float mTextSize = 10;
	
	private Paint mPaint;
	/**
	 * DST_IN keeps destination pixels only where the mask is opaque, so the image corners outside
	 * the rounded rectangle become transparent.
	 */
	private Xfermode mXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);
	private Bitmap mMaskBitmap;
	
	public XCRoundRectImageView(Context context) {
		this(context, null);
	}
	
	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = null;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		try {
			array = context.obtainStyledAttributes(attrs, R.styleable.XCRoundRectImageView);
			if (array.hasValue(R.styleable.XCRoundRectImageView_xc_text)) {
				mText = array.getString(R.styleable.XCRoundRectImageView_xc_text);
			}
			mTextColor = array.getColor(R.styleable.XCRoundRectImageView_xc_textColor, Color.WHITE);
			// Without the attribute the text size is 0.
			mTextSize = array.getDimensionPixelSize(R.styleable.XCRoundRectImageView_xc_textSize, 0);
			// Corner radius in pixels; 5 when the attribute is not set.
			mRedius = array.getDimension(R.styleable.XCRoundRectImageView_xc_radius, 5);
		} finally {
			if(array != null){
				array.recycle();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = null;
		if (mWeakBitmap != null) {
			bitmap = mWeakBitmap.get();
		}
		// Rebuilds when there is no cached result or the garbage collector has cleared the weak
		// reference.
		if (bitmap == null || bitmap.isRecycled()) {
			Drawable drawable = getDrawable();
			if (drawable != null) {
				int dWidth = drawable.getIntrinsicWidth();
				int dHeight = drawable.getIntrinsicHeight();
				bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas drawCanvas = new Canvas(bitmap);
				// The larger ratio makes the drawable cover the whole view. A 100x100 drawable in
				// a 200x100 view gets scale 2 and bounds of 200x200, and the part below row 100
				// falls outside the bitmap. Bounds start at the origin, so any cropping is from
				// the bottom or right.
				float scale = Math.max(getWidth() * 1.0f / dWidth, getHeight()
						* 1.0f / dHeight);
				drawable.setBounds(0, 0, (int) (scale * dWidth),
						(int) (scale * dHeight));
				drawable.draw(drawCanvas);

				// The mask matches the view size at the time it is built and is kept until
				// invalidate recycles it.
				if (mMaskBitmap == null || mMaskBitmap.isRecycled()) {
					mMaskBitmap = getRoundBitmap();
				}
				mPaint.reset();
				mPaint.setFilterBitmap(false);
				mPaint.setXfermode(mXfermode);
				drawCanvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
				mPaint.setXfermode(null);
				canvas.drawBitmap(bitmap, 0, 0, null);
				mWeakBitmap = new WeakReference<Bitmap>(bitmap);
			}else {
				// With no drawable, normal ImageView drawing is used and nothing is cached.
				super.onDraw(canvas);
			}
		} else {
			mPaint.setXfermode(null);
			canvas.drawBitmap(bitmap, 0, 0, mPaint);
		}
		
		Rect bounds = new Rect(0, 0, getWidth(), getHeight());
		//画笔
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		//设置画笔的一些属性，对文字的大小...

		textPaint.setStrokeWidth(3);
		textPaint.setTextSize(mTextSize);
 
        //设置文本值
		String text = mText;

		//设置文字的显示位置
		int y=(int) ((bounds.bottom + bounds.top -
                textPaint.getFontMetricsInt().bottom - textPaint.getFontMetricsInt().top) / 2);

		//设置文字的一些属性
		textPaint.setColor(Color.TRANSPARENT);//背景颜色
		canvas.drawRect(bounds, textPaint);
		textPaint.setColor(mTextColor);//字体颜色
		textPaint.setTextAlign(Paint.Align.CENTER);//相对于中间位置居中对齐
 
		// y is the baseline that centres the text vertically. With height 100, font top -20 and
		// font bottom 5, y = (100 - 5 + 20) / 2 = 57.
		canvas.drawText(text, bounds.centerX(), y,
				textPaint);
		
	}
	
	//清除bitmap缓存&maskBitmap
	@Override
		public void invalidate() {
			// After this, the next onDraw redraws the drawable and rebuilds the mask. setText and
			// setTextColor only store values, so a redraw must be requested separately.
			mWeakBitmap = null;
			if (mMaskBitmap != null) {
				mMaskBitmap.recycle();
				mMaskBitmap = null;
			}
			super.invalidate();
		}
	
	WeakReference<Bitmap> mWeakBitmap;
	private float mRedius;

	public void setText(String txt){
		mText = txt;
	}
	public void setTextColor(int color){
		mTextColor = color;
	}
	
	/**
	 * An opaque black rounded rectangle on a transparent bitmap the size of the view. Only its
	 * alpha matters to DST_IN.
	 */
	private Bitmap getRoundBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(0, 0,
				getWidth(), getHeight()),
				mRedius, mRedius, paint);
		return bitmap;
	}
	float xDown;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}

}
