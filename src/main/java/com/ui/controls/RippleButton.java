/*
 * Makes a RelativeLayout button that inflates a background image, three ripple images and a label,
 * and plays a repeating ripple while the button is pressed. Touches on the background image reach
 * onTouch. On DOWN it shows the selected image and starts the waves; on UP or CANCEL it restores
 * the normal image and stops them. The first wave starts at once and mHandler starts the other two
 * after delays, so stopping must also drop any pending messages. The child views are looked up in
 * onFinishInflate, so the action methods need it to have run first.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.libs.R;

public class RippleButton extends RelativeLayout implements View.OnTouchListener{
	private ImageView mBack;
	private ImageView mNormal;
	private ImageView mWave1;
	private ImageView mWave2;
	private ImageView mWave3;
	private TextView mTextView;
	
	/**
	 * Resource ids read from XML: index 0 is the normal background, 1 the selected background and
	 * 2 the ripple image. A missing attribute gives 0.
	 */
	private int[] mImageId = new int[3];
	private int[] mTextColors = new int[2];
	private String mText;
	private float mTextSize;
	private int mBtnValue = 0;
	private OnTouchListener mOnTouchLs;
	
	private AnimationSet mAnimationSet1;
	private AnimationSet mAnimationSet2;
	private AnimationSet mAnimationSet3;
	
	private final static int MSG_WAVE2_ANIMATION = 2;
	private final static int MSG_WAVE3_ANIMATION = 3;
	/**
	 * Delay in ms between wave starts. With the 1800 ms period, the waves start at 0, 600 and 1200
	 * ms, each a third of a cycle behind the previous one.
	 */
	private final static int OFFSET = 600;
	
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the view. Each message starts one delayed wave.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_WAVE2_ANIMATION:
				mWave2.startAnimation(mAnimationSet2);
				break;
			case MSG_WAVE3_ANIMATION:
				mWave3.startAnimation(mAnimationSet3);
				break;
			}
		}
	};

	public RippleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	public RippleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs){
		// The children are attached to this layout here, in the constructor, so onFinishInflate
		// can later find them by id.
		LayoutInflater.from(context).inflate(R.layout.ripple_tab_btn, this, true);
		TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.ButtonCheck);
		mImageId[0] = params.getResourceId(R.styleable.ButtonCheck_NormalBkg, 0);
		mImageId[1] = params.getResourceId(R.styleable.ButtonCheck_SelectedBkg, 0);
		mImageId[2] = params.getResourceId(R.styleable.ButtonCheck_RippleRes, 0);
		mTextColors[0] = params.getColor(R.styleable.ButtonCheck_TextNormalColor, 0xff000000);
		mTextColors[1] = params.getColor(R.styleable.ButtonCheck_TextSelectedColor, 0xff000000);
		mTextSize = params.getDimension(R.styleable.ButtonCheck_TextSize, 12);
		mText = params.getString(R.styleable.ButtonCheck_Text);
		
		params.recycle();
		// Each wave gets its own set so the three can run with different start times.
		mAnimationSet1 = initAnimationSet();
		mAnimationSet2 = initAnimationSet();
		mAnimationSet3 = initAnimationSet();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mNormal = (ImageView) findViewById(R.id.iv_ripple_bg);
		mWave1 = (ImageView) findViewById(R.id.iv_ripple_action_1);
		mWave2 = (ImageView) findViewById(R.id.iv_ripple_action_2);
		mWave3 = (ImageView) findViewById(R.id.iv_ripple_action_3);
		mTextView = (TextView) findViewById(R.id.tab_tv);
		if(mText != null){
			mTextView.setText(mText);
			mTextView.setTextSize(mTextSize);
			// mBtnValue indexes mTextColors and mImageId, with 0 as normal and 1 as selected.
			mTextView.setTextColor(mTextColors[mBtnValue]);
		}else mTextView.setVisibility(View.GONE);
		
		// Touches are taken on the background image, not on this layout itself.
		mNormal.setOnTouchListener(this);
		mNormal.setImageResource(mImageId[0]);
		mWave1.setImageResource(mImageId[2]);
		mWave2.setImageResource(mImageId[2]);
		mWave3.setImageResource(mImageId[2]);
	}
	
	public void actionDown(){
		mBtnValue = 1;
		mNormal.setImageResource(mImageId[1]);
		mWave1.setVisibility(View.VISIBLE);
		mWave2.setVisibility(View.VISIBLE);
		mWave3.setVisibility(View.VISIBLE);
		showWaveAnimation();
	}

	public void actionUp(){
		mBtnValue = 0;
		mNormal.setImageResource(mImageId[0]);
		mWave1.setVisibility(View.INVISIBLE);
		mWave2.setVisibility(View.INVISIBLE);
		mWave3.setVisibility(View.INVISIBLE);
		clearWaveAnimation();
	}
	
	public void actionCancel(){
		mBtnValue = 0;
		mNormal.setImageResource(mImageId[0]);
		mWave1.setVisibility(View.INVISIBLE);
		mWave2.setVisibility(View.INVISIBLE);
		mWave3.setVisibility(View.INVISIBLE);
		clearWaveAnimation();
	}	

	/**
	 * Builds one wave: it scales from 1.0 to 1.5 about the centre while alpha fades from 1 to 0.1
	 * over 1800 ms. Both repeat without end until cleared, and true makes the children share the
	 * set's interpolator.
	 */
	private AnimationSet initAnimationSet(){
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(1800);
		sa.setRepeatCount(Animation.INFINITE);
		
		AlphaAnimation aa = new AlphaAnimation(1, 0.1f);
		aa.setDuration(1800);
		aa.setRepeatCount(Animation.INFINITE);
		
		as.addAnimation(sa);
		as.addAnimation(aa);
		return as;		
	}
	
	private void showWaveAnimation(){
		mWave1.startAnimation(mAnimationSet1);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, 2*OFFSET);
	}
	
	/**
	 * Removing the queued messages matters when the release comes within 1200 ms of the press.
	 * Otherwise wave 2 or 3 would still start after the button had returned to normal.
	 */
	private void clearWaveAnimation(){
		mWave1.clearAnimation();
		mWave2.clearAnimation();
		mWave3.clearAnimation();
		mHandler.removeMessages(MSG_WAVE2_ANIMATION);
		mHandler.removeMessages(MSG_WAVE3_ANIMATION);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:			
			actionDown();
			break;
		case MotionEvent.ACTION_CANCEL:
		// UP and CANCEL both go to actionCancel, which restores the same state as actionUp.
		case MotionEvent.ACTION_UP:
			actionCancel();
			break;
		}	
		
		// Returning true, whatever a caller's listener returns, keeps this view receiving UP and
		// CANCEL after DOWN.
		if(mOnTouchLs != null){
			mOnTouchLs.onTouch(v, event);
		}
		return true;
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener ls) {
		mOnTouchLs = ls;
	}
	
}
