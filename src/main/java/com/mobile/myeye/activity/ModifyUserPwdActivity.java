/*
 * Lets a signed-in user change the account password and reports the outcome. The username is
 * pre-filled from saved settings, and three toggles show or hide their password fields. Pressing
 * OK runs onModify, which calls onCheckIsRight and, only if every check passes, sends
 * FunSDK.SysEditPwdXM tagged with GetId() so the reply comes back to OnFunSDKResult. A progress
 * dialog is shown when the request goes out and hidden for every reply. On success the new
 * password is saved under "user_password" before the screen closes.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.CheckNetWork;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.utils.StringUtils;
import com.mobile.myeye.utils.VerificationUtils;
import com.ui.base.APP;
import com.ui.base.ErrorManager;
import com.ui.controls.ButtonCheck;

public class ModifyUserPwdActivity extends BaseActivity {

    private RelativeLayout mTitle;
    private ButtonCheck mBcOldPwdEye;
    private ButtonCheck mBcNewPwdEye1;
    private ButtonCheck mBcNewPwdEye2;
    private Button mBcbOK;


    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_user_password);
        initData();
        initView();
        isListenAllBtns = false;
    }

    public void initData() {
        // The default is "", so when no username has been saved the field is left as the layout
        // defines it.
        String userName = SPUtil.getInstance(this).getSettingParam("user_username", "");
        if (!StringUtils.isStringNULL(userName)) {
            SetEditText(R.id.modify_username, userName);
        }
    }

    public void initView() {
        mBcOldPwdEye = (ButtonCheck) findViewById(R.id.modify_show_old_pwd_iv);
        // Each eye toggle calls SetShowPsd on its own paired field only, so the three fields
        // switch independently.
        mBcOldPwdEye.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
                SetShowPsd(R.id.modify_old_pwd);
                return true;
            }
        });

        mBcNewPwdEye1 = (ButtonCheck) findViewById(R.id.modify_show_new_pwd_iv);
        mBcNewPwdEye1.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
                SetShowPsd(R.id.modify_new_pwd);
                return true;
            }
        });

        mBcNewPwdEye2 = (ButtonCheck) findViewById(R.id.modify_show_sure_pwd_iv);
        mBcNewPwdEye2.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
                SetShowPsd(R.id.modify_sure_pwd);
                return true;
            }
        });



        mBcbOK = (Button) findViewById(R.id.modify_ok_btn);
        // The OK click is routed to OnClicked with the button id, which leads to onModify.
        mBcbOK.setOnClickListener(this);

    }

    @Override
    public void setListener() {
        findViewById(R.id.user_modify_back).setOnClickListener(this);
    }


    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.user_modify_back:
                finish();
                break;
            // The toggle's checked state is set from the boolean SetPassWordEditText returns, so
            // the icon follows the field's new state.
            case R.id.modify_show_old_pwd_iv:
                if (SetPassWordEditText(R.id.modify_old_pwd))
                    ((ButtonCheck) findViewById(R.id.modify_show_old_pwd_iv)).Checked(true);
                else
                    ((ButtonCheck) findViewById(R.id.modify_show_old_pwd_iv)).Checked(false);
                break;
            case R.id.modify_show_new_pwd_iv:
                if (SetPassWordEditText(R.id.modify_new_pwd))
                    ((ButtonCheck) findViewById(R.id.modify_show_new_pwd_iv)).Checked(true);
                else
                    ((ButtonCheck) findViewById(R.id.modify_show_new_pwd_iv)).Checked(false);
                break;
            case R.id.modify_show_sure_pwd_iv:
                if (SetPassWordEditText(R.id.modify_sure_pwd))
                    ((ButtonCheck) findViewById(R.id.modify_show_sure_pwd_iv)).Checked(true);
                else
                    ((ButtonCheck) findViewById(R.id.modify_show_sure_pwd_iv)).Checked(false);
                break;
            case R.id.modify_ok_btn:
                onModify();
                break;
        }
    }

    /**
     * 校验输入，通过后提交修改密码请求
     */
    private void onModify() {
        // No request is sent unless every check passes, so invalid input never reaches the SDK.
        if (onCheckIsRight()) {
            // GetId() tags the request so its result returns to this activity's OnFunSDKResult.
            FunSDK.SysEditPwdXM(GetId(), GetEditText(R.id.modify_username), GetEditText(R.id.modify_old_pwd),
                    GetEditText(R.id.modify_new_pwd), 0);
            APP.ShowProgess(FunSDK.TS("LOADING"));
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast. For example, a
     * filled username with a blank old password shows "Password_empty", and the new password is
     * never examined.
     */
    private boolean onCheckIsRight() {
        if (StringUtils.isStringNULL(GetEditText(R.id.modify_username))) {
            Toast.makeText(this, FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isStringNULL(GetEditText(R.id.modify_old_pwd))) {
            Toast.makeText(this, FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isStringNULL(GetEditText(R.id.modify_new_pwd))) {
            Toast.makeText(this, FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!VerificationUtils.isCorrectPassword(GetEditText(R.id.modify_new_pwd))) {
            Toast.makeText(ModifyUserPwdActivity.this, FunSDK.TS("edit_pwd_error5"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!StringUtils.contrast(GetEditText(R.id.modify_new_pwd), GetEditText(R .id.modify_sure_pwd))) {
            Toast.makeText(ModifyUserPwdActivity.this, FunSDK.TS("Password_not_same"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (CheckNetWork.NetWorkUseful(this) == 0) {
            Toast.makeText(getApplicationContext(),FunSDK.TS("EE_DVR_SDK_NET_ERROR"),Toast.LENGTH_SHORT).show();
            return  false;
        }
        return true;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent ex) {
        // The dialog is hidden before branching, so it closes for errors as well as successes.
        APP.HideProgess();
        // A negative arg1 is an error code, passed to ErrorManager together with the message id
        // and the text in ex.str.
        if( message.arg1 < 0 ) {
            ErrorManager.Instance().ShowError(message.what, message.arg1, ex.str, false);
        }
        else {
            if( message.what == 5013 ){
                // The saved password is read from the field at reply time, so the field must still
                // hold the submitted value.
                SPUtil.getInstance(this).setSettingParam("user_password", GetEditText(R.id.modify_new_pwd) );
                Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_LONG).show();
                finish();
            } else if( message.what == 5039 ){
                // For this message id the same request is sent again with the current field
                // values. The progress dialog hidden above is not shown again.
                FunSDK.SysEditPwdXM(GetId(), GetEditText(R.id.modify_username), GetEditText(R.id.modify_old_pwd),
                        GetEditText(R.id.modify_new_pwd), 0);
            }
        }
        return 0;
    }

}
