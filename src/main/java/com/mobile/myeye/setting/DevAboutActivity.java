/*
 * Shows a device's details and lets the user sync its clock and start a firmware upgrade.
 * MyOnCreate builds the views, registers the NatInfo and SystemInfo configs with the base class,
 * sends direct SystemInfo and time requests, starts an upgrade check and registers a broadcast
 * receiver. Raw SDK replies arrive in OnFunSDKResult, and parsed configs arrive in
 * updateUI(boolean, String, Object), keyed by config name. The SystemInfo branch shows whatever
 * video_Type holds at that moment. Tapping the upgrade row starts DeviceUpdateService, and
 * broadcasts with this class's action then drive the progress and status views through
 * RefreshViewReceiver.
 */
package com.mobile.myeye.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDK_NatStatusInfo;
import com.mobile.bean.DEV_StatusNatInfo_JSON;
import com.mobile.bean.DEV_SystemInfo_JSON;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.DeviceInfo;
import com.mobile.myeye.R;
import com.mobile.myeye.service.DeviceUpdateService;
import com.mobile.myeye.utils.Logger;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.circular.CircularProgressView;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.myeye.widget.TimeTextView;
import com.mobile.utils.XUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DevAboutActivity extends Dev2ConfigBase implements View.OnTouchListener, SDK_NatStatusInfo.SDK_NatStatusInfo_Status {
    /**
     * OPTIME_SETTING is used as the config name, the JSON "Name" value and the key that carries
     * the time string, so all three must stay the same.
     */
    public static final String OPTIME_SETTING = "OPTimeSetting";
    /**
     * Sent as the command name in DevCmdGeneral; OnFunSDKResult matches the reply by ex.str and
     * reads the time under this same key.
     */
    public static final String OPTIME_QUERY = "OPTimeQuery";
    private TextView name, sn, hard, soft, lastUpdate, runningTime;
    private TimeTextView mTime_tv;
    private TextView videoType, cloudStatus, update;
    private ImageView back, core;
    private RelativeLayout snLayout, updateLayout;
    private DeviceInfo info;
    private SweetAlertDialog dialog;
    public DEV_SystemInfo_JSON mSystemInfo;
    public DEV_StatusNatInfo_JSON netInfoStatus;
    private H264_DVR_DEVICEINFO All_Info;
    /**
     * Time in milliseconds of the last QR screen launch, used for a one-second tap debounce.
     */
    private long preTimes;
    /**
     * Stays 0 until a SystemInfo reply sets it from arg2, so an earlier render shows P2P_Mode.
     */
    private int video_Type;
    private SDK_NatStatusInfo natInfo;
    private ConfigParam mConfig, mSystemInfoConfig;
    /**
     * Copied from arg1 of the upgrade-check reply and passed unchanged to DeviceUpdateService.
     */
    private int checkUpgrade;
    private BroadcastReceiver mReceiver;
    private CircularProgressView progress;
    /**
     * Holds the last time string sent or received; the set-success branch displays this value, so
     * it must be assigned before the set request goes out.
     */
    private String mSysTime;
    /**
     * Output slot of getDataObj: the value under the requested key, or null on error.
     */
    private String mDataValue;
    private String seeionsid;
    private int ret;

    /**
     * These strings are compared exactly with getNatStatus(), so each one must match the device's
     * text character for character.
     */
    private static final String JSON_NAT_STATUS_DISENABLE      = "Disenable";
    private static final String JSON_NAT_STATUS_PROBING        = "Probing";
    private static final String JSON_NAT_STATUS_CONNECTED      = "Conneted";
    private static final String JSON_NAT_STATUS_CONNECTING     = "Connecting";

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_about);
        // initView must run first because initListener and the result handlers use the views.
        initView();
        // initData sets info, and initUpgrade reads info.devDevId, so this call must come before
        // initUpgrade.
        initData();
        initListener();
        initUpgrade();
        GetConfig(false);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_dev_about_back_btn);
        snLayout = (RelativeLayout) findViewById(R.id.rl_dev_about_sn);
        name = (TextView) findViewById(R.id.tv_dev_about_name);
        sn = (TextView) findViewById(R.id.tv_dev_about_sn);
        core = (ImageView) findViewById(R.id.iv_dev_about_sn_core);
        hard = (TextView) findViewById(R.id.tv_dev_about_hardware_version);
        soft = (TextView) findViewById(R.id.tv_dev_about_software_version);
        lastUpdate = (TextView) findViewById(R.id.tv_dev_about_last_update);
        runningTime = (TextView) findViewById(R.id.tv_dev_about_running_time);
        mTime_tv = (TimeTextView) findViewById(R.id.auto_synctime);
        mTime_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTime_tv.getPaint().setAntiAlias(true);
        videoType = (TextView) findViewById(R.id.tv_dev_about_video_type);
        cloudStatus = (TextView) findViewById(R.id.tv_dev_about_cloud_status);
        updateLayout = (RelativeLayout) findViewById(R.id.rl_dev_about_video_update);
        update = (TextView) findViewById(R.id.tv_dev_about_video_update);
        progress = (CircularProgressView) findViewById(R.id.progress_view);
        // The row stays inert until an upgrade-check result with arg1 >= 1 enables it and attaches
        // its listeners.
        updateLayout.setClickable(false);
    }

    private void initData() {
        natInfo=new SDK_NatStatusInfo();
        netInfoStatus = new DEV_StatusNatInfo_JSON();
        mSystemInfo = new DEV_SystemInfo_JSON();
        // NatInfo is registered for both get and set, SystemInfo for get only; the base class
        // later hands each parsed result to updateUI under these names.
        mConfig = new ConfigParam("Status.NatInfo", netInfoStatus, null);
        mConfig.chnnel = -1;
        mSystemInfoConfig = new ConfigParam("SystemInfo", mSystemInfo, null);
        mSystemInfoConfig.chnnel = -1;
        AddGetAndSetCfg(mConfig);
        AddGetCfg(mSystemInfoConfig);
        // Also requests SystemInfo directly with a 4096-byte buffer; the SystemInfo branch of
        // OnFunSDKResult reads video_Type from arg2 of this reply.
        FunSDK.DevGetConfigByJson(GetId(), mSystemInfoConfig.devId, mSystemInfoConfig.string, 4 * 1024, mSystemInfoConfig.chnnel, mSystemInfoConfig.timeout, 100);
        // Re-running initData from RefreshViewReceiver repeats all of these registrations and
        // requests.
        info = DataCenter.Instance().GetDevInfo();
        FunSDK.DevCmdGeneral(GetId(), info.devDevId, 1452, OPTIME_QUERY, -1, 5000, null, 0, 0);
    }

    @Override
    public int setValues() {
        return 0;
    }

    private void initListener() {
        back.setOnClickListener(this);
        snLayout.setOnClickListener(this);
        core.setOnClickListener(this);
        snLayout.setOnTouchListener(this);
        core.setOnTouchListener(this);
    }

    private void onTimeSyn() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // The pattern must match the one OnFunSDKResult uses to parse mSysTime back, or parsing
        // throws and the timer is never started.
        mSysTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(cal.getTime());
        JSONObject sendObj = new JSONObject();
        sendObj.put("Name", OPTIME_SETTING);
        // The session id is fixed at 1 for every time-set request.
        sendObj.put("SessionID", 0x01);
        sendObj.put(OPTIME_SETTING, mSysTime);
        FunSDK.DevSetConfigByJson(GetId(), info.devDevId, OPTIME_SETTING, sendObj.toJSONString(), -1, 5000, 0);
    }

    private void initUpgrade() {
        FunSDK.DevCheckUpgrade(GetId(), info.devDevId, 0);
        mReceiver = new RefreshViewReceiver();
        IntentFilter filter = new IntentFilter();
        // The action string equals this class's full name; only broadcasts with exactly this
        // action reach RefreshViewReceiver.
        filter.addAction("com.mobile.myeye.setting.DevAboutActivity");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.iv_dev_about_back_btn:
                finish();
                break;
            case R.id.iv_dev_about_sn_core:
            case R.id.rl_dev_about_sn:
                long currentTime = System.currentTimeMillis();
                // Reads the serial from the latest SystemInfo object, which updateUI replaces;
                // before that arrives the toast is shown instead.
                if (MyUtils.isEmpty(mSystemInfo.serialNo)) {
                    Toast.makeText(this, FunSDK.TS("EE_CLOUD_DEV_MAC_EMPTY"), Toast.LENGTH_SHORT).show();
                } else if (currentTime - preTimes > 1000) {
                    preTimes= currentTime;
                    Intent intent = new Intent(this, QRCodeActivity.class);
                    intent.putExtra("code", mSystemInfo.serialNo);
                    startActivity(intent);
                }
                break;
            case R.id.auto_synctime:
                // The dialog is built once and reused; the isShowing check stops a second show
                // while it is open.
                if (dialog == null) {
                    dialog = new SweetAlertDialog(this).setTitleText(FunSDK.TS("Auto_SynTime"))
                            .setCancelText(FunSDK.TS("Cancel")).setConfirmText(FunSDK.TS("OK"))
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    onTimeSyn();
                                    sweetAlertDialog.dismiss();
                                }
                            });
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
            case R.id.rl_dev_about_video_update:
                Intent it = new Intent(this, DeviceUpdateService.class);
                it.putExtra("checkUpgrade", checkUpgrade);
                startService(it);
                // Disabling the row stops repeat service starts; later broadcasts overwrite this
                // text with progress status.
                updateLayout.setClickable(false);
                update.setText(FunSDK.TS("Initing"));
                break;
        }
    }

    @Override
    public void updateUI(String json, String key) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5125: {
                progress.setVisibility(View.GONE);
                // arg1 is stored before the branch so that a later tap forwards the same value to
                // the service.
                checkUpgrade = msg.arg1;
                Logger.initInstance(this).error("check-->" + (checkUpgrade) + "," + (msg.arg1));
                // Example: arg1 = 0 shows Version_newest and leaves the row inert; arg1 = 2
                // enables it and attaches its click and touch listeners here, since initListener
                // never does.
                if (checkUpgrade >= 1) {
                    updateLayout.setFocusable(true);
                    updateLayout.setClickable(true);
                    update.setText(FunSDK.TS("Can_Upgrade"));
                    updateLayout.setOnClickListener(this);
                    updateLayout.setOnTouchListener(this);
                } else {
                    updateLayout.setClickable(false);
                    update.setText(FunSDK.TS("Version_newest"));
                }
            }
            break;
            case 5128:
                if (msg.arg1 >= 0) {
                    // video_Type changes only for a successful reply tagged SystemInfo; failures
                    // keep the previous value.
                    if (ex.str.equals("SystemInfo")) {
                        video_Type = msg.arg2;
                    }
                }
                break;
            case 5129:
                if (OPTIME_SETTING.equals(ex.str)) {
                    // On failure the displayed time stays unchanged; on success the phone-side
                    // string that was just sent becomes the device time, and the timer ticks on
                    // from it.
                    if (msg.arg1 < 0) {
                        Toast.makeText(this, FunSDK.TS("Time_Syn_Failure"), Toast.LENGTH_SHORT).show();
                    } else {
                        mTime_tv.setText(mSysTime);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = sdf.parse(mSysTime);
                            mTime_tv.setDevSysTime(date.getTime());
                            mTime_tv.onStartTimer();
                            Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                        } catch (ParseException e) {
                            // A parse failure is only logged, so the text updates but the timer is
                            // not restarted.
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 5131: {
                if (OPTIME_QUERY.equals(ex.str)) {
                    // An error code or an empty payload falls back to the phone's current time. If
                    // getDataObj returns false, or returns a null value, nothing changes.
                    if (msg.arg1 >= 0 && ex.pData != null) {
                        if (getDataObj(G.ToString(ex.pData), OPTIME_QUERY)) {
                            mSysTime = mDataValue;
                            if (mSysTime != null) {
                                mTime_tv.setText(mSysTime);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    Date date = sdf.parse(mSysTime);
                                    mTime_tv.setDevSysTime(date.getTime());
                                    mTime_tv.onStartTimer();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        mTime_tv.setDevSysTime(new Date().getTime());
                        mTime_tv.onStartTimer();
                    }
                }
            }
            break;
            default:
                break;
        }
        // The base class still sees every message after this class handles it.
        super.OnFunSDKResult(msg, ex);
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing the icon highlights its parent row rather than the icon itself, and any action
        // other than DOWN clears the highlight.
        if (v.getId() == R.id.iv_dev_about_sn_core) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                snLayout.setBackgroundColor(getResources().getColor(R.color.little_grey));
            } else {
                snLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(getResources().getColor(R.color.little_grey));
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(getResources().getColor(android.R.color.white));
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the click handler still receives the
        // tap.
        return false;
    }

    @Override
    public void updateUI(boolean isSuccess,String key,Object object) {
        // The cloud spinner is hidden for any result, success or failure, from either config.
        findViewById(R.id.dev_about_cloud_progress_view).setVisibility(View.GONE);
        if(isSuccess) {
            if (key.equals("Status.NatInfo")) {
                netInfoStatus = (DEV_StatusNatInfo_JSON)object;
                System.out.println("netInfoStatus.getNatStatus()msg.what--->" + netInfoStatus.getNatStatus());
                // An unrecognised status leaves the previous text in place.
                if (JSON_NAT_STATUS_CONNECTED.equals(netInfoStatus.getNatStatus())) {
                    cloudStatus.setText(FunSDK.TS("SDK_NAT_STATUS_CONNECTED"));
                }
                if (JSON_NAT_STATUS_DISENABLE.equals(netInfoStatus.getNatStatus())) {
                    cloudStatus.setText(FunSDK.TS("SDK_NAT_STATUS_DISENABLE"));
                }
                if (JSON_NAT_STATUS_PROBING.equals(netInfoStatus.getNatStatus())) {
                    cloudStatus.setText(FunSDK.TS("SDK_NAT_STATUS_PROBING"));
                }
                if (JSON_NAT_STATUS_CONNECTING.equals(netInfoStatus.getNatStatus())) {
                    cloudStatus.setText(FunSDK.TS("SDK_NAT_STATUS_CONNECTING"));
                }
            }else if(key.equals("SystemInfo")){
                mSystemInfo = (DEV_SystemInfo_JSON)object;
                name.setText(mSystemInfo.getSerialNo());
                sn.setText(FunSDK.TS("SerialNumber2") + mSystemInfo.getSerialNo());
                hard.setText(mSystemInfo.getHardWare());
                soft.setText(mSystemInfo.getSoftWareVersion());
                lastUpdate.setText(mSystemInfo.getBuildTime());
                // The run-time field is read as a hex string and converted to an int; the result's
                // indexes 0, 1 and 2 are shown as days, hours and minutes.
                int[] times = XUtils.getUsedTimeV2(G.getIntFromHex(mSystemInfo.getDeviceRunTime()));
                runningTime.setText(times[0] + FunSDK.TS("days") + times[1] + FunSDK.TS("h") + times[2] + FunSDK.TS("m"));

                // Values 3, 4 and anything outside the listed cases fall through to the final "IP"
                // branch.
                if (video_Type == 0) {
                    videoType.setText(FunSDK.TS("P2P_Mode"));
                } else if (video_Type == 1) {
                    videoType.setText(FunSDK.TS("Transmit_Mode"));
                } else if (video_Type == 2) {
                    videoType.setText("IP");
                } else if (video_Type == 5) {
                    videoType.setText("RPS");
                } else if (video_Type == 6) {
                    videoType.setText("RTS_P2P");
                } else if (video_Type == 7) {
                    videoType.setText("RTS_Proxy");
                } else if (video_Type == 8) {
                    videoType.setText("P2P_V2");
                } else if (video_Type == 9) {
                    videoType.setText("Proxy_V2");
                } else {
                    videoType.setText("IP");
                }
            }
        }else{
            // A failure for either key writes its message into the cloud status view.
            cloudStatus.setText(FunSDK.TS("Get_cfg_failed"));
        }
    }

    @Override
    public void updateUI(int id, boolean isSet) {

    }

    public class RefreshViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // refresh=true re-runs initData and re-requests everything. Otherwise show_progress
            // toggles the spinner, and "status" must be present because its toString() is called.
            if (bundle.getBoolean("refresh", false)) {
                initData();
            } else {
                if (bundle.getBoolean("show_progress", false))
                    progress.setVisibility(View.VISIBLE);
                else
                    progress.setVisibility(View.GONE);
                update.setText(bundle.get("status").toString());
            }
        }
    }

    private boolean getDataObj(String jsonData, String key) {
        boolean ret = false;
        // The do-while(false) lets each failure path break straight to the single return.
        do {
            try {
                JSONObject json = JSON.parseObject(jsonData);
                if (json == null)
                    break;

                // Stored in the field this.ret, which is separate from the local ret that is
                // returned.
                this.ret = json.getIntValue("Ret");
                if (this.ret < 0) {
                    this.mDataValue = null;
                    break;
                }

                // The session id is kept in a field; only mDataValue feeds the caller.
                seeionsid = json.getString("SessionID");
                this.mDataValue = json.getString(key);
                // True only for parsed JSON with Ret >= 0. mDataValue can still be null when the key is
                // absent, so callers check it.
                ret = true;
            } catch (JSONException e) {
                // Malformed JSON clears mDataValue and returns false, the same as a negative Ret.
                this.mDataValue = null;
                e.printStackTrace();
                break;
            }
        } while (false);
        return ret;
    }

    /**
     * Drops the first two characters and parses the rest as hex, so "0x1F" gives 31, and strings
     * of two characters or fewer give 0.
     */
    private int getInt( String s ) {
        int ret = 0;
        if (s.length() > 2) {
            ret = Integer.parseInt(s.substring(2, s.length()), 16);
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy(); it needs the receiver that initUpgrade registered.
        unregisterReceiver(mReceiver);
    }
}
