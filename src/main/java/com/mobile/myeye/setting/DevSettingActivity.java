/*
 * Settings screen for the device chosen in DataCenter. It shows the device id as its title and
 * opens DevAboutActivity from the About entry.
 */
package com.mobile.myeye.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.lib.MsgContent;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.R;
import com.mobile.myeye.base.BaseActivity;

/** Settings of the device chosen in the live view (DataCenter.strOptDevID): the About entry. */
public class DevSettingActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_setting);
        ((TextView) findViewById(R.id.tv_dev_setting_title)).setText(DataCenter.Instance().strOptDevID);
        // The activity is the click listener; BaseActivity routes clicks to OnClicked by view id.
        findViewById(R.id.iv_dev_setting_back_btn).setOnClickListener(this);
        findViewById(R.id.tv_dev_setting_about).setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.iv_dev_setting_back_btn:
                finish();
                break;
            case R.id.tv_dev_setting_about:
                startActivity(new Intent(this, DevAboutActivity.class));
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // The page sends no SDK requests, so replies are ignored.
        return 0;
    }
}
