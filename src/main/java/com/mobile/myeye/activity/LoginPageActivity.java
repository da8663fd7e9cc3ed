/*
 * Gives the user three ways to log in: with a cloud account, from a local device database, or
 * straight onto a camera's Wi-Fi access point. Every path first calls FunSDK.MyInitNetSDK and
 * records a login type in DataCenter (1 cloud, 2 local, 3 direct), shows a progress dialog and
 * sends an asynchronous SDK request. The replies come back to OnFunSDKResult, keyed by msg.what.
 * Cloud and local logins end at the device-list reply 5000, which opens the main screen. Direct
 * login chains device add, SystemInfo, channel names and then the monitor screen, prompting for a
 * password when the device rejects the current one. Fields set by the click handlers (username,
 * password, directDevice, deviceName) carry state into those later callbacks.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.APPUpdate;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.PicUpdate;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.entity.User;
import com.mobile.myeye.utils.Define;
import com.mobile.myeye.utils.MyToast;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.MyWifiManager;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.ui.base.APP;
import com.ui.base.ErrorManager;
import com.ui.controls.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener of the login button. The clicked view's id then arrives
 * in OnClicked.
 */
public class LoginPageActivity extends BaseActivity {

    private XCRoundRectImageView mLoginBtn;
    private EditText mPassword;
    private ImageView mImgEye;

    private AutoCompleteTextView actUser;
    private ArrayAdapter<String> arrayAdapter;

    /**
     * Password tried first on any direct device. If the device refuses it, the 5109 or 5128
     * handler asks the user for another and writes that into directDevice.
     */
    private static final String DEFAULT_DEVICE_PASSWORD = "";
    private MyWifiManager manager;
    /**
     * Wi-Fi info captured in directDevice() before any network switch, so startLinkWifiDevice can
     * rejoin this network if joining the camera fails.
     */
    private WifiInfo currentInfo;

