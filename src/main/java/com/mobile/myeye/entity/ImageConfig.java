/*
 * Wraps one device config in JSON. onParse keeps the object found under the config's name. The
 * getters and setters read and write PictureFlip and PictureMirror in that object as hex text, and
 * getSendMsg wraps the same object under Name with a fixed SessionID. onParse must succeed before
 * the getters are used, or they read an empty object.
 */
package com.mobile.myeye.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;

/**
 * One device config read and written as JSON; flip and mirror are hex strings ("0x00000001").
 * Fields not touched here are sent back as read.
 */
public class ImageConfig {
    private final String mName;
    private JSONObject mValue = new JSONObject();

    public ImageConfig(String cfgName) {
        mName = cfgName;
    }

    /** Returns the reply's Ret (100 = OK), or -1 when the config is missing. */
    public int onParse(String json) {
        JSONObject obj = JSON.parseObject(json);
        // Replaces the stored object entirely; it becomes null when the reply has no key of that
        // name.
        mValue = obj.getJSONObject(mName);
        // fastjson's getIntValue gives 0 when Ret is absent, so a reply without Ret is not read as
        // OK.
        return mValue == null ? -1 : obj.getIntValue("Ret");
    }

    public int getPictureFlip() {
        return G.getIntFromHex(mValue.getString("PictureFlip"));
    }

    public void setPictureFlip(int flip) {
        // Writes eight upper-case hex digits, for example 1 becomes "0x00000001".
        mValue.put("PictureFlip", String.format("0x%08X", flip));
    }

    public int getPicureMirror() {
        return G.getIntFromHex(mValue.getString("PictureMirror"));
    }

    public void setPicureMirror(int mirror) {
        mValue.put("PictureMirror", String.format("0x%08X", mirror));
    }

    public String getSendMsg() {
        JSONObject obj = new JSONObject();
        obj.put("Name", mName);
        obj.put("SessionID", "0x00000001");
        obj.put(mName, mValue);
        return obj.toJSONString();
    }
}
