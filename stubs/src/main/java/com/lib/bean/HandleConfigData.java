// Stand-in for the device SDK's config-envelope parser: takes the object under the envelope's "Name".
package com.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class HandleConfigData<T> {
    private T obj;

    public boolean getDataObj(String json, Class<T> cls) {
        try {
            JSONObject o = JSON.parseObject(json);
            Object v = o == null ? null : o.get(o.getString("Name"));
            if (v == null || o.getIntValue("Ret") < 0) {
                return false;
            }
            obj = cls.isInstance(v) ? cls.cast(v) : JSON.parseObject(JSON.toJSONString(v), cls);
            return obj != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public T getObj() {
        return obj;
    }
}
