/*
 * A plain mutable record with public fields and no logic; VideoWndCtrl matches windows to it by
 * lPlayHandle.
 */
package com.ui.media;

/**
 * State of one player window: the SDK play handle and what the player is doing with it.
 */
public class PlayerAttribute {
    public int lPlayHandle;
    public int nPause;
    public String devId;
    public int nChnnel;
    public boolean bRecord;
    public String recordFileName;
    public long startRecordTime;
    public boolean bSound;
    public int nStreamType;
    public boolean bFishSW360;
    public boolean bFishSW180;
}
