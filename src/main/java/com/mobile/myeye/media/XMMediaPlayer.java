/*
 * Drives one FunSDK video stream shown in window slot 0 of a VideoWndCtrl, with subclasses
 * supplying voice control. createPlayer binds a PlayerAttribute to slot 0, and the control methods
 * (pause, stop, capture, recording) read the play handle and flags from that slot object. Every
 * state change goes through setPlayState, which updates the window and reports a mode, channel and
 * state to an optional listener. SDK results arrive in OnFunSDKResult, which maps them back to the
 * window, shows errors, reports saved files and decodes private fisheye frames. Those frames are
 * written into a shared cache and preferences and can swap the surface view and start a motion
 * sensor.
 */
package com.mobile.myeye.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.data.fisheye.FishEyeParamsCache;
import com.mobile.myeye.data.fisheye.SpecialFunction;
import com.mobile.myeye.dialog.XMPromptDlg;
import com.mobile.myeye.manager.PwdErrorManager;
import com.mobile.myeye.media.playback.RecordPlayer;
import com.mobile.myeye.monitor.MonitorPlayer;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.VideoBufferEndListener;
import com.mobile.myeye.xinterface.OnPlayStateListener;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.base.ErrorManager;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.ui.media.IClickVideoWindow;
import com.ui.media.PlayVideoWnd;
import com.ui.media.PlayerAttribute;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.sytavel.vrsoft.VRSoftGLView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class XMMediaPlayer<T extends PlayerAttribute> implements IClickVideoWindow, IFunSDKResult,
        PwdErrorManager.OnRepeatSendMsgListener, PlayVideoWnd.OnPlayerErrorListener {
    /**
     * Public mode constants with values 0, 1 and 2 for callers to use.
     */
    public final static int MONITOR_PLAY = 0;
    public final static int DEV_RECORD_PLAY = 1;
    public final static int CLOUD_RECORD_PLAY = 2;


    /**
     * Window controller built with one slot; nearly every method here reads or writes slot 0 and
     * ignores its chn argument.
     */
    public VideoWndCtrl mVideo;
    /**
     * Number of window slots getIndex scans; no shown code changes it from 1, so only slot 0 is
     * searched.
     */
    private int mChnCount = 1;
    private OnPlayStateListener mPlayStateLs;
    private Context mContext;
    protected OnShowErrorPwdListener mShowErrorPwdLs;
    protected VideoBufferEndListener mBufferEndListener;
    /**
     * Attribute passed to createPlayer and placed in slot 0; its nChnnel is appended to devId to
     * build the fisheye cache and preference keys.
     */
    protected T mPlayerAttribute;
    /**
     * One-byte array used only as a monitor, so the bRecord flag, the file name and the SDK record
     * call change together during start and stop.
     */
    private byte[] mRecordLock = new byte[1];
    private String path = "";
    private int tag;
    /**
     * Defaults to true; when false, decoded fisheye frames are still cached but no parameters are
     * applied and no sensor is opened.
     */
    private boolean isNeedCorrectFishEye = true;

    /**
     * A non-null mSensorManager means a sensor listener has been registered; isGSensorOpened and
     * closeGSensor both depend on this.
     */
    private Sensor mSensor;
    private SensorManager mSensorManager;
    /**
     * Shared instance that is told about finished video and image files.
     */
    private FileUpdate mFileUpdate;

    /**
     * Receives the device id of a stream that failed its password check; only stored by
     * setShowErrorPwdListener.
     */
    public interface OnShowErrorPwdListener {
        void onShowErrorPwd(String devId);
    }

    /**
     * Creates a one-slot window that uses this player as its click and error listener; chnCount is
     * not used, and the window stays detached until setSurface is called.
     */
    public XMMediaPlayer(Context context, int chnCount) {
        mContext = context;
        mVideo = new VideoWndCtrl(context, 1, this, this);
        mFileUpdate = FileUpdate.getInstance();
    }

    /**
     * Same as the two-argument constructor, but also inserts the window at index 0 of a non-null
     * group, filling it in both directions.
     */
    public XMMediaPlayer(Context context, int chnCount, ViewGroup videoGroup) {
        mContext = context;
        mVideo = new VideoWndCtrl(context, 1, this, this);
        mFileUpdate = FileUpdate.getInstance();
        if (videoGroup != null) {
            videoGroup.addView(mVideo, 0,
                    new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 将播放器与容器关联
     *
     * @param videoGroup
     */
    public void setSurface(ViewGroup videoGroup) {
        // Attaches only to an empty group; a group that already holds any child, even an unrelated
        // one, just gets a log line and the window stays where it was.
        if (videoGroup.getChildCount() == 0) {
            videoGroup.addView(mVideo, 0,
                    new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            Log.e("XMMediaPlayer", "窗口已经绑定");
        }
    }

    /**
     * nPause is set to 1 before any stream runs, so the first pause() on a live handle takes the
     * resume branch. Slot 0 is selected, window type 1 is set and state 4 is reported, the same
     * state that stop sets and getPlayState returns by default.
     */
    public void createPlayer(T playerAttribute) {
        mPlayerAttribute = playerAttribute;
        mPlayerAttribute.nPause = 1;
        mVideo.SetObject(0, mPlayerAttribute);
        mVideo.setSelect(0);
        mVideo.SetWndType(1);
        setPlayState(0, 4);
    }

    /**
     * The attribute always goes into slot 0; chn only changes the channel that is reported with
     * state 4.
     */
    public void createPlayer(int chn, T playerAttribute) {
        mPlayerAttribute = playerAttribute;
        mPlayerAttribute.nPause = 1;
        mVideo.SetObject(0, playerAttribute);
        mVideo.setSelect(0);
        mVideo.SetWndType(1);
        setPlayState(chn, 4);
    }

    public void showWnd() {
        mVideo.showView(0);
    }

    public void hideWnd() {
        mVideo.hideView(0);
    }

    /**
     * 视频播放
     *
     * @param chn
     */
    public void start(int chn) {
        // Only writes state 7 to slot 0 and the listener; no FunSDK call is made here.
        setPlayState(chn, 7);
    }

    public void restart(int chn) {
        // Like start, it only reports state 11.
        setPlayState(chn, 11);
    }

    /**
     * 视频暂停
     *
     * @param chn
     */
    public void pause(int chn) {
        // Toggles on nPause. For example, nPause 0 calls MediaPause with 1, sets nPause to 1 and
        // reports state 1; the next call sees 1, passes 0, sets nPause to 0 and reports state 0.
        // Either way any running recording is then stopped and saved. Nothing happens without a
        // live handle.
        PlayerAttribute attribute = (PlayerAttribute) mVideo.GetObject(0);
        if (attribute != null && attribute.lPlayHandle != 0) {
            if (attribute.nPause != 1) {
                FunSDK.MediaPause(attribute.lPlayHandle, 1, 0);
                attribute.nPause = 1;
                setPlayState(chn, 1);
            } else {
                FunSDK.MediaPause(attribute.lPlayHandle, 0, 0);
                attribute.nPause = 0;
                setPlayState(chn, 0);
            }
            stopRecord(chn);
        }
    }

    /**
     * 视频停止
     *
     * @param chn
     */
    public void stop(int chn) {
        // While recording with a file name, the video file is reported before MediaStop closes the
        // handle. State 4 is set even when the handle was already 0, so the window resets; it is
        // skipped only when slot 0 has no attribute.
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            if (playerAttribute.lPlayHandle != 0) {
                if (playerAttribute.bRecord && XUtils.notEmpty(playerAttribute.recordFileName)) {
                    mFileUpdate.onUpdateVideoFile(1, playerAttribute.recordFileName);
                }
                FunSDK.MediaStop(playerAttribute.lPlayHandle);
                playerAttribute.lPlayHandle = 0;
                playerAttribute.bRecord = false;
            }
            setPlayState(chn, 4);
        }
    }

    /**
     * 定制刷新状态
     *
     * @param chn
     * @param state
     */
    public void stop(int chn, int state) {
        // Same teardown as stop(chn), but the caller chooses the state that is reported
        // afterwards.
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            if (playerAttribute.lPlayHandle != 0) {
                if (playerAttribute.bRecord && XUtils.notEmpty(playerAttribute.recordFileName)) {
                    mFileUpdate.onUpdateVideoFile(1, playerAttribute.recordFileName);
                }
                FunSDK.MediaStop(playerAttribute.lPlayHandle);
                playerAttribute.lPlayHandle = 0;
                playerAttribute.bRecord = false;
            }
            setPlayState(chn, state);
        }
    }

    /**
     * Implemented by subclasses; the boolean result is theirs to define.
     */
    public abstract boolean openVoice(int chn);

    public abstract boolean closeVoice(int chn);

    public VideoWndCtrl getVideo() {
        return mVideo;
    }

    /**
     * Sound is turned off while the handle is live, then stop runs, so the stream and its
     * recording end before the sensor is released and the surface is destroyed.
     */
    public void destroy(int chn) {
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            FunSDK.MediaSetSound(playerAttribute.lPlayHandle, 0, 0);
            stop(chn);
            closeGSensor();
            // closeGSensor finds the registered listener through GetView(0), so it has to run
            // while the old view still exists, before the surface is destroyed.
            mVideo.DestorySurfaceView(0);
        }
    }

    /**
     * 获取播放状态
     *
     * @param chn
     * @return
     */
    public int getPlayState(int chn) {
        // Returns 4 for a negative chn, a null window or an empty slot; any other chn value reads
        // the state of slot 0.
        int playstate = 4;
        if (chn >= 0 && mVideo != null) {
            PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
            if (playerAttribute != null) {
                playstate = mVideo.getVSState(0);
            }
        }

        return playstate;
    }

    /**
     * 截图
     *
     * @param chn
     * @param dir 文件路径
     */
    public String capture(int chn, String dir) {
        // Returns null when no attribute is present or the state is not 0. State 1 shows a pause
        // message and any other non-zero state shows a buffering message. The returned path is
        // only the requested file; the SDK reports the outcome later as message 5507.
        String path = null;
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            if (mVideo.getVSState(0) == 1) {
                Toast.makeText(mContext, FunSDK.TS("capture_failure_pause"), Toast.LENGTH_SHORT).show();
            } else if (mVideo.getVSState(0) != 0) {
                Toast.makeText(mContext, FunSDK.TS("waiting_buffering"), Toast.LENGTH_SHORT).show();
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String date = dateFormat.format(new Date());
                // The name is the 14-digit local time followed directly by the epoch millisecond
                // count, with no separator between them.
                date += System.currentTimeMillis();
                //判断是否为全景
                SDK_FishEyeFrame fishLensParam = FishEyeParamsCache.getInstance().getFishFrame(playerAttribute.devId + mPlayerAttribute.nChnnel);
                if (fishLensParam != null) {
                    FishEyeParams fishEyeParams = new FishEyeParams(fishLensParam);
                    // Both VR fisheye types are saved with the .fyuv extension; every other case,
                    // including no cached frame, gets .jpg.
                    if (fishEyeParams.vidType == FishEyeVidType.FISHEYE_180VR || fishEyeParams.vidType == FishEyeVidType.FISHEYE_360VR) {
                        path = dir + File.separator + date + ".fyuv";
                    } else {
                        path = dir + File.separator + date + ".jpg";
                    }
                } else {
                    path = dir + File.separator + date + ".jpg";
                }

                FunSDK.MediaSnapImage(playerAttribute.lPlayHandle, path, 0);
            }
        }
        return path;
    }

    /**
     * 录像
     *
     * @param chn
     * @param dir 文件路径
     */
    @SuppressLint("SimpleDateFormat")
    public boolean startRecord(int chn, String dir) {
        // Refuses with a message when there is no handle, and also when not yet recording and the
        // state is 1 or any other non-zero value. If bRecord is already true, the state checks are
        // bypassed and a new file name and MediaStartRecord call are issued.
        boolean bRet = false;
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            if (playerAttribute.lPlayHandle == 0) {
                Toast.makeText(mContext, FunSDK.TS("video_not_play"), Toast.LENGTH_SHORT).show();
            } else {
                if (mVideo.getVSState(0) == 1 && !playerAttribute.bRecord) {
                    Toast.makeText(mContext, FunSDK.TS("record_failure_pause"), Toast.LENGTH_SHORT).show();
                } else if (mVideo.getVSState(0) != 0 && !playerAttribute.bRecord) {
                    Toast.makeText(mContext, FunSDK.TS("waiting_buffering"), Toast.LENGTH_SHORT).show();
                } else {
                    synchronized (mRecordLock) {
                        playerAttribute.bRecord = true;
                        playerAttribute.startRecordTime = System.currentTimeMillis();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        String date = dateFormat.format(new Date());
                        // The file is named dir/yyyyMMddHHmmss.mp4 at one-second resolution, and
                        // the same path is later reported by stop and returned by stopRecord.
                        playerAttribute.recordFileName = dir + File.separator + date + ".mp4";
                        FunSDK.MediaStartRecord(playerAttribute.lPlayHandle, playerAttribute.recordFileName, 0);
                        bRet = true;
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * Elapsed milliseconds since recording began; e.g. a start at 1000 and a current time of 4500
     * gives 3500. Returns 0 unless the handle is live, bRecord is set and a start time exists.
     */
    public long getRecordTime() {
        long time = 0;
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null && playerAttribute.lPlayHandle != 0 && playerAttribute.bRecord
                && playerAttribute.startRecordTime > 0) {
            time = System.currentTimeMillis() - playerAttribute.startRecordTime;
        }
        return time;
    }

    /**
     * 停止录像
     *
     * @param chn
     * @return 文件路径
     */
    public String stopRecord(int chn) {
        // Saves the file by passing 0 and returns its path, or null when not recording. The file
        // is not reported here; message 5506 reports it.
        String path = null;
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null && playerAttribute.bRecord) {
            synchronized (mRecordLock) {
                FunSDK.MediaStopRecord(playerAttribute.lPlayHandle, 0);
                playerAttribute.bRecord = false;
                path = playerAttribute.recordFileName;
            }
        }
        return path;
    }

    /**
     * 停止录制
     *
     * @param bSave<br>
     *            true 保存<br>
     *            false 丢弃
     */
    public void stopRecord(boolean bSave) {
        // bSave true passes 0 to the SDK; false passes 1 and also deletes the local file if it
        // exists. No path is returned.
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null && playerAttribute.bRecord) {
            synchronized (mRecordLock) {
                FunSDK.MediaStopRecord(playerAttribute.lPlayHandle, bSave ? 0 : 1);
                playerAttribute.bRecord = false;
                if (!bSave && playerAttribute.recordFileName != null) {
                    File file = new File(playerAttribute.recordFileName);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 是否正在录像
     *
     * @param chn
     * @return
     */
    public boolean isRecord(int chn) {
        boolean bRet = false;
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            bRet = playerAttribute.bRecord;
        }
        return bRet;
    }

    /**
     * 是否有声音
     *
     * @param chn
     * @return
     */
    public boolean isVoice(int chn) {
        boolean bRet = false;
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            bRet = playerAttribute.bSound;
        }
        return bRet;
    }

    public void setDisableDoubleClick(boolean disableDoubleClick) {
        mVideo.setDisableDoubleClick(disableDoubleClick);
    }

    public void changeVideoSize(int rows, int nums) {
        mVideo.changeVideoSize(rows, nums);
    }

    public void changeSurfaceViewRatio(float ratio) {
        mVideo.changeVideoRatio(ratio);
    }


    public void setWndSize(int chn, int width, int height) {
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            // Resizes using the play handle of slot 0; chn is not used.
            mVideo.setWndSize(playerAttribute.lPlayHandle, width, height);
        }
    }

    /**
     * 传一个宽高，改变窗口
     *
     * @param width
     * @param height
     */
    public void setWndSize(int width, int height) {
        mVideo.setWndSize(width, height);
    }

    /**
     * 码流
     *
     * @param chn
     * @return
     */
    public int getStreamType(int chn) {
        // Falls back to 0 when slot 0 is empty.
        int nStreamType = 0;
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            nStreamType = playerAttribute.nStreamType;
        }
        return nStreamType;
    }

    /**
     * 设置码流
     *
     * @param chn
     * @param nStreamType
     */
    public void setStreamType(int chn, int nStreamType) {
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            playerAttribute.nStreamType = nStreamType;
        }
    }

    /**
     * 设置是否断点续传
     *
     * @param chn
     * @param bState
     */
    public void setResume(int chn, boolean bState) {
        // Unlike most methods here, chn is passed straight to the window controller.
        mVideo.setResume(chn, bState);
    }

    /**
     * 是否需要断点续传
     *
     * @param chn
     * @return
     */
    public boolean isResume(int chn) {
        return mVideo.getResume(chn);
    }

    public void setOnViewSimpleGestureListener(VideoWndCtrl.OnViewSimpleGestureListener listener) {
        mVideo.setOnViewSimpleGestureListener(listener);
    }

    /**
     * Empty click-window callbacks; OnWndRoll always answers 0.
     */
    @Override
    public void OnVisibility(Object ins, boolean bVisibility) {

    }

    @Override
    public void OnClickWnd(Object Ins, boolean b) {

    }

    @Override
    public int OnWndRoll(int nStartIndex, int nDirect, int nCurShowType) {
        return 0;
    }

    @Override
    public void onClickPlayBtn(View v, int select) {

    }

    /**
     * True for exactly the seven listed codes and false for everything else; this class never
     * calls it itself.
     */
    public boolean isShowError(int error) {
        return error == -400008 ||
                error == -215130 ||
                error == -215121 ||
                error == -215103 ||
                error == -215102 ||
                error == -99985 ||
                error == -11300;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5501: {// 开始播放
                int index = getIndex(ex.sender);
                // The error is shown and state 1 set only when the sender maps to a window; a failure
                // from any other sender changes no state.
                if (msg.arg1 < 0 && index >= 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                    setPlayState(index, 1);
                } else if (msg.arg1 >= 0) {
                    setPlayState(index, 0);
                }
            }
            break;
            // Only failures are shown; a success changes no state.
            case 5505: {// 指定位置播放的回调
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                }
            }
            break;
            case 5506:// 停止录像
                // Results with seq 1 are ignored completely. Otherwise a failure is shown and a
                // success reports the file path carried in ex.str.
                if (ex.seq != 1) {
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                    } else {
                        mFileUpdate.onUpdateVideoFile(1, ex.str);
                    }
                }
                break;
            case 5507: {// 截图
                // Snapshots tagged seq -1 produce neither an error nor a file report.
                if (ex.seq == -1) {
                    break;
                }
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                } else {
                    mFileUpdate.onUpdateImageFile(0, ex.str);
                }
            }
            break;
            case 5508: {// 设备信息
                PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);

                if (playerAttribute != null) {
                    // The dialog appears once per device: DataCenter remembers which devices
                    // already showed it, so repeated results don't stack dialogs. This player is
                    // passed in as the resend listener.
                    if (msg.arg1 == -11301) {//密码错误
                        if (!DataCenter.Instance().isOnShowErrorPwd(playerAttribute.devId)) {
                            DataCenter.Instance().addShowErrorPwd(playerAttribute.devId);
                            XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(playerAttribute.devId), msg.what, XMMediaPlayer.this);
                        }
                    } else {
                        // Only runs for a device that already has a cached fisheye frame. The new
                        // FishEyeParams is not kept; the channel time parsed from ex.str and the
                        // "is_fish" flag are stored.
                        SDK_FishEyeFrame fishLensParam = FishEyeParamsCache.getInstance().getFishFrame(playerAttribute.devId + mPlayerAttribute.nChnnel);
                        if (fishLensParam != null) {
                            new FishEyeParams(fishLensParam);
                            mVideo.setChnTime(0, TimeUtils.getTimeFromPlayInfo(ex.str));
                            SPUtil.getInstance(mContext).setSettingParam("is_fish" + playerAttribute.devId, true);
                        }
                    }
                }
            }
            break;
            case 5526:// 私有帧
            {
                SDK_FishEyeFrame fishFrame = null;

                // Payloads of 8 bytes or fewer are not decoded. Otherwise the first 8 bytes are
                // skipped and the rest goes into the struct picked by arg2: 3 hardware, 4
                // software, 5 CM. For example, a 40-byte payload yields a 32-byte buffer.
                if (ex.pData != null && ex.pData.length > 8) {
                    if (msg.arg2 == 3) {
                        dump(ex.pData);
                        SDK_FishEyeFrameHW fp = new SDK_FishEyeFrameHW();
                        byte[] buf = new byte[ex.pData.length - 8];
                        System.arraycopy(ex.pData, 8, buf, 0, buf.length);
                        G.BytesToObj(fp, buf);
                        fishFrame = fp;
                    } else if (msg.arg2 == 4) {
                        dump(ex.pData);
                        SDK_FishEyeFrameSW fp = new SDK_FishEyeFrameSW();
                        byte[] buf = new byte[ex.pData.length - 8];
                        System.arraycopy(ex.pData, 8, buf, 0, buf.length);
                        G.BytesToObj(fp, buf);
                        fishFrame = fp;
                    } else if (msg.arg2 == 5) {
                        PlayerAttribute info = (PlayerAttribute) mVideo.GetObject(0);
                        // CM frames stay undecoded when the device is on the no-dewarp list or its
                        // "is_no_correct" preference is 1; fishFrame then stays null and only the
                        // state update below runs.
                        if (!SpecialFunction.getInstance().isDontDewarp(info.devId) &&
                                SPUtil.getInstance(mContext).getSettingParam(info.devId + "is_no_correct", 0) != 1) {
                            dump(ex.pData);
                            SDK_FishEyeFrameCM fp = new SDK_FishEyeFrameCM();
                            byte[] buf = new byte[ex.pData.length - 8];
                            System.arraycopy(ex.pData, 8, buf, 0, buf.length);
                            G.BytesToObj(fp, buf);
                            fishFrame = fp;
                        } else {
                            fishFrame = null;
                        }
                    }
                }
                PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
                if (playerAttribute != null && fishFrame != null && mVideo != null) {
                    // A software lens type of 1 or 2 counts as 360, and 3 as 180; any other value
                    // clears both flags. The flags are persisted per device and channel for every
                    // device except one fixed device id.
                    if (fishFrame instanceof SDK_FishEyeFrameSW) {
                        playerAttribute.bFishSW360 = (((SDK_FishEyeFrameSW) fishFrame).st_1_lensType == 1)
                                || (((SDK_FishEyeFrameSW) fishFrame).st_1_lensType == 2);
                        playerAttribute.bFishSW180 = (((SDK_FishEyeFrameSW) fishFrame).st_1_lensType == 3);
                        if (!"192.168.10.1:34567".equals(playerAttribute.devId)) {
                            SPUtil.getInstance(mContext).setSettingParam("is_fish_sw_360" + playerAttribute.devId + mPlayerAttribute.nChnnel,
                                    playerAttribute.bFishSW360);
                            SPUtil.getInstance(mContext).setSettingParam("is_fish_sw_180" + playerAttribute.devId + mPlayerAttribute.nChnnel,
                                    playerAttribute.bFishSW180);
                        }
                    } else if (fishFrame instanceof SDK_FishEyeFrameHW) {
                        // Hardware frames only set a persisted flag; the attribute flags stay
                        // untouched.
                        SPUtil.getInstance(mContext).setSettingParam("is_fish_hw" + playerAttribute.devId + mPlayerAttribute.nChnnel, true);
                    } else if (fishFrame instanceof SDK_FishEyeFrameCM) {
                        // CM frames mark the device as distorted, drop the cached frame for this
                        // key and clear both software flags, both in memory and in preferences,
                        // before the compare-and-store below.
                        SPUtil.getInstance(mContext).setSettingParam("is_distortion_cm" + playerAttribute.devId, true);
                        FishEyeParamsCache.getInstance().delete(playerAttribute.devId + mPlayerAttribute.nChnnel);
                        playerAttribute.bFishSW360 = false;
                        playerAttribute.bFishSW180 = false;
                        SPUtil.getInstance(mContext).setSettingParam("is_fish_sw_360" + playerAttribute.devId + mPlayerAttribute.nChnnel,
                                playerAttribute.bFishSW360);
                        SPUtil.getInstance(mContext).setSettingParam("is_fish_sw_180" + playerAttribute.devId + mPlayerAttribute.nChnnel,
                                playerAttribute.bFishSW180);
                    }
                    SDK_FishEyeFrame oldFishFrame = FishEyeParamsCache.getInstance().getFishFrame(playerAttribute.devId + mPlayerAttribute.nChnnel);
                    // The cache is written only when there is no entry yet or the entry differs
                    // according to equals.
                    if (oldFishFrame == null || !oldFishFrame.equals(fishFrame)) {
                        FishEyeParamsCache.getInstance().setFishFrame(playerAttribute.devId + mPlayerAttribute.nChnnel, fishFrame);
                    }
                    if (isNeedCorrectFishEye()) {
                        detectPrivateFrameData(fishFrame);
                    }
                }
                // Any private frame from a known sender sets state 0, even if no frame was
                // decoded.
                int index = getIndex(ex.sender);
                if (index != -1) {
                    setPlayState(index, 0);
                }
            }
            break;

            case 5516: {// 重新缓冲开始
                int index = getIndex(ex.sender);
                if (index != -1) {
                    System.out.println("re_buffer_begin-->");
                    // Rebuffering reports state 2, while a first buffering start (5513) reports 8.
                    setPlayState(index, 2);
                }
            }
            break;
            case 5513: {// 缓冲开始
                int index = getIndex(ex.sender);
                if (index != -1) {
                    setPlayState(index, 8);
                }
            }
            break;

            case 5517: {// 重新缓冲结束
                int index = getIndex(ex.sender);
                if (index != -1) {
                    System.out.println("re_buffer_end-->");
                    // Both buffer ends report state 0, but only the end of rebuffering notifies
                    // mBufferEndListener.
                    setPlayState(index, 0);
                    if (mBufferEndListener != null) {
                        mBufferEndListener.videoBufferEnd();
                    }
                }
            }
            break;
            case 5514: {// 缓冲结束
                int index = getIndex(ex.sender);
                if (index != -1) {
                    setPlayState(index, 0);
                }
            }
            break;

            case 5509: {// 设备断开
                // Stops slot 0 and reports state 4 no matter which sender reported the disconnect.
                stop(0);
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Builds a local string of each byte as two lowercase hex digits and a space.
     */
    private void dump(byte[] pData) {
        String dmpStr = "";
        for (int i = 0; i < pData.length; i++) {
            dmpStr += String.format("%02x ", pData[i] & 0xff);
        }
    }

    /**
     * Compares each scanned slot's play handle with the sender. On a match it returns that
     * attribute's nChnnel, not the slot position; it returns -1 when nothing matches.
     */
    public int getIndex(int handle) {
        int nIndex = -1;

        for (int i = 0; i < mChnCount; ++i) {
            PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(i);
            if (playerAttribute.lPlayHandle == handle) {
                nIndex = playerAttribute.nChnnel;
                break;
            }
        }
        return nIndex;
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        mPlayStateLs = listener;
    }

    protected void updateState(int channel, int state) {
        // Does nothing without a listener. The mode is chosen from the runtime class, with
        // RecordPlayer checked before MonitorPlayer.
        if (mPlayStateLs != null) {
            // 模式：7 录像回放，6 监视，-1 未知
            if (this instanceof RecordPlayer) {
                mPlayStateLs.onState(7, channel,
                        state);
            } else if (this instanceof MonitorPlayer) {
                mPlayStateLs.onState(6, channel,
                        state);
            } else {
                mPlayStateLs.onState(-1, channel,
                        state);
            }
        }
    }

    protected void setPlayState(int channel, int state) {
        // The window state is always written to slot 0, and channel only reaches the listener;
        // e.g. createPlayer(3, a) writes 4 to slot 0 and reports channel 3.
        mVideo.setState(0, state);
        updateState(channel, state);
    }

    /**
     * 开启运动感应器并初始化鱼眼参数
     *
     * @param fishLensParam
     */
    protected void detectPrivateFrameData(SDK_FishEyeFrame fishLensParam) {
        // Any exception from building or applying parameters is printed and swallowed, so a bad
        // frame does not break result handling. The sensor opens only when "gsensor_switch" is 1.
        try {
            updateFishEyeParams(new FishEyeParams(fishLensParam));
            if (SPUtil.getInstance(mContext).getSettingParam("gsensor_switch", 0) == 1) {
                openGSensor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean updateFishEyeParams(FishEyeParams fishEyeParams) {
        // Returns false only when createPlayer has not set an attribute; otherwise it returns true
        // whether or not the view was swapped.
        boolean result = true;
        T playerAttribute = mPlayerAttribute;
        if (playerAttribute != null) {
            SurfaceView surfaceView = mVideo.GetView(0);
            boolean changeSurfaceView = false;

            // When the current surface does not fit the new parameters, attribute 10015 is set to
            // 0 around the swap. The old view's sensor listener is released, the view destroyed and
            // the parameters applied. The handle is then bound to whatever GetView(0) returns
            // before 10015 goes back to 1.
            changeSurfaceView = !fishEyeParams.isSurfaceViewMatched(surfaceView);
            if (changeSurfaceView) {
                //切换窗口
                FunSDK.SetIntAttr(playerAttribute.lPlayHandle, 10015, 0);
                // Runs before DestorySurfaceView because the sensor listener is the old view,
                // which is looked up through GetView(0).
                closeGSensor();
                mVideo.DestorySurfaceView(0);
                mVideo.setFishEyeParams(-1, fishEyeParams);
                FunSDK.MediaSetPlayView(playerAttribute.lPlayHandle, mVideo.GetView(0), 0);
                FunSDK.SetIntAttr(playerAttribute.lPlayHandle, 10015, 1);
            } else {
                //处理鱼眼参数
                mVideo.setFishEyeParams(-1, fishEyeParams);
            }
        } else {
            result = false;
        }
        return result;
    }

    public void openGSensor() {
        // A GL2JNIView gets the gyroscope, and a VRSoftGLView gets the accelerometer for type 0 or
        // the orientation sensor otherwise. The sensor is chosen only when no manager exists, so
        // later calls reuse it and register again; any other view type does nothing.
        SurfaceView surfaceView = mVideo.GetView(0);
        if (surfaceView instanceof GL2JNIView) {
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            ((GL2JNIView) surfaceView).setAlwaysScroll(false);//开启快速滑动检测
            mSensorManager.registerListener(((GL2JNIView) surfaceView), mSensor, SensorManager.SENSOR_DELAY_UI);
        } else if (surfaceView instanceof VRSoftGLView) {
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                int type = ((VRSoftGLView) surfaceView).getType();
                if (type == 0) {
                    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                } else {
                    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                }
            }
            mSensorManager.registerListener(((VRSoftGLView) surfaceView), mSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void closeGSensor() {
        // Restores always-scroll on GL2JNIView, unregisters the current view and nulls both
        // fields, so the next open picks the sensor again. Any other view type leaves the manager
        // set.
        SurfaceView surfaceView = mVideo.GetView(0);
        if (surfaceView instanceof GL2JNIView) {
            if (mSensorManager != null) {
                ((GL2JNIView) surfaceView).setAlwaysScroll(true);
                mSensorManager.unregisterListener(((GL2JNIView) surfaceView));
                mSensorManager = null;
                mSensor = null;
            }
        } else if (surfaceView instanceof VRSoftGLView) {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(((VRSoftGLView) surfaceView));
                mSensorManager = null;
                mSensor = null;
            }
        }
    }

    public boolean isGSensorOpened() {
        return mSensorManager != null;
    }

    /**
     * SW_360
     *
     * @param chn
     * @return
     */
    public boolean isFishSW360(int chn) {
        // Reads the flag set in slot 0 when a software fisheye frame is decoded; false when the
        // slot is empty.
        boolean isSW360 = false;
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            isSW360 = playerAttribute.bFishSW360;
        }
        return isSW360;
    }

    /**
     * SW_180
     *
     * @param chn
     * @return
     */
    public boolean isFishSW180(int chn) {
        // Same source as isFishSW360, but for lens type 3.
        boolean isSW180 = false;
        PlayerAttribute playerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (playerAttribute != null) {
            isSW180 = playerAttribute.bFishSW180;
        }
        return isSW180;
    }

    public void setShape(int shape) {
        // Shape and mount both apply to slot 0 only.
        mVideo.setShape(0, shape);
    }

    public void setMount(int mount) {
        mVideo.setCameraMount(0, mount);
    }


    public int getShape() {
        return mVideo.getShape(0);
    }

    public int getMount() {
        return mVideo.getCameraMount(0);
    }

    public void setOnZoomListener(int chn, Object object) {
        mVideo.setOnZoomListener(chn, object);
    }

    public int getCurrentPlayerChnnel() {
        // Valid only after createPlayer has set mPlayerAttribute.
        return mPlayerAttribute.nChnnel;
    }

    public boolean isNeedCorrectFishEye() {
        return isNeedCorrectFishEye;
    }

    public void setNeedCorrectFishEye(boolean needCorrectFishEye) {
        isNeedCorrectFishEye = needCorrectFishEye;
    }

    public void setTag(int tag) {
        // Opaque value kept for callers; nothing in this class reads it.
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setShowErrorPwdListener(OnShowErrorPwdListener listener) {
        mShowErrorPwdLs = listener;
    }
}
