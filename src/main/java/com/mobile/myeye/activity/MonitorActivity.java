/*
 * Shows live video from a list of device channels in a grid of 1, 4, 9 or 16 windows, with one
 * MonitorPlayer per window, and runs the toolbar actions on the selected window: sound,
 * press-to-talk, snapshot, recording, stream quality, PTZ, image flip and full screen. Creation
 * may rebuild the channel list when every entry shares one device, then sizes the grid, builds the
 * players and binds them to NewMultiWinLayout. onResume starts the players, onPause pauses them,
 * onStop stops them and onDestroy destroys them. Paging and window-count changes destroy the whole
 * player array and build a new one from mDevice, using each player's tag as its index into that
 * list. SDK replies reach OnFunSDKResult, where device info decides fisheye dewarping and camera
 * parameters drive the flip button, while orientation follows the system auto-rotate setting and
 * landscape switches to full screen.
 */
package com.mobile.myeye.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.DeviceInfo;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.R;
import com.mobile.myeye.base.NoListenBaseActivity;
import com.mobile.myeye.data.fisheye.SpecialFunction;
import com.mobile.myeye.entity.ImageConfig;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.manager.AutoHideAnimManager;
import com.mobile.myeye.manager.TalkManager;
import com.mobile.myeye.media.XMMediaPlayer;
import com.mobile.myeye.monitor.MonitorPlayer;
import com.mobile.myeye.setting.DevSettingActivity;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.widget.NewMultiWinLayout;
import com.mobile.myeye.widget.SwitchFishEyeView;
import com.mobile.myeye.xinterface.MultiWinClickListener;
import com.mobile.myeye.xinterface.OnPageChangeListener;
import com.ui.base.APP;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控功能的实现 显示各个监控通道的画面
 *
 */
