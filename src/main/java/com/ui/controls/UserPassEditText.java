/*
 * An EditText set to password input that passes every text-change callback on to an optional
 * listener and cleans its own text in place after each change.
 */
package com.ui.controls;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Password-type field. It strips spaces and removes characters that take more than one byte in
 * the default (UTF-8) charset.
 */
public class UserPassEditText extends EditText {
	/**
	 * Optional. When it is null, the watcher only does the cleaning.
	 */
	UserPassTextWatcherListener mUserPassTextWatcherListener;

	public UserPassEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {
		setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD
				);
		addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(mUserPassTextWatcherListener != null){
					mUserPassTextWatcherListener.onTextChanged(s, start, before, count);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(mUserPassTextWatcherListener != null){
					mUserPassTextWatcherListener.beforeTextChanged(s, start, count, after);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mUserPassTextWatcherListener != null){
					mUserPassTextWatcherListener.afterTextChanged(s);
				}
		    	// setText re-enters this watcher, so cleaning runs in nested passes. For "a b€",
		    	// the first pass removes the space, the nested pass finds the non-ASCII char and
		    	// strips it, and a third pass changes nothing. The listener gets afterTextChanged
		    	// on every pass, the first time with the uncleaned text.
		    	if(getText().toString().contains(" ")){
		    		setText(getText().toString().replace(" ", ""));
		    		// setText resets the cursor, so it is put back at the end.
		    		setSelection(getText().toString().length());
		    	}else if(getText().toString().length() < getText().toString().getBytes().length){
		    		setText(getText().toString().replaceAll("[^\\x00-\\x7F]", ""));
		    		setSelection(getText().toString().length());
		    	}
			}
		});
	}

	public void setUserPassTextWatcher(UserPassTextWatcherListener ls){
		mUserPassTextWatcherListener = ls;
	}
	
	public interface UserPassTextWatcherListener{
		void onTextChanged(CharSequence s, int start, int before, int count);
		void beforeTextChanged(CharSequence s, int start, int count, int after);
		void afterTextChanged(Editable s);
	}

}
