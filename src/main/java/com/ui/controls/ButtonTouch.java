/*
 * Tab-style button that inflates an image and a label into itself, each with a normal look and a
 * selected look. _btnValue picks index 0 or 1 of the image and color arrays. A touch on the inner
 * layout shows the selected look while pressed, then restores the normal look. On release it calls
 * OnTabClickListener with mPosition, unless the gesture counted as a drag.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

public class ButtonTouch extends LinearLayout{
	private LinearLayout mLayout;
	private ImageView mImage = null;
	private TextView mText = null;
	private int mPosition;

	/**
	 * Index 0 is the normal state and index 1 the selected state; _btnValue is used directly as
	 * the index, so it must be 0 or 1.
	 */
	private int[] _imageID = new int[2];
	private int[] _textColors = new int[2];

	private boolean mIsIntercept;
	private int mMoveTimes;
	private OnTabClickListener mOnTabClickListener;

	private int _btnValue = 0;
	private float _textSize;
	private String _text;

	public ButtonTouch(Context context, AttributeSet attrs) {
		super(context,attrs);

		LayoutInflater.from(context).inflate(R.layout.bottom_touch_btn, this);

		TypedArray a =
				context.obtainStyledAttributes(attrs,R.styleable.ButtonTouch);

		_btnValue     = a.getInteger(R.styleable.ButtonTouch_BtValue, 0);
		_imageID[0]   = a.getResourceId(R.styleable.ButtonTouch_BtImageNormalBg, 0);
		_imageID[1] = a.getResourceId(R.styleable.ButtonTouch_BtImageSelectedBg, 0);
		_textColors[0]   = a.getColor(R.styleable.ButtonTouch_BtTextNormalColor, 0);
		_textColors[1] = a.getColor(R.styleable.ButtonTouch_BtTextSelectedColor, 0);	
		_textSize     = a.getDimension(R.styleable.ButtonTouch_BtTextSize, 13.0f);
		_text = a.getString(R.styleable.ButtonTouch_BtText);
		
		a.recycle();
		
	}

	@Override  
	protected void onFinishInflate() {  
		super.onFinishInflate();  

		mLayout = (LinearLayout) findViewById(R.id.ll);
		mImage = (ImageView)findViewById(R.id.btn_iv);
		mText = (TextView)findViewById(R.id.btn_tv);
		
		// Text size and color are applied only when a text attribute was given; the image is
		// always set.
		if (_text != null) {
			mText.setText(_text);
			mText.setTextSize(_textSize);
			mText.setTextColor(_textColors[_btnValue]);
		}
		
		mImage.setBackgroundResource(_imageID[_btnValue]);

		mLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("event.getAction()--"+event.getAction());
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					mIsIntercept = false;
					mMoveTimes = 0;
					mImage.setBackgroundResource(_imageID[1]);
					mText.setTextColor(_textColors[1]);
					break;
				case MotionEvent.ACTION_CANCEL:
					mImage.setBackgroundResource(_imageID[0]);
					mText.setTextColor(_textColors[0]);
					break;
				case MotionEvent.ACTION_MOVE:
					// Treat as a drag, not a click, after enough move events
					mMoveTimes ++;
					// A click is dropped only once a ninth move event arrives; eight small moves
					// still count as a click.
					if (mMoveTimes > 8) {
						mIsIntercept = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					mImage.setBackgroundResource(_imageID[0]);
					mText.setTextColor(_textColors[0]);

					if (mOnTabClickListener != null && !mIsIntercept) {
						mOnTabClickListener.onTabClick(v,mPosition);
					}
					break;
				}

				// Consuming every event keeps this listener receiving the whole gesture, including
				// MOVE and UP.
				return true;
			}
		});

	}
	
	/**
	 * Calls mText and mImage, so it must be used only after onFinishInflate has run.
	 */
	public void setValue(int value) {
		_btnValue = value;	
		
		mText.setTextColor(_textColors[_btnValue]);
		mImage.setBackgroundResource(_imageID[_btnValue]);
	}

	public int getValue() {
		return _btnValue;
	}
	
	public void setPosition(int pos) {
		// Passed to onTabClick on release; it stays 0 unless this is called.
		mPosition = pos;
	}

	public void setOnClick(OnTabClickListener mOnTabClickListener){
		this.mOnTabClickListener = mOnTabClickListener;
	}

	public interface OnTabClickListener{
		void onTabClick(View v,int position);
	}

}
