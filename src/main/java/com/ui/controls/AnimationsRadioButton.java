package com.ui.controls;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ui.libs.R;

/**
 * Radio button that slides into its slot from one edge, after the window first gains focus and
 * again each time the window becomes visible. On the first run it moves itself into a new
 * LinearLayout that takes its old place in the parent, unless the parent is a RadioGroup, which
 * must keep it as a direct child to uncheck it when another button is checked.
 */
public class AnimationsRadioButton extends RadioButton implements Animator.AnimatorListener{
    public static final int DIRECTION_LEFT_INTO = 0;   //从左边进入
    public static final int DIRECTION_TOP_INTO = 1;   //从顶部进入
    public static final int DIRECTION_RIGHT_INTO = 2;   //从右边进入
    public static final int DIRECTION_BOTTOM_INTO = 3;   //从底部进入

    private int mDirection = DIRECTION_BOTTOM_INTO;
    private ObjectAnimator mAnimator;
    private AnimatorSet mAnimatorSet;
    private boolean mIsInit;

    public AnimationsRadioButton(Context context) {
        super(context);
        init(null, 0);
    }

    public AnimationsRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AnimationsRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
    	initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AnimationsView, defStyle, 0);

        mDirection = a.getInteger(R.styleable.AnimationsView_direction, DIRECTION_BOTTOM_INTO);

        a.recycle();
    }

    // Returns the child count when this view is not a child of the parent
    private int getViewPosition(ViewGroup parent){
        View child;
        int position = parent.getChildCount();
        
    	for (int i = 0; i < parent.getChildCount(); i ++) {
    		child = parent.getChildAt(i);
    		if(child == this){
    			position = i;
    			break;
    		}
    	}
    	
    	return position;
    }
    
    private void initAnimation(){
    	// The animator is built only once, so setDirection has no effect after the first focus
    	// gain.
    	if(mAnimatorSet == null){
    		mAnimatorSet = new AnimatorSet();
    		mAnimatorSet.setInterpolator(new DecelerateInterpolator());
    		// Offsets are one full height or width, so the view starts completely outside its
    		// slot. The size is read here, on first focus, after layout has given it a value.
    		if(mDirection == DIRECTION_BOTTOM_INTO){
                mAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
            }else if(mDirection == DIRECTION_RIGHT_INTO){
                mAnimator = ObjectAnimator.ofFloat(this, "translationX", getWidth(), 0);
            }else if(mDirection == DIRECTION_TOP_INTO){
                mAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight() * -1, 0);
            }else if(mDirection == DIRECTION_LEFT_INTO){
                mAnimator = ObjectAnimator.ofFloat(this, "translationX", getWidth()*-1,0);
            }
            // mDirection must be one of the four constants, otherwise mAnimator is still null at
            // this point.
            mAnimator.addListener(this);
            mAnimatorSet.play(mAnimator);
    	}
    	
    	// Wrap this view in a LinearLayout at the same position in the parent
    	ViewGroup parent = (ViewGroup)getParent();
    	if(parent != null && !(parent instanceof RadioGroup)){
    		int position = getViewPosition(parent);
    		
    		// The index and layout params are read before removal, so the wrapper takes the exact
    		// slot and params this view had.
    		ViewGroup.LayoutParams lParams = getLayoutParams();
    		// Removing the view detaches it, which calls stopAnimation. The set is started only
    		// after the view is re-added, so that cancel does not cut this run.
    		parent.removeView(this);
    		LinearLayout lv = new LinearLayout(getContext());
    		lv.addView(this);
    		parent.addView(lv,position,lParams);
    	}
    	
    	// The first run takes 800 ms after a 100 ms delay. Later runs through startAnimation have
    	// no delay.
    	mAnimatorSet.setDuration(800);
    	mAnimatorSet.setStartDelay(100);
        mAnimatorSet.start();
        // Set after wrapping so later focus gains never add another wrapper layer.
        mIsInit = true;
    }
    /**
     * 动画开始位置，调用start方法之前调用此方法
     * @param direction {@value #DIRECTION_LEFT_INTO}
     *               {@value #DIRECTION_TOP_INTO}
     *               {@value #DIRECTION_RIGHT_INTO}
     *               {@value #DIRECTION_BOTTOM_INTO}
     */
    public void setDirection(int direction){
        mDirection = direction;
    }
    /**
     *执行动画，需要在onWindowFocusChanged回调之后调用，或者直接添加到onWindowFocusChanged回调中
     */
    public void startAnimation(){
        // Does nothing until the first focus gain has built the set.
        if(mAnimatorSet != null){
            mAnimatorSet.setStartDelay(0);
            mAnimatorSet.start();
        }
    }

    public void stopAnimation(){
        if(mAnimatorSet != null){
            mAnimatorSet.cancel();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Replays the slide whenever the window becomes visible again, but only after the first
        // run.
        if(mIsInit && visibility == VISIBLE){
            startAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus && !mIsInit){
            initAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Makes the view visible when the slide begins, so it may be hidden before then.
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

}