public class MonitorActivity extends NoListenBaseActivity implements com.mobile.myeye.xinterface.OnPlayStateListener,
        NewMultiWinLayout.OnMultiWndListener, MultiWinClickListener, OnPageChangeListener,
        XMMediaPlayer.OnShowErrorPwdListener {

    /**
     * Channels to show, in order; a player's tag is its index in this list. MyOnCreate replaces it
     * with the intent's list, and tryRebuildDevice may rebuild that list in place.
     */
    private List<PlayInfo> mDevice = new ArrayList<PlayInfo>();
    private WifiManager mWifiManagerd;
    /**
     * Size of mDevice after any rebuild; paging, window-count changes and misSingle all treat it
     * as the total number of channels.
     */
    private int count;
    /**
     * Players for the windows now on screen, at most 16. The array is replaced as a whole when the
     * page or window count changes, so code reads the selected player afresh from it each time
     * rather than keeping a reference.
     */
    private MonitorPlayer[] mMonitorPlayers;
    public static String CAMERAPARAM = "Camera.Param";
    // Camera.Param参数获取
    private ImageConfig mCaramParm;
    private LinearLayout centerView;
    /**
     * The normal bottom toolbar; it is hidden while the PTZ panel or the talk panel takes its
     * place.
     */
    private FrameLayout bottomView;
    private RelativeLayout PTZlayout;
    /**
     * Time recording started, in milliseconds; stopRecording compares the current time against it
     * for its 4000 ms rule.
     */
    private long _lLastTime;
    private long _curTime;
    private boolean mWifiReceiverOn;
    private String mSharePath;
    /**
     * Set by setFullScreen and cleared by quitFullScreen; it gates the tap-to-toggle of the
     * floating controls and decides which orientation is pinned while talking.
     */
    private boolean isFullScreen;
    private RelativeLayout talkBackLayout;
    /**
     * True while the talk button is held down; OnClicked ignores every click during that time.
     */
    private boolean isTalking;
    private ImageView talkBackBtn;
    private ImageView mSwitchStream;
    private RotationObserver mObserver;
    /**
     * Handler on the creating thread; RotationObserver is built with it and posts its orientation
     * changes through it.
     */
    public final Handler mHandler = new Handler();
    private float mDensity;
    /**
     * Fisheye mode switcher laid over the video; it exists only while one window is shown and
     * wraps one particular player.
     */
    private SwitchFishEyeView mSwitchFishEyeView;
    private FullWndHolder mFullWndHolder;
    private HandleConfigData<SystemInfoBean> mConfigData;
    /**
     * Result of the last SystemInfo reply; the three strings below are copied from it for the
     * device that replied.
     */
    private SystemInfoBean mSystemInfo;
    private String mDevHard;
    private String mDevBuild;
    private String mDevSn;
    /**
     * Window attributes kept so onResume can raise brightness to 1.0 and onStop can set it back to
     * -1, which drops the window's override and lets the system brightness apply.
     */
    private WindowManager.LayoutParams winLayoutParams;
    /**
     * Starts this screen with the channel list stored under "devIds" inside a bundle under
     * "bundle", the keys MyOnCreate reads. The list is cast to ArrayList, so passing any other
     * List type throws ClassCastException.
     */
    public static void actionStart(Context context, List<PlayInfo> data) {
        Intent it = new Intent(context, MonitorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("devIds", (ArrayList<? extends Parcelable>) data);
        it.putExtra("bundle", bundle);
        context.startActivity(it);
    }
    /**
     * 显示监控画面的窗口数量 1:1窗口 4:4窗口 9:9窗口 16:16窗口
     */
    private int mWndCount;
    /**
     * Window counts the grid supports; setWndCount rounds any channel count up to one of these, so
     * mWndCount only ever holds one of them.
     */
    private static final int ONE_WND = 1;
    private static final int FOUR_WND = 4;
    private static final int NINE_WND = 9;
    private static final int SIXTEEN_WND = 16;
    /**
     * Grid view that owns the selected window index; nearly every action indexes mMonitorPlayers
     * with its getSelectedId().
     */
    private NewMultiWinLayout mSurface;
    /**
     * Order matters here: the list is rebuilt before count is taken, initView sets the window
     * count before the grid is sized, the players must exist before the grid binds them and before
     * the fisheye view wraps the selected one, and mObserver must exist before onResume starts it.
     */
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wnds);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        Bundle b = getIntent().getBundleExtra("bundle");
        // Needs the bundle written by actionStart; launching without it fails here.
        mDevice = b.getParcelableArrayList("devIds");
        winLayoutParams = getWindow().getAttributes();
        tryRebuildDevice(mDevice);
        count = mDevice.size();
        // count is taken after the rebuild, so opening one channel of a device with 8 usable
        // channels still gives count 8 and sets misSingle to false.
        if (count > 1) {
            DataCenter.Instance().misSingle = false;
        } else {
            DataCenter.Instance().misSingle = true;
        }
        initWifiReceiver();
        // 初始化窗口数量
        initView();
        // 初始化视频
        initPlayer(count);
        initMultiWinLayout();
        initFishLayout();
        mConfigData = new HandleConfigData<>();
        mObserver = new RotationObserver(mHandler);
    }
    //若列表中都是同一设备的通道，则按该设备可用通道数重建设备列表
    private List<Integer> firstInChn = new ArrayList<Integer>();
    /**
     * True only once mDevice has been replaced by every usable channel of the one device.
     */
    private boolean hasRebuildDevice = false;
    private int maxChnNum;
    /**
     * Walks the list comparing each serial with the previous one and returns at the first
     * mismatch, leaving the list and hasRebuildDevice untouched. If all match, the device's usable
     * channel count is read, and when it is not 1 the list is replaced by entries for channels 0
     * to n-1, so each channel number equals its index. Example: channels 2 and 5 of a device with
     * 8 usable channels give firstInChn [2, 5] and a list of 8 entries. The parameter is the
     * field's own list, so clearing it changes mDevice in place.
     */
    private void tryRebuildDevice(List<PlayInfo> mDevice) {
        firstInChn.clear();
        String previousDevSN = null;
        String currentDevSN = null;
        for (PlayInfo info : mDevice) {
            currentDevSN = info.getDevId();
            if (previousDevSN == null) {
                previousDevSN = currentDevSN;
            }
            if (!currentDevSN.equals(previousDevSN)) {
                return;
            } else {
                firstInChn.add(info.getChannel());
            }
            previousDevSN = currentDevSN;
        }
        // After a full walk, currentDevSN holds the serial shared by every entry.
        SDBDeviceInfo sdbInfo = DataCenter.Instance().GetDBDeviceInfo(currentDevSN);
        if (sdbInfo != null  && sdbInfo.getChannel() != null) {
            maxChnNum = sdbInfo.getChannel().getCanUsedChannelSize();
            if (maxChnNum != 1) {
                mDevice.clear(); //改变mDevice中的设备列表信息
                for (int i = 0;i<maxChnNum;i++) {
                    PlayInfo info = new PlayInfo(i,currentDevSN);
                    mDevice.add(info);
                }
                hasRebuildDevice = true;
            }
        }
    }
    /**
     * Gives the grid its window count and players and registers this activity for clicks,
     * selection and page changes, plus onLoadNextGroup for paging.
     */
    private void initMultiWinLayout() {
        mSurface = (NewMultiWinLayout) findViewById(R.id.mywndviews);
        mSurface.setViewCount(mWndCount);
        mSurface.bindingPlayer(mMonitorPlayers);
        mSurface.setMultiWinClickListener(this);
        mSurface.setOnMultiWndListener(this);
        mSurface.setOnLoadNextGroupListener(onLoadNextGroup);
        mSurface.setOnPageChangeListener(this);
    }

    /**
     * Network broadcasts are only watched for login type 3; onDestroy unregisters when this
     * registered, even if the login type has changed since.
     */
    private void initWifiReceiver() {
        // Only login type 3 registers the receiver; mWifiReceiverOn records that so the unregister
        // in onDestroy matches it.
        if (DataCenter.Instance().getmLoginSType() == 3) {
            IntentFilter mWifiFilter = new IntentFilter();
            mWifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            mWifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mWifiConnectReceiver, mWifiFilter);
            mWifiReceiverOn = true;
        }
    }

    /**
     * Restarts the players that onStop stopped and publishes the selected channel to DataCenter,
     * so screens started from here work on that channel.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DataCenter.Instance().clearShowErrorPwd();
        mObserver.startObserver();
        // With auto-rotate off the screen stays portrait, so full screen is then reached only
        // through the full-screen button.
        if (getSystemSettingAccelerometer() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        APP.SetCurActive(this);
        // Reads the selected player, so mSurface and mMonitorPlayers must already be set up, which
        // MyOnCreate does before the first onResume.
        DataCenter.Instance().strOptDevID = mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN();
        DataCenter.Instance().nOptChannel = mMonitorPlayers[mSurface.getSelectedId()]
                .getCurrentPlayerChnnel();
        startPlayers(mMonitorPlayers);
        // The fisheye switcher is pointed at the selected channel only when a single channel was
        // opened, either as one entry or as one channel of a rebuilt device.
        if (count == 1 || (hasRebuildDevice && firstInChn.size() == 1)) {
            mSwitchFishEyeView.setFishShow(mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN(), mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel());
        }
        //判断亮度
        if(SPUtil.getInstance(this).getSettingParam("is_auto_brightest",false)){
            // 1.0f is full brightness, applied to this window only.
            winLayoutParams.screenBrightness = 1.0f;
            getWindow().setAttributes(winLayoutParams);
        }
    }
    @Override
    protected void onStop() {
        // -1 removes the window's brightness override, so the system level applies again once the
        // screen is no longer visible.
        winLayoutParams.screenBrightness = -1.0f;
        getWindow().setAttributes(winLayoutParams);
        stopPlayers();
        super.onStop();
    }
    @Override
    public void onDestroy() {
        // Unregisters only if initWifiReceiver registered, whatever the login type is now.
        if (mWifiReceiverOn) {
            unregisterReceiver(mWifiConnectReceiver);
        }
        mObserver.stopObserver();
        // The current player array is destroyed before super.onDestroy runs.
        destroyPlayers();
        super.onDestroy();
    }

    private FrameLayout mLayout;

    /**
     * A rebuilt list sizes the grid for the channels originally opened, not for every channel of
     * the device: opening 2 of 8 channels gives 4 windows.
     */
    private void initView() {
        mLayout = (FrameLayout) findViewById(R.id.fl);
        if (hasRebuildDevice) {
            setWndCount(firstInChn.size());
        } else {
            setWndCount(count);
        }
        initBottomView();
        initFullView();
        initCenterView();
    }
    /**
     * Routes the centre toolbar's buttons to this activity's click handling.
     */
    private void initCenterView() {
        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.intercom).setOnClickListener(this);
        findViewById(R.id.fl_record).setOnClickListener(this);
        findViewById(R.id.btn_record).setOnClickListener(this);
        findViewById(R.id.fl_sound).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.fl_capture).setOnClickListener(this);
        findViewById(R.id.btn_capture).setOnClickListener(this);
    }
    private RelativeLayout bottomRl;
    @SuppressLint("NewApi")
    private void initBottomView() {
        // The bottom bar's buttons are routed to this activity and its text set for the current
        // language.
        bottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);
        APP.ListenAllBtns(bottomRl, this);
        InitItemLaguage(bottomRl);
        bottomView = (FrameLayout) bottomRl.findViewById(R.id.bottomView);
        talkBackLayout = (RelativeLayout) bottomRl.findViewById(R.id.talk_back_layout);

        talkBackBtn = (ImageView) bottomRl.findViewById(R.id.talk_back_btn);
        talkBackBtn.setBackground(getResources().getDrawable(R.drawable.voice_mail_talk_normal));
        // Talking is driven by touch rather than by click, so the talk session lasts only as long
        // as the button is held.
        talkBackBtn.setOnTouchListener(mIntercomTouchLs);

        mSwitchStream = (ImageView) bottomRl.findViewById(R.id.stream);
        PTZlayout = (RelativeLayout) bottomRl.findViewById(R.id.ptz_layout);
        // PTZ buttons in the bottom panel send start on press and stop on release through
        // onMyPTZTL.
        APP.ListenPtzTouch(PTZlayout, onMyPTZTL);

    }
    private void initFullView() {
        // The full-screen PTZ pad uses the same PTZ listener, while its centre button drags the
        // pad instead of sending a command.
        mFullWndHolder = new FullWndHolder(this);
        APP.ListenPtzTouch(mFullWndHolder.mPtzView, onMyPTZTL);
        mFullWndHolder.mPztCenter.setOnTouchListener(movingTouchListener);
        findViewById(R.id.full_wnd_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.fl_reversal).setOnClickListener(this);
        findViewById(R.id.fl_ptz).setOnClickListener(this);
        findViewById(R.id.fl_hd_sd).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }
    /**
     * 设置窗口数量
     *
     * @param size
     */
    private void setWndCount(int size) {
        // Rounds up: 1 stays 1, 2 to 4 give 4, 5 to 9 give 9, and 10 or more give 16; 0 or less
        // also falls into the 4 branch.
        if (size == ONE_WND) { // 1
            mWndCount = ONE_WND;
        } else if (size <= FOUR_WND) { // < 4
            mWndCount = FOUR_WND;
        } else if (size <= NINE_WND) { // < 9
            mWndCount = NINE_WND;
        } else if (size > NINE_WND) {
            mWndCount = SIXTEEN_WND;
        }
    }
    /**
     * 初始化播放器
     *
     * @param size
     */
    private void initPlayer(int size) {
        // With a rebuilt list each opened channel number is used directly as an index into
        // mDevice, which works because the rebuilt list holds channel i at index i; the player's
        // tag becomes that index. Example: firstInChn [2, 5] creates players for entries 2 and 5,
        // with tags 2 and 5. The size argument is ignored in this branch.
        if (hasRebuildDevice && firstInChn.size() > 0) {
            if (firstInChn.size() > SIXTEEN_WND) {
                size = SIXTEEN_WND;
            } else {
                size = firstInChn.size();
            }
            mMonitorPlayers = new MonitorPlayer[size];
            for (int idx = 0; idx < size; idx++) {
                int index = firstInChn.get(idx);
                mMonitorPlayers[idx] = createOnePlayer(mDevice.get(index).getDevId(),
                        mDevice.get(index).getChannel(), index);
            }
        } else {
            // 最多画面：16画面
            if (size > SIXTEEN_WND) {
                size = SIXTEEN_WND;
            }
            mMonitorPlayers = new MonitorPlayer[size];
            // Otherwise the first size entries are shown, capped at 16, with tags 0 to size-1.
            for (int idx = 0; idx < size; idx++) {
                mMonitorPlayers[idx] = createOnePlayer(mDevice.get(idx).getDevId(),
                        mDevice.get(idx).getChannel(), idx);
            }
        }
    }
    /**
     * Builds one player for a channel and wires its state and wrong-password callbacks to this
     * activity. It also attaches a talk helper whose UI callback repaints the sound icons from
     * this player's voice state. tag is the index into mDevice; it becomes the player's tag and
     * the sequence number of the SystemInfo request.
     */
    private MonitorPlayer createOnePlayer(String devId, int chn, int tag) {
        MonitorPlayer p = new MonitorPlayer(this, 1, devId, chn);
        p.setOnPlayStateListener(this);
        p.setShowErrorPwdListener(this);
        // 对讲按钮的点击事件
        p.createTalk(new TalkManager.OnTalkButtonListener() {

            @Override
            public boolean isPressed() {
                // Reports the talk button as never held to the talk helper.
                return false;
            }

            @Override
            public void onUpdateUI() {
                if (p.isVoice()) {
                    SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_selected);
                    SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_highlighted);
                } else {
                    SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_normal);
                    SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_normal);
                }

            }
        });
        // The per-device flag starts at 0, which means not yet known, and only then is SystemInfo
        // requested (seq = this entry's index). OnFunSDKResult later writes 1 or 2, keyed by the
        // devId of that entry, so the flag is found here again.
        int noCorrect = SPUtil.getInstance(this).getSettingParam(devId + "is_no_correct", 0);
        // With 12 players for the same unknown device, 12 requests go out, one per tag; each reply
        // is matched back through ex.seq.
        if (noCorrect == 0) {
            FunSDK.DevGetConfigByJson(GetId(), devId, "SystemInfo", 1024, -1, 5000, tag);
        }
        p.setTag(tag);
        return p;
    }
    /**
     * Picks a stream for each player from GetStreamType, using the number of players, and repaints
     * the quality icons for each one, so the last player in the array decides what the icons show.
     */
    private void startPlayers(MonitorPlayer[] players) {
        DeviceInfo info;
        for (int j = 0; j < players.length; j++) {
            String sn = players[j].GetOptDevSN();
            info = DataCenter.Instance().GetDevInfo(sn);
            int streamType = GetStreamType(info, players.length);
            if (streamType == 0) {
                // 主码流
                players[j].start(0);
                mSwitchStream.setImageResource(R.drawable.btn_hd);
                SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_hd);

            } else {
                // 辅码流
                players[j].start(1);
                mSwitchStream.setImageResource(R.drawable.btn_sd);
                SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_sd);
            }
        }
    }
    /**
     * Returns 0 for the main stream or 1 for the sub stream. A setting of 1 forces 1. Any other
     * non-zero setting with at most one player gives 0. Otherwise the result is 0 only when
     * FunSDK.DevIsSearched returns 1 for the device. Example: with the default setting 0, even a
     * single window goes through DevIsSearched; with setting 2 and 4 players it does too.
     */
    int GetStreamType(DeviceInfo info, int length) {

        int type = 1;

        // 设置为1时强制使用副码流
        int StreamType = SPUtil.getInstance(this).getSettingParam("auto_dl_stream_type", 0);
        if (StreamType != 1) {
            if (StreamType != 0 && length <= 1) {
                type = 0; // 主码流
            } else {
                // Filled by the SDK call; this method reads only the call's return value, not the
                // buffer.
                byte[] searchInfo = new byte[244];
                int result = FunSDK.DevIsSearched(info.devDevId, searchInfo);
                if (result == 1) {
                    type = 0;
                }
            }
        }

        return type;
    }
    /**
     * Captures the selected window into the photo folder; no message is shown when capture returns
     * null.
     */
    private void snapshot() {
        mSharePath = mMonitorPlayers[mSurface.getSelectedId()].capture(0, MyEyeApplication.PATH_PHOTO);
        if (mSharePath != null) {
            Toast.makeText(MonitorActivity.this,
                    FunSDK.TS("Catch_image_success") + ":" + MyEyeApplication.PATH_PHOTO, Toast.LENGTH_SHORT)
                    .show();
        }
    }
    /**
     * Toggles recording on the selected window. While getRecordTime reports under 4000, stopping
     * is refused with a message and recording continues. While recording, the full-screen controls
     * are kept from auto-hiding, and they may hide again once recording stops.
     */
    private void montage() {
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {

            if (mMonitorPlayers[mSurface.getSelectedId()].getRecordTime() < 4000) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("Record_Time_Too_Short"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            mSharePath = mMonitorPlayers[mSurface.getSelectedId()].stopRecord(0);
            if (mSharePath != null) {
                Toast.makeText(MonitorActivity.this,
                        FunSDK.TS("Record_success") + ":" + MyEyeApplication.PATH_VIDEO, Toast.LENGTH_SHORT)
                        .show();
            }
            mFullWndHolder.getAutoHide().setCanAutoHide(true);
        } else {
            if (mMonitorPlayers[mSurface.getSelectedId()].startRecord(0, MyEyeApplication.PATH_VIDEO)) {
                // Start time for stopRecording's own 4000 ms check, used when a stream switch or
                // onPause ends the recording.
                _lLastTime = System.currentTimeMillis();
                mFullWndHolder.getAutoHide().setCanAutoHide(false);
            }
        }
        updateMotageUI(mMonitorPlayers[mSurface.getSelectedId()]);
    }
    /**
     * Repaints both record icons, toolbar and floating, from the player's record state.
     */
    private void updateMotageUI(XMMediaPlayer player) {
        if (player.isRecord(0)) {
            SetImageButtonSrc(R.id.btn_record, R.drawable.btn_recording);
            SetImageButtonSrc(R.id.fl_record, R.drawable.btn_tool_record_highlighted);
        } else {
            SetImageButtonSrc(R.id.btn_record, R.drawable.btn_record);
            SetImageButtonSrc(R.id.fl_record, R.drawable.btn_tool_record);
        }
    }
    /**
     * Every click is ignored while the talk button is held.
     */
    @Override
    public void OnClicked(int id) {
        if (isTalking) {
            return;
        }
        switch (id) {
            // Publishes the selected channel, then collapses to one window; the fisheye view is
            // rebuilt even when already in one window, so it follows the selected player.
            case R.id.btnWndSelect1:
                DataCenter.Instance().strOptDevID = mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN();
                DataCenter.Instance().nOptChannel = mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel();
                if (mWndCount != ONE_WND) {
                    changeWndCount(ONE_WND);
                }
                rebuildFishEyeView();
                break;
            case R.id.btnWndSelect4:
                if (mWndCount != FOUR_WND) {
                    changeWndCount(FOUR_WND);
                    // The fisheye switcher belongs only to single-window mode, so any multi-window
                    // choice removes it.
                    mLayout.removeView(mSwitchFishEyeView);
                }
                break;
            case R.id.btnWndSelect9:
                if (mWndCount != NINE_WND) {
                    changeWndCount(NINE_WND);
                    mLayout.removeView(mSwitchFishEyeView);
                }
                break;
            case R.id.btnWndSelect16:
                if (mWndCount != SIXTEEN_WND) {
                    changeWndCount(SIXTEEN_WND);
                    mLayout.removeView(mSwitchFishEyeView);
                }
                break;

            case R.id.ptz_close:
                bottomView.setVisibility(View.VISIBLE);
                PTZlayout.setVisibility(View.GONE);
                break;
            case R.id.btn_voice:
            case R.id.fl_sound: // 声音
                // Sound cannot be toggled while the talk panel is open.
                if (talkBackLayout.getVisibility() != View.VISIBLE) {
                    changeVoice();
                }

                break;
            case R.id.intercom: // 对讲
                toggleTalkBack(true);
                break;
            case R.id.ptz: // PTZ
                bottomView.setVisibility(View.GONE);
                PTZlayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_capture:// 抓图
            case R.id.fl_capture:
                snapshot();
                break;
            case R.id.btn_record:// 录像
            case R.id.fl_record:
                montage();
                break;
            case R.id.stream:
            case R.id.fl_hd_sd:
                // In one window the stream toggles both ways, after any recording and sound on the
                // selected player are stopped. In several windows only a switch from main to sub
                // is allowed, and a switch to HD is refused with a message.
                if (mSurface.isSingleWnd()) {
                    if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {
                        stopRecording();
                    }
                    if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                        mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySounds();
                    }
                    changeStream(); // 码流切换
                } else {
                    if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType(0) == 0) {
                        mMonitorPlayers[mSurface.getSelectedId()].stop();
                        mMonitorPlayers[mSurface.getSelectedId()].start(1);
                        mSwitchStream.setImageResource(R.drawable.btn_sd);
                        SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_sd);
                    } else {
                        Toast.makeText(this, FunSDK.TS("Can_not_use_HD_in_this_mode"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.playback:// 远程回放
                DataCenter.Instance().strOptDevID = mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN();
                DataCenter.Instance().nOptChannel = mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel();
                Intent intent = new Intent(this, RemotePlayActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_menu:
                DataCenter.Instance().strOptDevID = mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN();
                DataCenter.Instance().nOptChannel = mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel();
                startActivity(new Intent(this, DevSettingActivity.class));
                break;
            case R.id.back_btn:
                // Login type 3 goes back to the main screen, clearing the activities above it;
                // other types just close this one.
                if (DataCenter.Instance().getmLoginSType() == 3) {
                    finish();
                    Intent in = new Intent(this, MyEyeMainActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                } else {
                    finish();
                }
                break;
            case R.id.img_back: {
                // Leaves full screen and forces portrait. When auto-rotate is on, sensor control
                // returns only after 3000 ms, because a phone still held sideways would otherwise
                // turn straight back to landscape.
                if (isFullScreen) {
                    quitFullScreen();
                }
                if (MyUtils.isLandScape(this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (getSystemSettingAccelerometer() == 1) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }, 3000);
                }
            }
            break;
            case R.id.full_wnd_btn: {
                // Forces landscape, which onConfigurationChanged turns into full screen, and
                // fetches the camera parameters that decide whether the flip button appears;
                // sensor control returns after 3000 ms as with img_back.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                initReversalData();

                if (getSystemSettingAccelerometer() == 1) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }, 3000);
                }
            }
            break;
            case R.id.fl_reversal: {
                // The progress dialog needs a live current activity, so this one is registered
                // again if none is set or the current one is finishing.
                if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
                    // 使当前进度可以显示出来
                    APP.SetCurActive(this);
                }
                APP.ShowProgess(FunSDK.TS("Waiting2"));
                // Relies on mCaramParm from initReversalData; the button only becomes visible
                // after that config has been parsed. Flip and mirror are toggled together in the
                // local copy before it is sent, and the icon is refreshed from this copy only when
                // the set reply reports success.
                mCaramParm.setPictureFlip(mCaramParm.getPictureFlip() == 0 ? 1 : 0);
                mCaramParm.setPicureMirror(mCaramParm.getPicureMirror() == 0 ? 1 : 0);
                FunSDK.DevSetConfigByJson(GetId(), mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN(), CAMERAPARAM,
                        mCaramParm.getSendMsg(), mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel(), 5000,
                        100);
            }
            break;
            case R.id.fl_ptz:
                // Shows or hides the floating PTZ pad in full screen.
                int visibility = mFullWndHolder.mPtzView.getVisibility() == View.GONE ? View.VISIBLE
                        : View.GONE;
                mFullWndHolder.mPtzView.setVisibility(visibility);
                break;
            case R.id.talk_back_close:
                toggleTalkBack(false);
                break;

        }
    }

    /**
     * Opening the talk panel hides both the bottom toolbar and the PTZ panel; closing it shows the
     * toolbar and destroys the selected player's talk session.
     */
    private void toggleTalkBack(boolean open) {
        if (open) {
            ((ImageButton) findViewById(R.id.intercom)).setImageResource(R.drawable.btn_talk_open);
            bottomView.setVisibility(View.GONE);
            PTZlayout.setVisibility(View.GONE);
            talkBackLayout.setVisibility(View.VISIBLE);
        } else {
            ((ImageButton) findViewById(R.id.intercom)).setImageResource(R.drawable.btn_talk_close);
            bottomView.setVisibility(View.VISIBLE);
            talkBackLayout.setVisibility(View.GONE);
            mMonitorPlayers[mSurface.getSelectedId()].destroyTalk();
        }
    }

    /**
     * Unlike montage this always stops recording. When less than 4000 ms have passed since
     * _lLastTime, stopRecord gets false and no message is shown: stopping 2500 ms after start
     * passes false.
     */
    private void stopRecording() {
        _curTime = System.currentTimeMillis();
        boolean isSave = true;
        if (_curTime - _lLastTime < 4000) {
            isSave = false;
        }
        mMonitorPlayers[mSurface.getSelectedId()].stopRecord(isSave);
        if (isSave) {
            Toast.makeText(MonitorActivity.this,
                    FunSDK.TS("Record_success") + ":" + MyEyeApplication.PATH_VIDEO, Toast.LENGTH_SHORT)
                    .show();
        }
        SetImageButtonSrc(R.id.btn_record, R.drawable.btn_record);
        SetImageButtonSrc(R.id.fl_record, R.drawable.btn_tool_record);
        mFullWndHolder.getAutoHide().setCanAutoHide(true);
    }
    /**
     * Removes the switcher first so addView never adds it twice. A new switcher is built when the
     * current one wraps a player other than the selected one; otherwise the same one is re-added.
     * Either way it is then pointed at the selected channel.
     */
    private void rebuildFishEyeView() {
        mLayout.removeView(mSwitchFishEyeView);
        if (!mSwitchFishEyeView.getPlayer().equals(mMonitorPlayers[mSurface.getSelectedId()])) {
            initFishLayout();
        } else {
            mLayout.addView(mSwitchFishEyeView);
        }
        mSwitchFishEyeView.setFishShow(mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN(), mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel());
    }
    /**
     *  将监控窗口切换到size个窗口
     *
     * @param size
     */
    private void changeWndCount(int size) {
        // The selected player's tag, its index in mDevice, is read before the players are
        // destroyed, so the new page can be built around the same channel. The grid is then
        // rebound to the new array and the players restarted.
        mWndCount = size;
        int selectInMulti = mSurface.getSelectedId();
        int select = mMonitorPlayers[selectInMulti].getTag();
        destroyPlayers();
        setPlayer(count, select);
        mSurface.setViewCount(mWndCount);
        mSurface.bindingPlayer(mMonitorPlayers);
        mSurface.setOnMultiWndListener(this);
        startPlayers(mMonitorPlayers);
    }
    /**
     * Builds at most mWndCount players from a list of size entries, around the entry at select.
     * When select is at or past the last slot, entries are filled backwards so select lands in the
     * last window; otherwise the first page is used. Example: 12 channels, 4 windows and select 6
     * give entries 3, 4, 5, 6; one window with select 6 gives entry 6 alone. A select beyond size
     * falls back to initPlayer.
     */
    private void setPlayer(int size, int select) {
        if (select <= size) {
            if (size <= mWndCount) {
                mMonitorPlayers = new MonitorPlayer[size];
            } else {
                mMonitorPlayers = new MonitorPlayer[mWndCount];
            }
            if (select >= mWndCount - 1) {
                for (int i = select, j = mWndCount - 1; j >= 0; j--, i--) {
                    mMonitorPlayers[j] = createOnePlayer(mDevice.get(i).getDevId(), mDevice.get(i).getChannel(), i);
                }
            } else {
                for (int i = 0; i < mMonitorPlayers.length; i++) {
                    mMonitorPlayers[i] = createOnePlayer(mDevice.get(i).getDevId(), mDevice.get(i).getChannel(), i);
                }
            }
        } else {
            initPlayer(size);
        }
    }
    private void stopPlayers() {
        for (MonitorPlayer p : mMonitorPlayers) {
            p.stop();
        }
    }
    private void destroyPlayers() {
        for (MonitorPlayer p : mMonitorPlayers) {
            p.destroy();
        }
    }
    private void destroyPlayers(MonitorPlayer[] players) {
        for (MonitorPlayer p : players) {
            p.destroy();
        }
    }

    /**
     * Flips the selected player's sound to the opposite of its current state.
     */
    private void changeVoice() {
        if (!mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
            changeVoice(true);
        } else {
            changeVoice(false);
        }
    }
    @SuppressLint("NewApi")
    private void changeVoice(boolean open) {
        if (open) {
            mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySounds();
            SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_selected);
            SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_highlighted);
        } else {
            mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySounds();
            SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_normal);
            SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_normal);
        }
    }

    /**
     * The player is stopped and started again on the other stream, and both quality icons are
     * updated to match.
     */
    private void changeStream() {
        if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType(0) == 1) { // 副码切
            // 主码流
            mMonitorPlayers[mSurface.getSelectedId()].stop();
            mMonitorPlayers[mSurface.getSelectedId()].start(0);
            mSwitchStream.setImageResource(R.drawable.btn_hd);
            SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_hd);
        } else {
            mMonitorPlayers[mSurface.getSelectedId()].stop();
            mMonitorPlayers[mSurface.getSelectedId()].start(1);
            mSwitchStream.setImageResource(R.drawable.btn_sd);
            SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_sd);
        }
    }

    /**
     * Handles the SDK replies to this activity's config requests. Replies with negative arg1 are
     * ignored, except that a set reply hides the progress dialog whatever its result. Returns 0 in
     * every case.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {// 根据 id区分消息
            case 5128:// 获取配置信息
            {
                if (msg.arg1 >= 0) {
                    if (CAMERAPARAM.equals(ex.str)) {
                        if (ex.pData != null) {
                            String json = G.ToString(ex.pData);
                            // The flip button is shown only when onParse returns 100, and its icon
                            // is highlighted when flip is non-zero.
                            if (mCaramParm.onParse(json) == 100) {
                                // 配置参数
                                findViewById(R.id.fl_reversal).setVisibility(View.VISIBLE);
                                SetImageViewSrc(R.id.fl_reversal, mCaramParm.getPictureFlip() != 0 ? R.drawable.btn_tool_reversal_highlighted
                                        : R.drawable.btn_tool_reversal);
                            }
                            break;
                        }
                    } else if (ex.pData != null && ex.str.equals("SystemInfo")) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), SystemInfoBean.class)) {
                            mSystemInfo = mConfigData.getObj();

                            if (mSystemInfo != null) {
                                mDevHard = mSystemInfo.getHardWare();
                                mDevBuild = mSystemInfo.getBuildTime();
                                // ex.seq is the tag given to the request in createOnePlayer, so it
                                // indexes mDevice to find which device replied.
                                mDevSn = mDevice.get(ex.seq).getDevId();
                                SpecialFunction function = SpecialFunction.getInstance();
                                function.checkDontDewarpDevice(mDevHard, mDevBuild, mDevSn);
                                // The stored flag, 1 or 2, is non-zero, so createOnePlayer skips
                                // this request for the same serial next time.
                                if (SpecialFunction.getInstance().isDontDewarpDevice(mDevHard, mDevBuild)) {
                                    SPUtil.getInstance(this).setSettingParam(mDevSn + "is_no_correct", 1);
                                } else {
                                    SPUtil.getInstance(this).setSettingParam(mDevSn + "is_no_correct", 2);
                                }
                                // Only the first window showing this serial is switched to plain
                                // video per reply. The loop runs over the players, which may be
                                // fewer than the windows.
                                if (SpecialFunction.getInstance().isDontDewarp(mDevSn)) {
                                    for (int wndIndex = 0; wndIndex < mMonitorPlayers.length; wndIndex++) {
                                        if (mDevSn.equals(mMonitorPlayers[wndIndex].GetOptDevSN())) {
                                            FishEyeParams params = new FishEyeParams(FishEyeVidType.GENERAL_VIDEO);
                                            mMonitorPlayers[wndIndex].setFishEyeParams(params);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
            case 5129: // 设置配置
                // Hidden here because fl_reversal showed the progress dialog before sending.
                APP.HideProgess();
                if (msg.arg1 >= 0) {
                    if (CAMERAPARAM.equals(ex.str)) {
                        // Repaints from the locally toggled copy, which the successful reply
                        // confirms.
                        SetImageViewSrc(R.id.fl_reversal, mCaramParm.getPictureFlip() != 0 ? R.drawable.btn_tool_reversal_highlighted
                                : R.drawable.btn_tool_reversal);
                    }
                }
                break;
        }
        return 0;
    }
    /**
     * 播放状态变化时，单窗口下按鱼眼类型显示对应的VR视图
     *
     * @param chn
     */
    @Override
    public void onState(int type, int chn, int arg2) {
        // Players of any other fisheye kind, and every multi-window state, leave the switcher as
        // it is.
        if (arg2 == 0 || arg2 == 7) {
            if (mSurface.isSingleWnd()) {
                if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360(chn)) {
                    mSwitchFishEyeView.show360VR();
                } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180(chn)) {
                    mSwitchFishEyeView.show180VR();
                }
            }
        }

    }
    @Override
    public void onSingleWnd(int wnd, boolean offSet) {
    }
    @Override
    public boolean onSelectedWnd(int wnd, boolean selected) {
        MonitorPlayer player = mMonitorPlayers[wnd];
        if (selected) {
            DataCenter.Instance().strOptDevID = player.GetOptDevSN();
            DataCenter.Instance().nOptChannel = player.getCurrentPlayerChnnel();
            if (player.getPlayState(0) == 0) {
                // 如果选中的播放正常，检查是够打开了声音
                if (player.isVoice()) {
                    SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_selected);
                    SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_highlighted);
                } else {
                    // A selected player without voice on is closed again, so the icons and the
                    // player agree.
                    player.closeVoiceBySounds(); // 默认关闭声音播放
                    SetImageButtonSrc(R.id.btn_voice, R.drawable.btn_voice_normal);
                    SetImageButtonSrc(R.id.fl_sound, R.drawable.btn_tool_voice_normal);
                }
                if (player.getStreamType(0) == 1) {
                    mSwitchStream.setImageResource(R.drawable.btn_sd);
                    SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_sd);
                } else {
                    mSwitchStream.setImageResource(R.drawable.btn_hd);
                    SetImageViewSrc(R.id.fl_hd_sd, R.drawable.btn_tool_hd);
                }
                updateMotageUI(player);
            }
        } else {
            // 没选中的播放，默认关闭声音
            player.closeVoiceBySounds();
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent mv) {
        // A player in state 13 is restarted by a tap; otherwise, in full screen, a tap shows or
        // hides the floating controls.
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(0) == 13) {
            mMonitorPlayers[mSurface.getSelectedId()].restart();
        } else {
            if (isFullScreen) {
                mFullWndHolder.getAutoHide().toggle();
            }
        }
        return false;
    }
    @Override
    public boolean onDoubleTap(View view, MotionEvent mv) {
        // A player in state 1 makes a double tap destroy every player and close the screen.
        // Otherwise the selection is published, and the fisheye switcher is rebuilt in one window
        // or removed in several.
        MonitorPlayer monitor = mMonitorPlayers[mSurface.getSelectedId()];
        if(mSwitchFishEyeView.isShown()){
            mSwitchFishEyeView.touchOutSideHidden();
        }
        if (monitor.getPlayState(0) == 1) {
            destroyPlayers();
            finish();
        } else {
            DataCenter.Instance().strOptDevID = monitor.GetOptDevSN();
            DataCenter.Instance().nOptChannel = monitor.getCurrentPlayerChnnel();
            if (mSurface.isSingleWnd()) {
                rebuildFishEyeView();
            } else {
                mLayout.removeView(mSwitchFishEyeView);
            }
        }
        return false;
    }
    @Override
    public void OnClickEvents() {
        // Closes the screen; the players are destroyed later in onDestroy.
        finish();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener onMyPTZTL = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /* Down: 压 UP:放开 Out：离开 */
            boolean bstop = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bstop = false;
                    onContrlPTZ(v.getId(), bstop);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // getX and getY are relative to the button, so a value above its width or
                    // height means the finger has moved past it.
                    if (Math.abs(event.getX()) > v.getWidth() || Math.abs(event.getY()) > v.getHeight()) {
                        bstop = true;
                        onContrlPTZ(v.getId(), bstop);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    bstop = true;
                    onContrlPTZ(v.getId(), bstop);
                    break;
            }
            return false;
        }
    };
    private int currentY;
    private int currentX;
    /**
     * Drags the full-screen PTZ pad: each move scrolls it by the raw-coordinate difference since
     * the last event. Moving the finger 20 px left calls scrollBy(20, 0), which shifts the content
     * 20 px left with the finger. Returning true keeps the move events coming.
     */
    private View.OnTouchListener movingTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    currentX = (int) event.getRawX();
                    currentY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x2 = (int) event.getRawX();
                    int y2 = (int) event.getRawY();
                    mFullWndHolder.mPtzView.scrollBy(currentX - x2, currentY - y2);
                    currentX = x2;
                    currentY = y2;
                    break;
            }
            return true;
        }
    };

    @SuppressLint("NewApi")
    private View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    MonitorPlayer player = mMonitorPlayers[mSurface.getSelectedId()];
                    player.startTalk(); // 启动对讲
                    talkBackBtn.setBackground(getResources().getDrawable(R.drawable.voice_mail_talk_selected));
                    isTalking = true;

                    // Sound is closed while talking and is not reopened on release.
                    changeVoice(false);
                    if (!isFullScreen) {

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTalking = false;
                    mMonitorPlayers[mSurface.getSelectedId()].stopTalk();

                    talkBackBtn.setBackground(getResources().getDrawable(R.drawable.voice_mail_talk_normal));
                    if (getSystemSettingAccelerometer() == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isTalking = false;
            }

            return false;
        }
    };
    /**
     * 控制云台按钮的点击事件
     *
     * @param id
     * @param bstop 开始移动还是停止移动
     */
    private void onContrlPTZ(int id, boolean bstop) {
        // Maps each PTZ button, from both the bottom panel and the full-screen pad, to the SDK
        // command number passed to controlPTZ together with bstop; an id not listed sends -1.
        int lPTZCommand = -1;
        // 云台按钮点击事件
        switch (id) {
            case R.id.ptz_up:
            case R.id.fl_up:
                lPTZCommand = 0;
                break;
            case R.id.ptz_right:
            case R.id.fl_right:
                lPTZCommand = 3;
                break;
            case R.id.ptz_down:
            case R.id.fl_down:
                lPTZCommand = 1;
                break;
            case R.id.ptz_left:
            case R.id.fl_left:
                lPTZCommand = 2;
                break;

            case R.id.ptz_add_zoom:
                lPTZCommand = 9;
                break;
            case R.id.ptz_addn_zoom:
                lPTZCommand = 8;
                break;
            case R.id.ptz_add_focus:
                lPTZCommand = 10;
                break;
            case R.id.ptz_addn_focus:
                lPTZCommand = 11;
                break;
            case R.id.ptz_add_aperture:
                lPTZCommand = 12;
                break;
            case R.id.ptz_addn_aperture:
                lPTZCommand = 13;
                break;
        }
        mMonitorPlayers[mSurface.getSelectedId()].controlPTZ(lPTZCommand, bstop);
    }
    /**
     * Landscape means full screen here whatever caused the rotation, and portrait leaves it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onShowErrorPwd(String devId) {
        if (devId != null) {
            for (MonitorPlayer player : mMonitorPlayers) {
                if (devId.equals(player.GetOptDevSN())) {
                    player.stop();
                    player.restart();
                }
            }
            DataCenter.Instance().clearShowErrorPwd();
        }
    }

    /**
     * Looks up the views swapped between the normal and full-screen layouts and sets up
     * auto-hiding for the floating tool column and the stream panel. It must be built after
     * setContentView, since it finds its views in the activity.
     */
    private class FullWndHolder {

        private RelativeLayout mTitle;
        private LinearLayout mCenter_Menu;
        private LinearLayout mTopView;
        private LinearLayout mBottomView;
        private RelativeLayout mBottom_menu;
        private RelativeLayout mPtzView;
        private Button mPztCenter;
        private ScrollView mFloatFucs;
        private ImageButton mReversal;
        private RelativeLayout mSteamTypeView;
        private ImageButton mBtnBack;
        private AutoHideAnimManager autoHide;
        FullWndHolder(Activity activity) {
            mTitle = (RelativeLayout) activity.findViewById(R.id.title);
            mTopView = (LinearLayout) activity.findViewById(R.id.top_view);
            mCenter_Menu = (LinearLayout) activity.findViewById(R.id.center_menu);
            mBottomView = (LinearLayout) activity.findViewById(R.id.bottom_view);
            mBottom_menu = (RelativeLayout) activity.findViewById(R.id.bottom_rl);
            mPtzView = (RelativeLayout) activity.findViewById(R.id.ptz_rl);
            mPztCenter = (Button) activity.findViewById(R.id.fl_center);
            mFloatFucs = (ScrollView) activity.findViewById(R.id.float_fucs);
            mReversal = (ImageButton) activity.findViewById(R.id.fl_reversal);
            mSteamTypeView = (RelativeLayout) activity.findViewById(R.id.rl_stream_md_type);
            mBtnBack = (ImageButton) activity.findViewById(R.id.img_back);
            autoHide = new AutoHideAnimManager(activity);
            // Copied once here; setFullScreen and quitFullScreen write it again on every switch.
            autoHide.isFullScreen = isFullScreen;
            autoHide.addAutoHideView(mFloatFucs, 3);
            autoHide.addAutoHideView(mSteamTypeView, 2);
        }

        public AutoHideAnimManager getAutoHide() {
            return autoHide;
        }
    }

    /**
     * Hides the title, menus and bottom bar, shows the floating tools and stream panel, hides the
     * flip button for fisheye devices, then starts auto-hiding after 10 ms.
     */
    private void setFullScreen() {
        isFullScreen = true;
        mFullWndHolder.mTitle.setVisibility(View.GONE);
        mFullWndHolder.mCenter_Menu.setVisibility(View.GONE);
        mFullWndHolder.mBottom_menu.setVisibility(View.GONE);
        mFullWndHolder.mBottomView.setVisibility(View.GONE);
        mFullWndHolder.mTopView.setVisibility(View.GONE);
        mFullWndHolder.mFloatFucs.setVisibility(View.VISIBLE);
        mFullWndHolder.mSteamTypeView.setVisibility(View.VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (DataCenter.s_instance.isFishEye(this)) {
            mFullWndHolder.mReversal.setVisibility(View.GONE);
        }
        mFullWndHolder.getAutoHide().isFullScreen = isFullScreen;
        mFullWndHolder.getAutoHide().hideOrShow(true, 10L);
    }
    /**
     * Reverses setFullScreen and also closes the PTZ pad and resets auto-hide. It runs even when
     * not in full screen, because RotationObserver and img_back can call it then.
     */
    private void quitFullScreen() {
        isFullScreen = false;
        mFullWndHolder.mTitle.setVisibility(View.VISIBLE);
        mFullWndHolder.mCenter_Menu.setVisibility(View.VISIBLE);
        mFullWndHolder.mBottom_menu.setVisibility(View.VISIBLE);
        mFullWndHolder.mBottomView.setVisibility(View.VISIBLE);
        mFullWndHolder.mTopView.setVisibility(View.VISIBLE);
        mFullWndHolder.mFloatFucs.setVisibility(View.GONE);
        mFullWndHolder.mSteamTypeView.setVisibility(View.GONE);
        mFullWndHolder.mPtzView.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFullWndHolder.getAutoHide().isFullScreen = isFullScreen;
        mFullWndHolder.getAutoHide().reset();
    }
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 按下返回键
                if (isFullScreen) {
                    quitFullScreen();
                }
                if (MyUtils.isLandScape(this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        }
                    }, 3000);
                } else {
                    // The talk panel is closed before the PTZ panel, so each back press closes one
                    // layer.
                    if (talkBackLayout.getVisibility() == View.VISIBLE) {
                        toggleTalkBack(false);
                    } else {
                        if (PTZlayout.getVisibility() == View.VISIBLE) {
                            bottomView.setVisibility(View.VISIBLE);
                            PTZlayout.setVisibility(View.GONE);
                        } else {
                            finish();
                        }
                    }
                }
                break;
            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }
        return res;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Asks for the selected channel's camera parameters with seq 100; the reply arrives in
     * OnFunSDKResult and fills this new ImageConfig.
     */
    private void initReversalData() {
        mCaramParm = new ImageConfig(CAMERAPARAM);
        FunSDK.DevGetConfigByJson(GetId(), mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN(), CAMERAPARAM,
                4096, mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel(), 5000, 100);

    }

    /**
     * Anchors a new fisheye switcher for the selected player at the bottom start corner of
     * mLayout. rebuildFishEyeView removes the old one before calling this, so two are never shown.
     */
    private void initFishLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView = new SwitchFishEyeView(this, mMonitorPlayers[mSurface.getSelectedId()]);
        mSwitchFishEyeView.setLayoutParams(params);
        mLayout.addView(mSwitchFishEyeView);
    }
    private boolean networkStateHandled;

    /**
     * Pages the grid when the layout asks for the group before or after the given player.
     * setWndCount runs first so mWndCount matches the layout. Each page holds min(count, wndCount)
     * players tagged with their mDevice index, after which the grid is rebound, the players
     * started and the fisheye switcher kept only in one window.
     */
    private NewMultiWinLayout.OnLoadNextGroupListener onLoadNextGroup = new NewMultiWinLayout.OnLoadNextGroupListener() {
        @Override
        public void onLoadNextGroup(XMMediaPlayer player, int action, int wndCount) {
            setWndCount(wndCount);
            int tag = player.getTag();
            int pageSize;
            switch (action) {
                case 0:// preview
                    // Previous page: there is nothing before entry 0. If the player lies within
                    // the first page, that page is loaded; otherwise the pageSize entries just
                    // before it are. Example: 10 channels, 4 windows and tag 6 give 2, 3, 4, 5;
                    // tag 3 gives 0 to 3.
                    if (tag <= 0) {
                        return;
                    }
                    destroyPlayers();
                    if (count > wndCount) {
                        pageSize = wndCount;
                    } else {
                        pageSize = count;
                    }
                    mMonitorPlayers = new MonitorPlayer[pageSize];
                    if (tag + 1 <= wndCount) {
                        for (int idx = 0; idx < pageSize; idx++) {
                            mMonitorPlayers[idx] = createOnePlayer(mDevice.get(idx).getDevId(),
                                    mDevice.get(idx).getChannel(), idx);
                        }
                    } else {
                        for (int idx = 0; idx < pageSize; idx++) {
                            mMonitorPlayers[idx] = createOnePlayer(mDevice.get(tag - pageSize + idx).getDevId(),
                                    mDevice.get(tag - pageSize + idx).getChannel(), (tag - pageSize + idx));
                        }
                    }
                    mSurface.setViewCount(mWndCount);
                    mSurface.bindingPlayer(mMonitorPlayers);
                    startPlayers(mMonitorPlayers);

                    break;
                case 1:// next
                    // Next page: there is nothing after the last entry. The page after the player
                    // is loaded, shifted back so it ends on the last entry. Example: 10 channels,
                    // 4 windows and tag 3 give 4 to 7; tag 7 gives 6 to 9.
                    if (tag < count - 1) {
                        destroyPlayers();
                        if (count > wndCount) {
                            pageSize = wndCount;
                        } else {
                            pageSize = count;
                        }
                        mMonitorPlayers = new MonitorPlayer[pageSize];
                        int index;
                        if (count - (tag + 1) < wndCount) {
                            for (int idx = 0; idx < pageSize; idx++) {
                                index = count - pageSize + idx;
                                mMonitorPlayers[idx] = createOnePlayer(mDevice.get(index).getDevId(),
                                        mDevice.get(index).getChannel(), index);
                            }
                        } else {
                            for (int idx = 0; idx < pageSize; idx++) {
                                index = (tag + idx) + 1;
                                mMonitorPlayers[idx] = createOnePlayer(mDevice.get(index).getDevId(),
                                        mDevice.get(index).getChannel(), index);
                            }
                        }
                        mSurface.setViewCount(mWndCount);
                        mSurface.bindingPlayer(mMonitorPlayers);
                        startPlayers(mMonitorPlayers);
                    } else {
                        return;
                    }
                    break;
            }
            if (mSurface.isSingleWnd()) {
                rebuildFishEyeView();
            } else {
                mLayout.removeView(mSwitchFishEyeView);
            }
        }
    };


    /**
     * With login type 3, losing Wi-Fi shows Equipment_Break, opens the login screen, resets the
     * login type to 0 and closes this screen. Connecting on mobile data only shows Notice_Flow.
     */
    protected void onNetWorkState(NetworkInfo.State state, int type, String SSID) {
        if (state == NetworkInfo.State.DISCONNECTED && DataCenter.Instance().getmLoginSType() == 3) {
            if (type == ConnectivityManager.TYPE_WIFI) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("Equipment_Break"), Toast.LENGTH_LONG).show();
                startActivity(new Intent(MonitorActivity.this, LoginPageActivity.class));
                DataCenter.Instance().setmLoginSType(0);
                finish();
            }
        } else if (state == NetworkInfo.State.CONNECTED) {
            if (type == ConnectivityManager.TYPE_MOBILE) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("Notice_Flow"), Toast.LENGTH_LONG).show();
            }
        }
    }

    // 网络改变广播
    private BroadcastReceiver mWifiConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Network-state broadcasts reach no branch here. The state and type come from the
            // broadcast's network info, and the SSID from the current Wi-Fi connection.
            mWifiManagerd = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.getAction()) {
                WifiInfo wifiInfo = mWifiManagerd.getConnectionInfo();
                if (wifiInfo != null) {
                    NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    onNetWorkState(netInfo.getState(), netInfo.getType(), wifiInfo.getSSID()); // 回调处理网络状态改变事件
                    networkStateHandled = true;
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Only login type 3 leaves here, returning to the main screen; super is not called, so for
        // other types this method does nothing.
        if (DataCenter.Instance().getmLoginSType() == 3) {
            Intent intent = new Intent(MonitorActivity.this, MyEyeMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // A running recording is stopped before pausing, under the same 4000 ms rule as a stream
        // switch.
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {
            stopRecording();
        }
        for (MonitorPlayer player : mMonitorPlayers) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    public void onPageScrollStateChanged(int lastId, int currentId) {
        onSelectedWnd(currentId, true);
        onSelectedWnd(lastId, false);
        if (mSurface.isSingleWnd()) {
            rebuildFishEyeView();
        } else {
            mLayout.removeView(mSwitchFishEyeView);
        }
    }

    /**
     * Watches the system auto-rotate setting from onResume until onDestroy. Turning it on hands
     * orientation to the sensor; turning it off forces portrait and leaves full screen.
     */
    class RotationObserver extends ContentObserver {
        ContentResolver mResolver;
        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }
        @Override
        public void onChange(boolean selfChange) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getSystemSettingAccelerometer() == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        quitFullScreen();
                    }
                }
            });
        }
        public void startObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }
        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * Reads the system auto-rotate setting: 1 when on, and 0 when off or when the setting cannot
     * be found.
     */
    private int getSystemSettingAccelerometer() {
        int accelerometer = 0;
        try {
            accelerometer = Settings.System.getInt(this.getApplicationContext()
                            .getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return accelerometer;
    }
}
