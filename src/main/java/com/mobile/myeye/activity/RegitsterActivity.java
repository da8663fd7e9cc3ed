/*
 * Runs a three-page sign-up flow: page 0 takes a phone number or e-mail and requests a
 * verification code, page 1 takes the code, and page 2 takes a username and password and submits
 * the registration. Each request goes to FunSDK asynchronously and its answer comes back through
 * OnFunSDKResult, where sequence counters drop replies that a newer request has superseded. A
 * Handler drives two timed jobs on the main thread: the once-per-second resend countdown and the
 * debounced username availability check. mCurShowIndex and noCodeRegister are shared by
 * navigation, validation and submission, so they decide both which page shows and which
 * registration call is made.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.CheckNetWork;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.base.ErrorManager;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.utils.VerificationUtils;

public class RegitsterActivity extends BaseActivity {

    /**
     * Last username sent for an availability check; a check is skipped when the typed name equals
     * it.
     */
    String mUserNameChecked = "";
    /**
     * Sequence for username checks; it is bumped on every check and on submit, so only the newest
     * 5046 reply is acted on.
     */
    int nCheckUseNameSeq = 0;
    /**
     * True while a username check awaits its reply; a due check is postponed meanwhile so that
     * only one is in flight.
     */
    boolean mIsCheckingUserName = false;

    public static final int RegisterResultCode = 1002; // 注册成功后的自定义结果码



    private XTitleBar mTitle;

    /**
     * Handler message codes: SECOND_TIMES ticks the resend countdown and USER_NAME_CHECKED fires a
     * debounced username check.
     */
    private static final int SECOND_TIMES = 5;
    /**
     * Resend countdown length in ticks of TIME_ON_SECOND ms, so 120 ticks of 1000 ms is about two
     * minutes.
     */
    static final int SEND_MAX_TIMEOUT = 120;
    private static final int USER_NAME_CHECKED = 6;

    private String mUserName = "";
    private String mPhoneNum = "";
    private String mPhoneNumSend = "";
    private String mPsd = "";
    private String numCode= "";
    /**
     * Set when the user skips code verification; it makes page 1 unreachable and changes
     * validation and the registration call.
     */
    private boolean noCodeRegister = false;
    private boolean isRegWithEmail = false; //是否使用邮箱注册

    ViewFlipper mViewFlipper;
    View[] mPages;

    /**
     * Sequence for code-send requests, bumped on every send so that a reply to an older send is
     * ignored.
     */
    int nCheckSeq=1;
    /**
     * Index of the visible page (0, 1 or 2); back navigation and the username watcher depend on
     * it.
     */
    int mCurShowIndex=0;


    Button mBtnTimout;
    /**
     * Seconds left before a resend is allowed; while above zero, asking again for the same number
     * skips the request.
     */
    int mSendTimesout = 0;
    TextView mErrorInfo;
    static int TIME_ON_SECOND = 1000;
    private EditText pwd1,pwd2;
    private ButtonCheck mBcShowPsd, mBcShowPsd2;
    EditText mUserEdit;
    ButtonCheck mBtnUserCheck;
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_page);
        initView();
        initData();
        // Points the SDK at its listed servers; this runs after initData, but before any click can
        // start a request.
        FunSDK.SysInitNet("sys.server.example;sys1.server.example;sys2.server.example", 15010);
    }

    private void initView() {
        mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        mPages = new View[3];
        mPages[0] = findViewById(R.id.reg_page_code);
        mPages[1] = findViewById(R.id.reg_page_check_code);
        mPages[2] = findViewById(R.id.reg_page_reg);

        pwd1 = (EditText) findViewById(R.id.register_passwd);
        pwd2 = (EditText) findViewById(R.id.register_passwd2);
        pwd1.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwd2.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The resend button stays disabled until a send succeeds and its countdown runs out.
        SetEnable(R.id.btnTimeout, false);;
        mBtnTimout = (Button) findViewById(R.id.btnTimeout);
        mErrorInfo = (TextView) findViewById(R.id.tvErrorInfo);


        ListenButtons(new int[]{R.id.btn_get_code, R.id.btn_next_step, R.id.btn_jump_code, R.id.btn_jump_code1, R.id.btnTimeout, R.id.register_ok_btn});

        findViewById(R.id.register_mobile).requestFocus();

        mBcShowPsd = (ButtonCheck) findViewById(R.id.register_show_password_iv);
        mBcShowPsd2 = (ButtonCheck) findViewById(R.id.register_show_password_iv2);

        mUserEdit = (EditText) findViewById(R.id.et_reg_username);
        mUserEdit.setFilters(new InputFilter[]{MyUtils.getFilter(15)});
        mBtnUserCheck = (ButtonCheck) findViewById(R.id.btnUserCheck);

        findViewById(R.id.register_page_title).setOnClickListener(this);
    }

    private void initData() {
        mBcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
                // show is the inverse of the checked state, and it is applied to both password
                // fields so they always match.
                boolean show = bChecked ? false : true;
                SetShowPsd(R.id.register_passwd, show);
                SetShowPsd(R.id.register_passwd2, show);
                // Keeps the second toggle's state in step with this one; the other listener below
                // mirrors this.
                if (mBcShowPsd2.IsChecked() != show) {
                    mBcShowPsd2.Checked(show);
                }
                return true;
            }
        });
        mBcShowPsd2.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
                boolean show = bChecked ? false : true;
                SetShowPsd(R.id.register_passwd2, show);
                SetShowPsd(R.id.register_passwd, show);
                if (mBcShowPsd.IsChecked() != show) {
                    mBcShowPsd.Checked(show);
                }
                return true;
            }
        });

        mUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sUserName = s.toString();
                // Checks happen only on the username page, and the 2000 ms delay restarts on each
                // edit, so a check runs once typing pauses.
                if(mCurShowIndex == 2) {
                    CheckUserName(sUserName, 2000);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // From page 2 in skip mode, ShowPage remaps page 1 to page 0, so back returns straight to
        // the phone/e-mail page.
        if(mCurShowIndex > 0){
            ShowPage(mCurShowIndex-1);
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending countdown and username-check messages must not fire after the page closes.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    void CheckUserName(String sUserName, int nTimeout) {
        // A valid name not yet checked schedules a check, replacing any pending one. Bumping the
        // sequence invalidates a reply still in flight for an older name.
        if (VerificationUtils.isXMAccountUserNameCorrect(sUserName)
                && !mUserNameChecked.equals(sUserName)) {
            nCheckUseNameSeq++;
            mHandler.removeMessages(USER_NAME_CHECKED);
            mHandler.sendEmptyMessageDelayed(USER_NAME_CHECKED, nTimeout);
        }else if (0 == sUserName.length()) {
            mBtnUserCheck.setVisibility(View.INVISIBLE);
        }else if (!VerificationUtils.isXMAccountUserNameCorrect(sUserName)) {
            ShowError(FunSDK.TS("illegal_username"));
        }else {
            mBtnUserCheck.setVisibility(View.VISIBLE);
            mBtnUserCheck.Checked(false);
        }
    }

    private void ShowPage(int nPageIndex) {
        if(mCurShowIndex != nPageIndex){
            // In skip mode the code page is never shown; a request for page 1 becomes page 0.
            if(nPageIndex == 1 && noCodeRegister){
                nPageIndex =0;
            }
            ShowError(null);
            Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
            Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
            mViewFlipper.setInAnimation(rInAnim);
            mViewFlipper.setOutAnimation(rOutAnim);
            mViewFlipper.setDisplayedChild(nPageIndex);

            // The flipper switches children, but the pages' own visibility is also toggled so that
            // only the target page stays visible.
            mPages[mCurShowIndex].setVisibility(View.INVISIBLE);
            mPages[nPageIndex].setVisibility(View.VISIBLE);
            mCurShowIndex = nPageIndex;
        }
    }

    /**
     * null clears the message, and an empty string shows the generic network error text. That
     * covers the SDK error lookup returning "" for an unknown number.
     */
    void ShowError(String sError) {
        if (sError == null) {
            mErrorInfo.setText("");
        } else {

            if (sError.equals("")) {
                mErrorInfo.setText(FunSDK.TS("Net_Error"));
            } else {
                mErrorInfo.setText(sError);
            }

        }
    }

    void GetRegCode() {
        ShowError(null);
        if (CheckNetWork.NetWorkUseful(this) == 0) {
            ShowError(FunSDK.TS("net_disabled"));
        }else {
            mPhoneNum = GetEditText(R.id.register_mobile).replace(" ", "");

            boolean isNumberNull = XUtils.isEmpty(mPhoneNum);
            // An e-mail address is checked before the phone format, so input matching both is sent
            // as e-mail.
            if (!isNumberNull && XUtils.isEmail(mPhoneNum)) {
                isRegWithEmail = true;
            }else if (isNumberNull || !XUtils.isPhoneNum(mPhoneNum)) {
                //EditText 为空或者不是邮箱和手机
                ShowError(FunSDK.TS("PhoneOrEmailError"));
                return;
            }else {
                isRegWithEmail = false;
            }

            // A new send leaves skip mode, clears the old code and status text, and stops any
            // running countdown before the request goes out.
            noCodeRegister = false;
            SetValue(R.id.etRegCode, "");
            SetValue(R.id.tvSendInfo, "");
            // The new sequence is passed to the SDK and compared in OnFunSDKResult, so only this
            // request's reply can advance the flow.
            nCheckSeq++;
            mHandler.removeMessages(SECOND_TIMES);
            SetViewVisibility(R.id.btn_jump_code, View.INVISIBLE);
            SetViewVisibility(R.id.btn_jump_code1, View.INVISIBLE);
            if(isRegWithEmail){
                FunSDK.SysSendEmailCode(GetId(), mPhoneNum, nCheckSeq);
            }else {
                FunSDK.SysSendPhoneMsg(GetId(), "", mPhoneNum, nCheckSeq);
            }
            getLoadingDlg().show();
        }
    }

    @Override
    public void OnClicked(int nId) {
        switch (nId) {
            case R.id.register_page_title:
                onBackPressed();
                break;
            case R.id.btnTimeout:
                GetRegCode();
                break;
            case R.id.btn_next_step:
                // The code is only checked for being non-empty here; its correctness is decided by
                // the server at registration.
                numCode = GetEditText(R.id.etRegCode).replace(" ", "");
                if (XUtils.isEmpty(numCode)) {
                    ShowError(FunSDK.TS("hint_captcha"));
                } else {
                    ShowPage(2);
                }
                break;
            //跳过邮箱或短信验证
            case R.id.btn_jump_code1:
            case R.id.btn_jump_code:
                noCodeRegister=true;
                ShowPage(2);
                break;
            case R.id.btn_get_code:
                mPhoneNum = GetEditText(R.id.register_mobile).replace(" ","");
                if(XUtils.isMobileNO(mPhoneNum) || XUtils.isEmail(mPhoneNum)){
                    // If the same number was already sent and the countdown is still running, the
                    // code page is shown again without another request.
                    if(mPhoneNumSend.equals(mPhoneNum) && mSendTimesout>0){
                        ShowPage(1);
                    }else{
                        GetRegCode();
                    }
                }else{
                    ShowError(FunSDK.TS("moblie_error"));
                }
                break;
            case R.id.register_ok_btn:
                if(IsParamsRight()){
                    numCode = GetEditText(R.id.etRegCode).replace(" ", "");
                    // A code is required unless in skip mode. Bumping nCheckUseNameSeq and
                    // removing the pending check stops a late availability reply from overwriting
                    // registration errors.
                    if(noCodeRegister || !XUtils.isEmpty(numCode)){
                        nCheckUseNameSeq++;
                        mHandler.removeMessages(USER_NAME_CHECKED);
                        getLoadingDlg().show();
                        getLoadingDlg().setCanceledOnTouchOutside(false);
                        ShowError(null);

                        if(noCodeRegister){ //跳过验证码或邮箱
                            // Skip mode registers with empty code and phone values. An e-mail
                            // registration uses the e-mail call, and a phone registration passes
                            // the code and number.
                            FunSDK.SysRegUserToXM(GetId(), mUserName, mPsd, "", "", 0);
                        }else {
                            if(isRegWithEmail){
                                FunSDK.SysRegisteByEmail(GetId(),mUserName, mPsd, mPhoneNum, numCode, 0);
                            }else {
                                FunSDK.SysRegUserToXM(GetId(), mUserName, mPsd, numCode, mPhoneNum, 0);
                            }
                        }
                    }else{
                        ShowError(FunSDK.TS("register_code_null"));
                    }
                }
                break;
        }
    }

    /**
     * Reads the username (spaces removed) and the password (left as typed) into fields used by the
     * submit. It checks them in order and shows only the first failure; the phone/e-mail check is
     * skipped in skip mode.
     */
    private boolean IsParamsRight() {
        boolean rel = false;
        mUserName = GetEditText(R.id.et_reg_username).replace(" ", "");
        mPsd = GetEditText(R.id.register_passwd);
        String psd2 = GetEditText(R.id.register_passwd2);

        if (XUtils.isEmpty(mUserName)) {
            ShowError(FunSDK.TS("UserNameEmpty"));
        } else if (!VerificationUtils.isXMAccountUserNameCorrect(mUserName)) {
            ShowError(FunSDK.TS("illegal_username"));
        } else if(XUtils.isEmpty(mPsd)){
            ShowError(FunSDK.TS("Password_empty"));
        }else if(!XUtils.isCorrectPassword(mPsd)){
            ShowError(FunSDK.TS("edit_pwd_error5"));
        }else if(!psd2.equals(mPsd)){
            ShowError(FunSDK.TS("EE_ACCOUNT_PASSWORD_NOT_SAME"));
        }else if (!noCodeRegister && !XUtils.isMobileNO(mPhoneNum) && !XUtils.isEmail(mPhoneNum)) {
            ShowError(FunSDK.TS("moblie_error"));
        } else {
            rel = true;
        }


        return rel;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SECOND_TIMES:
                    // Each tick lowers the counter by one and reschedules itself; at zero it
                    // stops, enables resend, and offers the skip button only if no code was typed.
                    if (mSendTimesout > 0) --mSendTimesout;
                    if (mSendTimesout <= 0) {
                        String txt = GetEditText(R.id.etRegCode).replace(" ","");
                        if(txt.length() == 0 ){
                            SetViewVisibility(R.id.btn_jump_code1, View.VISIBLE);
                        }
                        SetEnable(R.id.btnTimeout, true);
                        mBtnTimout.setText(FunSDK.TS("ReGetRegCode"));
                    } else {
                        mBtnTimout.setText(FunSDK.TS("ReGetRegCode") + "(" + mSendTimesout + FunSDK.TS("s") + ")");
                        mHandler.sendEmptyMessageDelayed(SECOND_TIMES, TIME_ON_SECOND);
                    }
                    break;
                case USER_NAME_CHECKED: {
                    // A check is already awaiting its reply, so this one is retried in 2000 ms
                    // instead of overlapping it.
                    if (mIsCheckingUserName) {
                        mHandler.sendEmptyMessageDelayed(USER_NAME_CHECKED, 2000);
                        break;
                    }

                    String username = mUserEdit.getText().toString();
                    // The field is read again when the timer fires, so the name checked is the
                    // latest text, not the one that scheduled the message.
                    if (!VerificationUtils.isXMAccountUserNameCorrect(username)) {
                        break;
                    }

                    if (mUserNameChecked.equals(username)) {
                        break;
                    }

                    mIsCheckingUserName = true;
                    nCheckUseNameSeq++;
                    mUserNameChecked = username;

                    ShowError(null);

                    // The mark is hidden while the check is pending and is shown again by the 5046
                    // reply.
                    mBtnUserCheck.setVisibility(View.INVISIBLE);
                    FunSDK.SysCheckUserRegiste(GetId(), mUserNameChecked, nCheckUseNameSeq);
                }
                break;
            }
            super.handleMessage(msg);
        }

        ;
    };


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The loading dialog is dismissed on every SDK reply, including username checks that never
        // showed it.
        getLoadingDlg().dismiss();
        switch (msg.what) {
            // verification code sent by e-mail or SMS
            case 5010:
            case 5041:
                if (nCheckSeq == msgContent.seq) {
                    if (msg.arg1 < 0) {
                        String sError = ErrorManager.GetSDKStrErrorByNO(msg.arg1);
                        // Failures with the listed numbers show only their message. Any other
                        // failure also offers the skip button so registration can go on without a
                        // code.
                        if (!sError.equals("")
                                && (msg.arg1 == -604023 || msg.arg1 == -213208 || msg.arg1 == -604021 || msg.arg1 == -210104 || msg.arg1 == -214405)) {
                            //限流
                        }else {
                            //其他失败都可以跳到下一步
                            SetViewVisibility(R.id.btn_jump_code, View.VISIBLE);
                        }
                        ShowError(sError);
                    } else {
                        SetValue(R.id.tvSendInfo, FunSDK.TS("RegCode_Send_To")
                                +mPhoneNum);
                        // Recording the sent number lets a repeat tap with the same number reuse
                        // this send while the countdown is running.
                        mPhoneNumSend = mPhoneNum;
                        SetEnable(R.id.btnTimeout, false);
                        mSendTimesout = SEND_MAX_TIMEOUT;
                        mHandler.sendEmptyMessageDelayed(SECOND_TIMES, TIME_ON_SECOND);
                        ShowPage(1);
                    }
                }
                break;
            // user name availability check
            case 5046:{
                // The in-flight flag is cleared before the sequence test, so even a stale reply
                // lets the next scheduled check run.
                mIsCheckingUserName = false;

                if(nCheckUseNameSeq == msgContent.seq){
                    String sUserName = mUserEdit.getText().toString();
                    // The reply is used only if the field still holds the name that was checked;
                    // otherwise the user has typed since.
                    if(mUserNameChecked.equals(sUserName)){
                        if(msg.arg1 < 0){
                            // Among failures only -213706 shows a message and an unticked mark;
                            // other failures change nothing.
                            if(msg.arg1 == -213706){
                                String sError = ErrorManager.GetSDKStrErrorByNO(msg.arg1);
                                ShowError(sError);
                                mBtnUserCheck.setVisibility(View.VISIBLE);
                                mBtnUserCheck.Checked(false);
                            }
                        }else if(msg.arg1 >= 0){
                            //新用户绿色对钩
                            ShowError(null);
                            mBtnUserCheck.setVisibility(View.VISIBLE);
                            mBtnUserCheck.Checked(true);
                        }
                    }
                }
            }
                break;
            // registration result
            case 5011:
            case 5042:
            case 5048:
                // Registration replies have no sequence test. On success the username is saved to
                // settings and returned with RegisterResultCode in the "username" extra before the
                // activity closes.
                if (msg.arg1 < 0) {
                    ErrorManager.Instance();
                    String sError = ErrorManager.GetSDKStrErrorByNO(msg.arg1);
                    ShowError(sError);
                } else {
                    SPUtil.getInstance(this).setSettingParam("user_username", mUserName);
                    APP.ShowToast(FunSDK.TS("Register_Success"));
                    Intent intent = new Intent();
                    intent.putExtra("username",mUserName);
                    setResult(RegisterResultCode,intent);
                    finish();
                }



                break;
        }
        return 0;
    }


}
