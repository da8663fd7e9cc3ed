/*
 * An ImageView that handles its own clicks and passes them on, with stored positions, to optional
 * listeners.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class XMImageView extends ImageView implements View.OnClickListener {
	private OnMyClickListener mClickLs;
	private OnMyChildClickListener mChildClickLs;
	private int mPosition = 0;
	private int mChild_Position = 0;
	public XMImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is its own click listener. A later setOnClickListener call would replace it and
		// stop both callbacks.
		setOnClickListener(this);
	}
	
	/**
	 * Leaves the child position unchanged.
	 */
	public void setPosition(int pos){
		mPosition = pos;
	}
	
	public void setPosition(int gPosition, int cPosition){
		mPosition = gPosition;
		mChild_Position = cPosition;
	}
	
	public void setOnMyClickListener(OnMyClickListener onMyClickLs){
		mClickLs = onMyClickLs;
	}

	public void setOnMyChildClickListener(OnMyChildClickListener onMyChildClickLs){
		mChildClickLs = onMyChildClickLs;
	}
	
	@Override
	public void onClick(View view) {
		if(mClickLs != null){
			mClickLs.onClick(view, mPosition);
		}
		if(mChildClickLs != null){
			mChildClickLs.onClick(view, mPosition, mChild_Position);
		}
	}
	
	public interface OnMyClickListener{
		public void onClick(View view, int position);
	}
	
	public interface OnMyChildClickListener{
		public void onClick(View view, int gPosition, int cPosition);
	}
}
