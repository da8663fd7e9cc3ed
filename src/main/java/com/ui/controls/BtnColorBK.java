/*
 * Button whose background is one of three rounded GradientDrawables: a normal color, a pressed
 * color and a fixed grey for the disabled state. The colors and corner radius come from the
 * BtnColorBK attributes, and a touch listener switches between pressed and normal. setEnabled
 * swaps between the normal and the grey drawable.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.ui.libs.R;

public class BtnColorBK extends Button{
	// 0: normal, 1: pressed, 2: disabled
	GradientDrawable[] _gd = 
        new GradientDrawable[3];
	
	public BtnColorBK(Context context) {
		super(context, null);
	}

	public BtnColorBK(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a =
				context.obtainStyledAttributes(
						attrs, 
						R.styleable.BtnColorBK);

		int colors[] = new int[3];

		// getDimension returns pixels, so the 5.0 fallback is used as a 5 px radius.
		float corners = a.getDimension(R.styleable.BtnColorBK_corners, 5.0f);
		colors[0] = a.getInteger(R.styleable.BtnColorBK_no_press_solid, context.getResources().getColor(R.color.c_btn_color_bk_no_press_solid));
		colors[1] = a.getInteger(R.styleable.BtnColorBK_pressed_solid, context.getResources().getColor(R.color.c_btn_color_bk_pressed_solid));
		colors[2] = 0xffcccccc;

		for (int i = 0; i < 3; i++) 
		{
			_gd[i] = new GradientDrawable();
			_gd[i].setColor(colors[i]);
			_gd[i].setCornerRadius(corners);
		}

		setBackgroundDrawable(_gd[isEnabled() ? 0 : 2]);

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction())  {
				case MotionEvent.ACTION_DOWN:
					BtnColorBK.this.setBackgroundDrawable(_gd[1]);				break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					BtnColorBK.this.setBackgroundDrawable(_gd[0]);
					break;
				}

				// Returning false lets the button's own handling still run, so clicks and press
				// states still work.
				return false;
			}
		});	 

		a.recycle();		
	}
	private int _btnValue = 0;

	@Override
	public void setEnabled(boolean enabled) 
	{
		if (_gd == null) {
			// The superclass constructor applies android:enabled before _gd is set; the
			// constructor then picks the background from isEnabled().
		}
		else if (enabled) {						
			setBackgroundDrawable(_gd[0]);
		}
		else {
			setBackgroundDrawable(_gd[2]);	
		}

		super.setEnabled(enabled);
	}
}
