/*
 * The instance initializer clears isListenAllBtns before BaseActivity.onCreate checks it, so
 * subclasses wire their own clicks.
 */
package com.mobile.myeye.base;

/** A BaseActivity that does not listen to its views by itself: each screen registers its own clicks. */
public abstract class NoListenBaseActivity extends BaseActivity {
    {
        isListenAllBtns = false;
    }
}
