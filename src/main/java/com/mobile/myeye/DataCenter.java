/*
 * A singleton shared by every screen. It decodes the device list from the SysGetDevList bytes one
 * struct at a time and finds devices by their st_0_Devmac string. It creates a DeviceInfo per
 * device id on the first lookup. It also holds the device and channel in use, which screens set
 * directly, and the ids for which a password error has been shown.
 */
package com.mobile.myeye;

import android.content.Context;

import com.basic.G;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.myeye.utils.SPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Application-wide model: the logged-in account's devices, the device and channel in use, and the
 * login type (0 none, 1 cloud, 2 local, 3 direct AP).
 */
public class DataCenter {
    /**
     * Created eagerly when the class loads. The field is public and non-final, so Instance()
     * returns whatever was last assigned here.
     */
    public static DataCenter s_instance = new DataCenter();

    public String strOptDevID;
    public int nOptChannel;
    public boolean misSingle;
    public List<Boolean> mFileMap = new ArrayList<>(); // index = minute of day, filled by playback

    private int mLoginSType;
    private final List<SDBDeviceInfo> mDevList = new ArrayList<>();
    private final Map<String, DeviceInfo> mDevInfos = new HashMap<>();
    private final Set<String> mShowErrorPwd = new HashSet<>();

    public static DataCenter Instance() {
        return s_instance;
    }

    public void setmLoginSType(int type) {
        mLoginSType = type;
    }

    public int getmLoginSType() {
        return mLoginSType;
    }

    public void UpdateData(SDBDeviceInfo[] list, int count) {
        mDevList.clear();
        // Replaces the whole list. count must not exceed list.length, or subList throws; array
        // entries past count are dropped.
        mDevList.addAll(Arrays.asList(list).subList(0, count));
    }

    /** The SysGetDevList reply: SDBDeviceInfo structs one after another. */
    public void UpdateData(byte[] data) {
        // The record size comes from a fresh struct. If one struct took 100 bytes, a 250-byte
        // reply would give 2 devices, and the trailing 50 bytes would be ignored.
        int size = G.Sizeof(new SDBDeviceInfo());
        // Null data gives zero devices, so the stored list ends up empty.
        int count = data == null ? 0 : data.length / size;
        SDBDeviceInfo[] list = new SDBDeviceInfo[count];
        for (int i = 0; i < count; i++) {
            list[i] = new SDBDeviceInfo();
            G.BytesToObj(list[i], Arrays.copyOfRange(data, i * size, (i + 1) * size));
        }
        UpdateData(list, count);
    }

    public SDK_ChannelNameConfigAll ChannelNameConfigAll(byte[] data) {
        // Always returns a struct. With null data it is the freshly constructed default rather
        // than null.
        SDK_ChannelNameConfigAll channel = new SDK_ChannelNameConfigAll();
        if (data != null) {
            G.BytesToObj(channel, data);
        }
        return channel;
    }

    public List<SDBDeviceInfo> GetDevList() {
        return mDevList;
    }

    public SDBDeviceInfo getCurrentSDBDeviceInfo(int index) {
        // index is a position in GetDevList order; an index outside the list throws.
        return mDevList.get(index);
    }

    public SDBDeviceInfo GetDBDeviceInfo(String devId) {
        for (SDBDeviceInfo info : mDevList) {
            // Returns the first device whose st_0_Devmac text equals devId, or null when none
            // does.
            if (G.ToString(info.st_0_Devmac).equals(devId)) {
                return info;
            }
        }
        return null;
    }

    public void UpdateDeviceInfo(String devId, H264_DVR_DEVICEINFO info, int netType) {
        // GetDevInfo creates the entry when it is absent, so this never hits a null entry and can
        // record a device before anything else is known about it.
        DeviceInfo dev = GetDevInfo(devId);
        dev.info = info;
        dev.netType = netType;
    }

    public DeviceInfo GetDevInfo(String devId) {
        DeviceInfo dev = mDevInfos.get(devId);
        // HashMap accepts a null key, so calling GetDevInfo() before strOptDevID is set creates
        // and returns an entry stored under null.
        if (dev == null) {
            dev = new DeviceInfo(devId);
            mDevInfos.put(devId, dev);
        }
        return dev;
    }

    public DeviceInfo GetDevInfo() {
        return GetDevInfo(strOptDevID);
    }

    public void clearShowErrorPwd() {
        mShowErrorPwd.clear();
    }

    public boolean isOnShowErrorPwd(String devId) {
        return mShowErrorPwd.contains(devId);
    }

    public void addShowErrorPwd(String devId) {
        mShowErrorPwd.add(devId);
    }

    /** Whether the device in use has reported fisheye frames (saved by the player). */
    public boolean isFishEye(Context context) {
        // The flag is stored per device under "is_fish" plus the device id, and reads as false
        // until it has been saved.
        return SPUtil.getInstance(context).getSettingParam("is_fish" + strOptDevID, false);
    }
}
