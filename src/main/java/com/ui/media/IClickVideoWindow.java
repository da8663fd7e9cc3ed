/*
 * Callbacks from the video window grid to its owner; VideoWndCtrl passes each window's stored
 * object as ins.
 */
package com.ui.media;

import android.view.View;

public interface IClickVideoWindow {
    void OnVisibility(Object ins, boolean bVisibility);

    void OnClickWnd(Object ins, boolean b);

    int OnWndRoll(int nStartIndex, int nDirect, int nCurShowType);

    void onClickPlayBtn(View v, int select);
}