    /**
     * Built by deviceLogin and read by the 5004/5005, 5109, 5128 and 5100 handlers and by the
     * password dialogs. It stays null until a direct login has reached deviceLogin.
     */
    private SDBDeviceInfo directDevice;
    /**
     * Device SSID kept only for the text of the password prompt.
     */
    private String deviceName;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.login_page);
        // initView must run first because initData writes into the views it looks up. initData
        // also creates manager, which directDevice() needs.
        initView();
        initData();
    }

    private void initData() {
        manager = MyWifiManager.getInstance(LoginPageActivity.this);
        // Setting the username fires its afterTextChanged watcher, which fills or clears the
        // password. The saved password is therefore written on the next line, afterwards, so the
        // watcher cannot wipe it.
        actUser.setText(SPUtil.getInstance(LoginPageActivity.this).getSettingParam("user_username", ""));
        mPassword.setText(SPUtil.getInstance(LoginPageActivity.this).getSettingParam("user_password", ""));
    }

    private void initView() {
        mLoginBtn = (XCRoundRectImageView) findViewById(R.id.btnLogin);
        mLoginBtn.setText(FunSDK.TS("Cloud"));
        mLoginBtn.setOnClickListener(this);
        actUser = (AutoCompleteTextView) findViewById(R.id.login_username);
        mPassword = (EditText) findViewById(R.id.login_password);
        mImgEye = (ImageView) findViewById(R.id.img_eye);

        actUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // s is the text before the edit. The suggestion adapter is rebuilt only when the
                // edit begins in the first two characters, using the trimmed text with single
                // quotes removed as the User.allUsernames filter.
                if (start < 2) {
                    arrayAdapter = new ArrayAdapter<String>(
                            LoginPageActivity.this, android.R.layout.simple_list_item_1, User.allUsernames(s
                            .toString().trim().replace("\'", "")));
                    actUser.setAdapter(arrayAdapter);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An exact username match fills in that user's stored password and hides the
                // show-password toggle. No match clears the password, and the password watcher
                // then shows the toggle again.
                User u = User.findByUserName(s.toString());
                if (u == null) {
                    mPassword.setText("");
                } else {
                    mPassword.setText(u.password);
                    mImgEye.setVisibility(View.GONE);
                }
            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toggle comes back only when the field becomes empty, whether the user
                // cleared it or the username watcher did.
                if (s.length() == 0) {
                    mImgEye.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Whether the password is currently shown as plain text. It starts false, so the first tap on
     * the eye reveals it.
     */
    private boolean mIsShowPwd = false;

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.img_eye:
                // The cursor position is saved and restored below, because swapping the
                // transformation method would otherwise move the cursor.
                int current = mPassword.getSelectionStart();
                if (mIsShowPwd) {
                    mIsShowPwd = false;
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImgEye.setImageResource(R.drawable.pwd_unchecked);
                } else {
                    mIsShowPwd = true;
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImgEye.setImageResource(R.drawable.pwd_checked);
                }
                mPassword.setSelection(current);
                break;
            case R.id.btnLogin:
                // Kept in fields so the 5000 reply can save this account. They are assigned only
                // here, so they stay null for local and direct logins unless a cloud login was
                // attempted earlier.
                username = actUser.getText().toString().trim();
                password = mPassword.getText().toString().trim();

                // Each empty check breaks out of the switch before login() is reached.
                if (MyUtils.isEmpty(username)) {
                    Toast.makeText(this, FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (MyUtils.isEmpty(password)) {
                    Toast.makeText(this, FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
                    break;
                }
                login(username, password);
                break;
            case R.id.register_user:
                Intent intent = new Intent(this, RegitsterActivity.class);
                // Request code 100 is what onActivityResult matches to prefill the new username.
                startActivityForResult(intent, 100);
                break;
            case R.id.forget_password:
                Intent modifyPwdIntent = new Intent(this, ModifypwdActivity.class);
                startActivity(modifyPwdIntent);
                break;
            case R.id.Local_login:
                FunSDK.MyInitNetSDK();
                DataCenter.Instance().setmLoginSType(2);
                // A local login stores user_id 0 and login type 2. The 5000 reply later overwrites
                // user_id with msg.arg1.
                SPUtil.getInstance(this).setSettingParam("user_id", 0);
                SPUtil.getInstance(this).setSettingParam("user_login_type", 2);
                String dbPath = MyUtils.getMediaPath(this) + "/DBFile.db";
                FunSDK.SysInitLocal(dbPath);
                APP.setProgressCancelable(false);
                APP.ShowProgess(FunSDK.TS("Logining2"));
                // Requests the device list with empty credentials from the local database. The
                // reply arrives as 5000, just as for a cloud login.
                FunSDK.SysGetDevList(GetId(), "", "", 0);
                break;
            case R.id.direct_login:
                FunSDK.MyInitNetSDK();
                DataCenter.Instance().setmLoginSType(3);
                // AP mode uses the same database file path as local login. The device search runs
                // synchronously on the UI thread in directDevice().
                FunSDK.SysInitAsAPModle(MyUtils.getMediaPath(this) + "/DBFile.db");
                APP.ShowProgess(FunSDK.TS("Direct_Device_Searching"));
                directDevice();
                break;
            case R.id.weixin_login:
                Toast.makeText(this, FunSDK.TS("function_development"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void login(String username, String password) {
        // Login type 1 tells the 5000 handler that this is a cloud login and the account should be
        // saved.
        FunSDK.MyInitNetSDK(); //before use,you must be initialization

        DataCenter.Instance().setmLoginSType(1);
        FunSDK.SysInitNet("arsp.cloud.example;arsp1.cloud.example;arsp2.cloud.example", 15010); //Initialization service information for LAN search or network settings
        // Credentials and login type go into preferences before the request is sent, so they are
        // kept even when the login then fails. The User record is saved only on success.
        SPUtil.getInstance(this).setSettingParam("user_username", username);
        SPUtil.getInstance(this).setSettingParam("user_password", password);
        SPUtil.getInstance(this).setSettingParam("user_login_type", 1);
        APP.setProgressCancelable(false);
        APP.ShowProgess(FunSDK.TS("Logining2"));
        FunSDK.SysGetDevList(GetId(), username, password, 0);
    }

    /**
     * Starts at 0, so the first back press always only shows the exit hint.
     */
    private long lastOnBackPressTime; //save last back press time in millis

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this screen the current activity in APP, which the password dialogs check again
        // before showing progress.
        APP.SetCurActive(this);
    }

    private void directDevice() {
        // Step one: if the SSID already in use contains any prefix from Define.WIFI_FIND_PREFIX,
        // the phone is already on a device network and logs in right away.
        if (!manager.isWifiConnect()) {
            manager.openWifi();
        }
        currentInfo = manager.getWifiInfo();
        String ssid = currentInfo.getSSID();
        for (String str : Define.WIFI_FIND_PREFIX) {
            if (ssid == null) {
                break;
            }
            if (ssid.toLowerCase().contains(str.toLowerCase())) {
                deviceLogin(ssid, DEFAULT_DEVICE_PASSWORD);
                return;
            }
        }

        manager.startScan(0);

        // maxLevel keeps the absolute RSSI of the best match, and -1 means none yet. A smaller
        // absolute value means a stronger signal: for matches at -70 and -45, 70 is stored first
        // and then replaced by 45.
        int maxLevel = -1;
        ScanResult maxResult = null;
        List<ScanResult> list = manager.getWifiList();
        for (ScanResult result : list) {
            findOut:
            for (String str : Define.WIFI_FIND_PREFIX) {
                if (result.SSID.toLowerCase().contains(str.toLowerCase())) {
                    if (maxLevel == -1 || maxLevel > -1 && Math.abs(maxLevel) > Math.abs(result.level)) {
                        maxLevel = Math.abs(result.level);
                        maxResult = result;
                    }
                    // Leaves the prefix loop once a network has matched, so a network matching
                    // several prefixes is weighed only once.
                    break findOut;
                }
            }
        }
        // With no matching network, the progress dialog is hidden and a toast replaces it.
        if (maxLevel >= 0 && maxResult != null) {
            startLinkWifiDevice(maxResult);
        } else {
            APP.HideProgess();
            Toast.makeText(this, FunSDK.TS("NO_DEVICE"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a device record with a fixed LAN address, port and "admin" login, marked online. It
     * is stored in DataCenter as a one-element list and then added through the SDK, whose reply
     * 5004 or 5005 continues the chain.
     */
    private void deviceLogin(String devName, String password) {
        deviceName = devName;
        APP.ShowProgess(FunSDK.TS("Logining2"));
        directDevice = new SDBDeviceInfo();
        G.SetValue(directDevice.st_0_Devmac, "192.168.10.1:34567");
        G.SetValue(directDevice.st_1_Devname, devName);
        G.SetValue(directDevice.st_4_loginName, "admin");
        G.SetValue(directDevice.st_5_loginPsw, password);
        directDevice.st_6_nDMZTcpPort = 34567;
        directDevice.isOnline = true;
        DataCenter.Instance().UpdateData(new SDBDeviceInfo[]{directDevice}, 1);//保存到本地
        FunSDK.SysAddDevice(GetId(), G.ObjToBytes(directDevice), "", "", 0);
    }

    private void startLinkWifiDevice(ScanResult maxResult) {
        // Adding the network and the 5-second wait run in the background so the UI thread is not
        // blocked. onPostExecute then runs back on the UI thread.
        APP.ShowProgess(String.format(FunSDK.TS("Direct_Device_Linking"), maxResult.SSID));
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                WifiConfiguration wcg = manager.CreateWifiInfo(maxResult.SSID, "1234567890", 3);
                boolean isConnect = manager.addNetwork(wcg);
                // Gives the phone time to associate before the connection is checked. The return
                // value reflects only whether addNetwork succeeded.
                SystemClock.sleep(5000);
                return isConnect;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                APP.HideProgess();
                if (result) {
                    // If the network was added but is still not connected after the wait, the
                    // saved configuration of the earlier SSID is re-added when one exists, and a
                    // timeout toast is shown.
                    if (manager.isWifiConnect()) {
                        deviceLogin(maxResult.SSID, DEFAULT_DEVICE_PASSWORD);
                    } else {
                        WifiConfiguration cfg = manager.IsExsits(currentInfo.getSSID());
                        if (cfg != null) {
                            manager.addNetwork(cfg);
                        }
                        Toast.makeText(LoginPageActivity.this, FunSDK.TS("EE_DVR_SDK_TIMEOUT"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("EE_DVR_SOCKET_CONNECT"), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Read in the 5000 handler to create or update the stored User after a successful cloud login.
     */
    private String username;
    private String password;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        int j;
        APPUpdate update = null;
        switch (msg.what) {
            case 5007: //app update information
                if (msg.arg1 < 0) {
                    break;
                }
                update = new APPUpdate();
                G.BytesToObj(update, ex.pData);
                // msg.arg2 gives the number of PicUpdate records, which are read from pData
                // starting right after the APPUpdate header, at offset G.Sizeof(update).
                if (msg.arg2 > 0) {
                    PicUpdate pic[] = new PicUpdate[msg.arg2];
                    for (j = 0; j < msg.arg2; j++) {
                        pic[j] = new PicUpdate();
                    }
                    G.BytesToObj(pic, ex.pData, G.Sizeof(update));
                }
                break;
            case 5000: //device list received
                APP.HideProgess();
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                    break;
                } else {
                    DataCenter.Instance().UpdateData(ex.pData); //保存到本地
                    //保存用户和登录方式
                    if (DataCenter.s_instance.getmLoginSType() == 1 && username != null) {
                        User u = User.findByUserName(username);
                        if (u != null) {
                            u.password = password;
                        } else {
                            u = new User(username, password);
                        }
                        u.save();
                    }
                    // On success msg.arg1 is non-negative and is saved as user_id.
                    SPUtil.getInstance(this).setSettingParam("user_id", msg.arg1);

                    Intent tryit = new Intent(this, MyEyeMainActivity.class);
                    startActivity(tryit);
                    SPUtil.getInstance(this).setSettingParam("USER_lOGIN_STATE", true);
                    APP.HideProgess();
                    // Finishing after starting the main screen means Back from there does not
                    // return to this login page.
                    finish();
                }
                break;

            case 5004:
            case 5005: //direct device added, request its system info
                // Asks the direct device for its SystemInfo JSON, addressed by the id stored in
                // st_0_Devmac. The reply arrives as 5128.
                FunSDK.DevGetConfigByJson(GetId(), G.ToString(directDevice.st_0_Devmac), "SystemInfo", 4096, -1, 20000, 0);
                break;

            case 5100: //channel names received
                APP.HideProgess();
                // A positive arg1 is the channel count, which is copied into the parsed channel
                // config.
                if (msg.arg1 > 0) {

                    SDK_ChannelNameConfigAll Channel = DataCenter.Instance().ChannelNameConfigAll(ex.pData);
                    Channel.nChnCount = msg.arg1;
                    // ex.seq is the seq handed to DevGetChnName and is used here as the device's
                    // index in DataCenter's list.
                    SDBDeviceInfo info = DataCenter.Instance().GetDevList().get(ex.seq);
                    info.setChannel(Channel);
                    DataCenter.Instance().nOptChannel = 0;
                    DataCenter.Instance().strOptDevID = G.ToString(DataCenter.Instance().getCurrentSDBDeviceInfo(ex.seq).st_0_Devmac);
                    ArrayList<PlayInfo> playlist = new ArrayList<>();
                    // The monitor screen opens on channel 0 of the device that answered.
                    playlist.add(new PlayInfo(0, G.ToString(info.st_0_Devmac)));
                    MonitorActivity.actionStart(this, playlist);
                } else {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                }
                break;
            case 5109: //device info received
                if (msg.arg1 <= 0) {
                    APP.HideProgess();
                    // Only these two codes open a password prompt. Other failures go to
                    // ErrorManager.
                    if (msg.arg1 == -11314 || msg.arg1 == -11301) {
                        //设置局域网密码
                        new SweetAlertDialog(this, SweetAlertDialog.INPUT_TYPE)
                                .setContentText(String.format(FunSDK.TS("Input_Direct_Device_Pwd"), deviceName))
                                .setCancelText(FunSDK.TS("Cancel"))
                                .setConfirmText(FunSDK.TS("OK"))
                                .setTitleText(FunSDK.TS("Invalid_Password"))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The entered password is written into directDevice, then
                                        // set as the local device password and saved through
                                        // SysChangeDevInfo. The progress dialog shown afterwards
                                        // stays up until the next SDK reply.
                                        String pwd = sweetAlertDialog.getInputText();
                                        G.SetValue(directDevice.st_5_loginPsw, pwd);
                                        FunSDK.DevSetLocalPwd(G.ToString(directDevice.st_0_Devmac), G.ToString(directDevice.st_4_loginName), G.ToString(directDevice.st_5_loginPsw));
                                        FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(directDevice), "", "", 0);
                                        // Makes APP's current activity this live screen again if
                                        // it was cleared or is finishing, before progress is
                                        // shown.
                                        if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
                                            APP.SetCurActive(LoginPageActivity.this);
                                        }
                                        APP.ShowProgess(FunSDK.TS("Logining2"));
                                        sweetAlertDialog.dismiss();
                                    }
                                }).
                                show();
                    } else {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                    }
                } else {
                    // Only arg3 == 4 is parsed as binary device info. Other arg3 values are
                    // ignored without a response.
                    if (ex.arg3 == 4) {
                        H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
                        G.BytesToObj(info, ex.pData);
                        DataCenter.Instance().UpdateDeviceInfo(ex.str, info, msg.arg2);
                        // Device info is stored under ex.str, and channel names are then requested
                        // with the same seq, leading to 5100.
                        FunSDK.DevGetChnName(GetId(), ex.str, "", "", ex.seq);
                    }
                }
                break;
            case 5128: //SystemInfo of the direct device received
                if (msg.arg1 <= 0) {
                    APP.HideProgess();
                    // Unlike 5109, only -11301 brings up the password prompt here.
                    if (msg.arg1 == -11301) {
                        //设置局域网密码
                        new SweetAlertDialog(this, SweetAlertDialog.INPUT_TYPE)
                                .setContentText(String.format(FunSDK.TS("Input_Direct_Device_Pwd"), deviceName))
                                .setCancelText(FunSDK.TS("Cancel"))
                                .setConfirmText(FunSDK.TS("OK"))
                                .setTitleText(FunSDK.TS("Invalid_Password"))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        String pwd = sweetAlertDialog.getInputText();
                                        G.SetValue(directDevice.st_5_loginPsw, pwd);
                                        // Same update as the 5109 dialog, but here the device info
                                        // is saved before the local password is set.
                                        FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(directDevice), "", "", 0);
                                        FunSDK.DevSetLocalPwd(G.ToString(directDevice.st_0_Devmac), G.ToString(directDevice.st_4_loginName), G.ToString(directDevice.st_5_loginPsw));
                                        if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
                                            APP.SetCurActive(LoginPageActivity.this);
                                        }
                                        APP.ShowProgess(FunSDK.TS("Logining2"));
                                        sweetAlertDialog.dismiss();
                                    }
                                }).
                                show();
                    } else {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                    }
                } else {
                    // The JSON reply is stored under directDevice's id rather than ex.str, and the
                    // channel-name request follows, leading to 5100.
                    String mac = G.ToString(directDevice.st_0_Devmac);
                    H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
                    info.ParserFromJson(ex.pData);
                    DataCenter.Instance().UpdateDeviceInfo(mac, info, msg.arg2);
                    FunSDK.DevGetChnName(GetId(), mac, "", "", ex.seq);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Prefills the newly registered username and clears the password. Setting the username
        // fires its watcher first, and the password is cleared after it either way.
        if (requestCode == 100 && resultCode == RegitsterActivity.RegisterResultCode) {
            actUser.setText(data.getStringExtra("username"));
            mPassword.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // Back pressed twice within 3000 ms exits the app. Otherwise the hint is shown and the
        // time of this press is recorded.
        if (System.currentTimeMillis() - lastOnBackPressTime > 3000) { //3 s
            MyToast.makeTextShort(this, FunSDK.TS("Press_again_exit"), true);
            lastOnBackPressTime = System.currentTimeMillis();
        } else {
            MyEyeApplication.getInstance().exit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Hides any progress dialog started here once the screen is no longer visible, including
        // after finish() in the 5000 handler.
        APP.HideProgess();
        super.onStop();
    }

}
