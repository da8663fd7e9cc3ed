/*
 * Singleton around the system WifiManager, used to scan for camera access points and join one.
 * Configs are built with CreateWifiInfo, looked up with IsExsits, and joined with addNetwork.
 */
package com.mobile.myeye.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/** Android's WifiManager for the direct (camera access point) login. */
public class MyWifiManager {
    private static MyWifiManager sInstance;
    private final Context mContext;
    private final WifiManager mWifi;

    private MyWifiManager(Context context) {
        mContext = context;
        mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static MyWifiManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // It holds the application context and is rebuilt only if that context is a different
        // object.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new MyWifiManager(app);
        }
        return sInstance;
    }

    public boolean isWifiConnect() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public void openWifi() {
        if (!mWifi.isWifiEnabled()) {
            mWifi.setWifiEnabled(true);
        }
    }

    public WifiInfo getWifiInfo() {
        return mWifi.getConnectionInfo();
    }

    public void startScan(int type) {
        mWifi.startScan();
    }

    public List<ScanResult> getWifiList() {
        return mWifi.getScanResults();
    }

    /** type: 1 open, 2 WEP, 3 WPA/WPA2. */
    public WifiConfiguration CreateWifiInfo(String ssid, String pwd, int type) {
        WifiConfiguration cfg = new WifiConfiguration();
        // The system expects SSIDs and keys in double quotes; IsExsits accepts both forms for this
        // reason.
        cfg.SSID = "\"" + ssid + "\"";
        // Any type other than 2 or 3 is treated as an open network.
        if (type == 3) {
            cfg.preSharedKey = "\"" + pwd + "\"";
            cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (type == 2) {
            cfg.wepKeys[0] = "\"" + pwd + "\"";
            cfg.wepTxKeyIndex = 0;
            cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            cfg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return cfg;
    }

    /** Adds (or updates) the network and joins it. */
    public boolean addNetwork(WifiConfiguration cfg) {
        // A config that carries a non-negative id, such as one from IsExsits, is enabled directly;
        // otherwise it is added first, and a negative result means failure.
        int netId = cfg.networkId >= 0 ? cfg.networkId : mWifi.addNetwork(cfg);
        // true asks the system to prefer this network over the others while joining.
        return netId >= 0 && mWifi.enableNetwork(netId, true);
    }

    /** The saved network of that SSID (quoted or not), or null. */
    public WifiConfiguration IsExsits(String ssid) {
        List<WifiConfiguration> list = mWifi.getConfiguredNetworks();
        // The list can be null, for example while Wi-Fi is off, so it is checked.
        if (list != null) {
            for (WifiConfiguration cfg : list) {
                if (cfg.SSID != null && (cfg.SSID.equals(ssid) || cfg.SSID.equals("\"" + ssid + "\""))) {
                    return cfg;
                }
            }
        }
        return null;
    }
}
