/*
 * Password-change screen that returns to the login page. OK first initialises the network through
 * FunSDK, then checks the username, the old and new passwords and the confirmation. Only after all
 * of these pass does it show progress and call FunSDK.SysPswChange. OnFunSDKResult handles only
 * reply 5003, either showing the error or closing the screen on success. Cancel and back both
 * finish with RESULT_CANCELED.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.InputMethodRelativeLayout;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

public class ModifypwdActivity extends BaseActivity {
	private Button mOkBtn ;// 确定按钮
	private Button mCancelBtn ;
	private EditText mUserNameEt;//用户名
	private EditText mOldPassWordEt;//旧密码编辑框
	private EditText mNewPassWordEt;//新密码编辑框
	private EditText mEnsurePassWordEt;//确认密码编辑框
	private InputMethodRelativeLayout base;
	private LinearLayout llLogin;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modifypwd);
		init();
		// Adds this activity to the application instance's activity list.
		MyEyeApplication.getInstance().addActivity(this);
	}

	private void init() {
		mOkBtn = (Button)findViewById(R.id.ok_btn);
		mCancelBtn = (Button)findViewById(R.id.cancel_btn);
		base = (InputMethodRelativeLayout)findViewById(R.id.layoutRoot);
		llLogin = (LinearLayout)findViewById(R.id.ll_modifypwd);
		// 给确定按钮注册响应事件
		mOkBtn.setOnClickListener(this);
		//给取消按钮注册响应事件
		mCancelBtn.setOnClickListener(this);
		//获取用户名,旧密码，新密码，确认密码编辑框对象
		mUserNameEt = (EditText)findViewById(R.id.username);
		mOldPassWordEt = (EditText)findViewById(R.id.oldpasswd);
		mNewPassWordEt = (EditText)findViewById(R.id.newpasswd);
		mEnsurePassWordEt = (EditText)findViewById(R.id.surepwd);
		// While the keyboard is shown the form is only centred vertically; once it is hidden the
		// form is centred both ways.
		base.setOnSizeChangedListenner(new InputMethodRelativeLayout.OnSizeChangedListenner() {
			
			@Override
			public void onSizeChange(boolean keyboardShown, int w, int h) {
					if(keyboardShown){
				llLogin.setGravity(Gravity.CENTER_VERTICAL);
					}else{
				llLogin.setGravity(Gravity.CENTER);
					}
			}
		});
		base.setOnTouchListener(this);
	}

	@Override
	public void OnClicked(int id) {
		switch(id)
		{
			case R.id.ok_btn:  // 校验输入后提交修改密码请求
			{
				// This runs before any validation, so it executes on every OK press, even when the
				// input is then rejected.
				FunSDK.SysInitNet("arsp.vendor.example;arsp1.vendor.example;arsp2.vendor.example", 15010);
				String username = mUserNameEt.getText().toString();
				if (MyUtils.isEmpty(username)) {
					Toast.makeText(this, FunSDK.TS("UserNameEmpty"),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (!MyUtils.isPatternMatches(username,
							"([\u4e00-\u9fa5]|[a-zA-Z0-9_]){4,15}$")) {
						Toast.makeText(this,
								FunSDK.TS("Invalid_Username"),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// 如果新密码或旧密码为空, 弹出提示
				if (MyUtils.isEmpty(mNewPassWordEt.getText().toString())
						|| MyUtils.isEmpty(mOldPassWordEt.getText().toString())) {
					Toast toast = Toast.makeText(getApplicationContext(),
							FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT);
					toast.show();
					return;
				} else if (!mEnsurePassWordEt.getText().toString()
						.equals(mNewPassWordEt.getText().toString())) {
					// 否则，提示两次输入的密码不一致
					Toast toast = Toast.makeText(getApplicationContext(),
							FunSDK.TS("Password_not_same"), Toast.LENGTH_SHORT);
					toast.show();
					return;
				} else {
					// If no current activity is registered, or that one is finishing, this
					// activity is made current before the progress dialog is shown.
					if (APP.CurActive() == null
							|| APP.CurActive().isFinishing())
						APP.SetCurActive(this);
					APP.ShowProgess(FunSDK.TS("Waiting2"));
					// Values are read by view id through GetEditText; these are the same views
					// held in the EditText fields.
					FunSDK.SysPswChange(GetId(),
							GetEditText(R.id.username),
							GetEditText(R.id.oldpasswd),
							GetEditText(R.id.newpasswd), 0);
					// This break is only reached on the success path, because every failed check
					// returns earlier.
					break;
				}
			}
			case R.id.cancel_btn: {
				Intent cancelit = new Intent(this, LoginPageActivity.class);
				// The caller receives RESULT_CANCELED together with an intent naming
				// LoginPageActivity.
				setResult(RESULT_CANCELED, cancelit);
				finish();
				break;
			}
			//点击返回，直接跳转到登陆界面
			case R.id.back_btn: {
				Intent backit = new Intent(this, LoginPageActivity.class);
				setResult(RESULT_CANCELED, backit);
				finish();
				break;
			}
			default:
				break;
		}		
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {

		// Only reply 5003 is acted on; any other message id is ignored and still returns 0.
		switch(msg.what) {
			case 5003:
			{
				if (msg.arg1 < 0) {
					ErrorManager.Instance().ShowError(msg.what, msg.arg1,
							ex.str, false);
				} else {
					// On success the dialog is hidden and a success toast is shown before the
					// activity finishes.
					APP.HideProgess();
					Toast.makeText(this, FunSDK.TS("Modify_pwd_success"),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			default:
				break;
		}
		return 0;
	}
}
