/*
 * A View that paints a time strip: coloured slots from packed record data, tick lines and an
 * optional time label. The setters only store values, so a redraw must be requested after changing
 * them. Nothing at all is drawn unless setShow(true) was called.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ui.controls.data.RecordInfo;
import com.ui.libs.R;

public class XMRecordView extends View {
	private Paint mPaint = new Paint();
	private Paint mLinePaint = new Paint();
	private boolean mbShow = false;
	private boolean mbLast = false;
	private String mShowTime;
	private int mLineColor;
	private int mTimeTextColor;
	private float mTimeTextSize;
	private float mTimeBottomPadding;
	private float mTimeLineSize;
	private int mAlpha;
	private float mTimeUnit;
	
	/**
	 * Each char packs two 4-bit record types, low nibble first, and each type fills one slot.
	 */
	private char[][] mRecordInfos;
	
	public XMRecordView(Context context) {
		super(context);
		initData();
	}
	
	public XMRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.TimeAxis);
		mLineColor = params.getColor(R.styleable.TimeAxis_TimeLineColor, Color.GRAY);
		mTimeTextColor = params.getColor(R.styleable.TimeAxis_TimeLineColor, Color.GRAY);
		mTimeTextSize = params.getDimension(R.styleable.TimeAxis_TimeTextSize, 25);
		mTimeBottomPadding = params.getDimension(R.styleable.TimeAxis_TimeTextSize, 5);
		mTimeLineSize = params.getDimension(R.styleable.TimeAxis_TimeLineSize, 1.5f);
		mAlpha = params.getInteger(R.styleable.TimeAxis_TimeAxisAlpha, 204);
		
		params.recycle();
		initData();
	}
	
	private void initData(){
		mPaint.setStrokeWidth(mTimeLineSize);
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(mAlpha);
		
		mLinePaint.setStrokeWidth(mTimeLineSize);
		mLinePaint.setColor(mLineColor);
		mLinePaint.setTextSize(mTimeTextSize);
	}
	
	public void setData(char[][] infos){
		mRecordInfos = infos;
	}
	
	/**
	 * Units across the full width. Each slot spans 60 of them, so a slot is 60 * width / unit
	 * pixels wide.
	 */
	public void setTimeUnit(int unit){
		mTimeUnit = unit;
	}
	
	public float getTimeUnit(){
		return mTimeUnit;
	}
	
	public void setShowTime(String showTime){
		mShowTime = showTime;
	}
	
	public void setShow(boolean bShow){
		mbShow = bShow;
	}
	
	public void setLastTime(boolean bLast){
		mbLast = bLast;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(!mbShow) return;
		// The slot index runs on across all rows, so the rows are laid end to end.
		int count = 0;
		if(mRecordInfos != null && mRecordInfos.length > 0){
			for(char[] recordInfos :mRecordInfos){
				for(char recordInfo: recordInfos){
					// A type of 0, or one beyond color_type, leaves its slot unpainted but still
					// advances count. Example: width 600 and unit 3600 give 10 px slots, and char
					// 0x21 paints slot 0 with color_type[1] and slot 1 with color_type[2].
					int type = recordInfo&0x0f;
					if(type < RecordInfo.color_type.length && type > 0){
						mPaint.setColor(RecordInfo.color_type[type]); 
						canvas.drawRect(count*60*getWidth()/mTimeUnit, 0, (count+1)*60*getWidth()/mTimeUnit, getHeight(), mPaint);//left top right bottom
					}
					count++;
					type = (recordInfo>>4)&0x0f;
					if(type < RecordInfo.color_type.length && type > 0){
						mPaint.setColor(RecordInfo.color_type[type]); 
						canvas.drawRect(count*60*getWidth()/mTimeUnit, 0, (count+1)*60*getWidth()/mTimeUnit, getHeight(), mPaint);//left top right bottom
					}
					count++;
				}
			}
		}
		// A long tick at the left edge runs from a quarter to three quarters of the height.
		// Shorter ticks at one and two thirds of the width run from 3/8 to 5/8 of the height.
		canvas.drawLine(1, getHeight()/4, 1, getHeight()*3/4, mLinePaint);
		for(int i=1; i<3; i++){
			canvas.drawLine(getWidth()*i/3, getHeight()/4+getHeight()/8, getWidth()*i/3, getHeight()/2+getHeight()/8, mLinePaint);
		}

		if(mShowTime != null && mShowTime.length()>0){
			// Label drawn at the left edge with its baseline mTimeBottomPadding above the bottom.
			canvas.drawText(mShowTime, 0, getHeight()-mTimeBottomPadding, mLinePaint);
		}
		
		super.onDraw(canvas);
	}
}
