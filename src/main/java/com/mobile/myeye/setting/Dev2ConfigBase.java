/*
 * Base activity for config pages. Subclasses register ConfigParams and call GetConfig, then get
 * each result through updateUI. A 5128 reply is looked up in mGetCfgs and parsed into its bean. A
 * 5129 reply is looked up in mSetCfgs and reports the bean already held. Both lookups use the
 * config name in ex.str, so a reply for an unregistered name is ignored.
 */
package com.mobile.myeye.setting;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.base.BaseActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Device config page: reads (and writes) the registered JSON configs and hands them to updateUI. */
public abstract class Dev2ConfigBase extends BaseActivity {
    /**
     * Insertion-ordered, so GetConfig sends requests in registration order; a second param with
     * the same name replaces the first.
     */
    private final Map<String, ConfigParam> mGetCfgs = new LinkedHashMap<>();
    private final Map<String, ConfigParam> mSetCfgs = new HashMap<>();

    public void AddGetCfg(ConfigParam param) {
        mGetCfgs.put(param.string, param);
    }

    /**
     * The param goes into both maps, so a get and a set reply share the same bean.
     */
    public void AddGetAndSetCfg(ConfigParam param) {
        AddGetCfg(param);
        mSetCfgs.put(param.string, param);
    }

    public void GetConfig(boolean bWait) {
        for (ConfigParam p : mGetCfgs.values()) {
            // One request per registered config, using the param's own device, channel and
            // timeout.
            FunSDK.DevGetConfigByJson(GetId(), p.devId, p.string, 4 * 1024, p.chnnel, p.timeout, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128 || msg.what == 5129) {
            ConfigParam p = (msg.what == 5128 ? mGetCfgs : mSetCfgs).get(ex.str);
            if (p != null) {
                Object bean = null;
                // A negative arg1 leaves bean null, so updateUI reports failure.
                if (msg.arg1 >= 0) {
                    bean = msg.what == 5128 ? parse(p, G.ToString(ex.pData)) : p.bean;
                }
                updateUI(bean != null, p.string, bean);
            }
        }
        return 0;
    }

    /** The reply is {"Name":..,"Ret":..,"SessionID":..,"<cfg>":<value>}; the value becomes the bean. */
    private Object parse(ConfigParam p, String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            // A reply with Ret < 0, or one that does not parse, gives null and so a failed
            // updateUI.
            if (obj == null || obj.getIntValue("Ret") < 0) {
                return null;
            }
            // The value is parsed as the class of the current bean, which must therefore be
            // non-null when registered.
            Object bean = obj.getObject(p.string, p.bean.getClass());
            if (bean != null) {
                p.bean = bean;
                // On success the raw JSON of the value is passed first, then OnFunSDKResult
                // reports the parsed bean.
                updateUI(obj.getString(p.string), p.string);
            }
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies the page's values into the beans before a save; 0 = ok. */
    public abstract int setValues();

    public abstract void updateUI(String json, String key);

    public abstract void updateUI(boolean isSuccess, String key, Object bean);

    public abstract void updateUI(int id, boolean isSet);
}
