// Stand-in for the device SDK (com.lib.FunSDK): an in-process world of accounts, devices and media from /funsdk/world.json; no sockets.
package com.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class FunSDK {
    private static final String TAG = "FunSDK";
    /** Errors: wrong account name/password, name taken, address already registered, wrong code,
     *  wrong device password, unknown device, unsupported config/command/channel. */
    private static final int E_PWD = -604000, E_NAME_TAKEN = -213706, E_ADDR_USED = -213708, E_CODE = -604011,
            E_DEV_PWD = -11301, E_NO_DEV = -11307, E_NS = -11406;

    private static final Map<Integer, IFunSDKResult> users = new HashMap<>();
    private static final Map<Integer, Play> plays = new HashMap<>();
    private static final Map<Integer, String> talks = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String[]> localPwd = new HashMap<>();
    private static final Random random = new Random();
    private static int nextId = 1;
    private static Context app;
    private static JSONObject world;
    private static JSONObject account;
    private static JSONArray devList;
    private static String mode = "net";
    private static String dbPath;

    private static class Play {
        int h, user, chn, stream, speed, seq, volume;
        String dev, record;
        long clock;
        boolean paused, live;
        Runnable tick;
        SurfaceView view;
        final Map<Integer, Integer> attrs = new HashMap<>();
    }

    private FunSDK() {
    }

    // ---- plumbing ----

    private static JSONObject world() {
        if (world == null) {
            try (InputStream in = FunSDK.class.getResourceAsStream("/funsdk/world.json")) {
                world = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return world;
    }

    private static void later(Runnable r, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }

    /** Posts a reply to the object registered as h; the returned content can still be filled (sender) before delivery. */
    private static MsgContent send(final int h, final int what, final int arg1, final int arg2, String str, int seq, byte[] data, long delay) {
        final MsgContent ex = new MsgContent();
        ex.str = str;
        ex.seq = seq;
        ex.pData = data;
        later(() -> {
            IFunSDKResult r = users.get(h);
            if (r != null) {
                Message m = Message.obtain();
                m.what = what;
                m.arg1 = arg1;
                m.arg2 = arg2;
                r.OnFunSDKResult(m, ex);
            }
        }, delay);
        return ex;
    }

    private static JSONObject dev(String id) {
        return id == null ? null : world().getJSONObject("devices").getJSONObject(id);
    }

    private static JSONArray list() {
        if (devList == null) devList = new JSONArray();
        return devList;
    }

    private static JSONObject entry(String devId) {
        for (int i = 0; i < list().size(); i++) {
            if (list().getJSONObject(i).getString("id").equals(devId)) return list().getJSONObject(i);
        }
        return null;
    }

    private static JSONObject findAccount(String user) {
        JSONArray all = world().getJSONArray("accounts");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("user").equals(user)) return all.getJSONObject(i);
        }
        return null;
    }

    /** 0 when the device exists and the login the app holds for it (DevSetLocalPwd, else its list entry) is right. */
    private static int login(String devId) {
        JSONObject d = dev(devId);
        if (d == null) return E_NO_DEV;
        JSONObject e = entry(devId);
        String[] up = localPwd.get(devId);
        if (up == null) up = new String[]{e == null ? "admin" : e.getString("user"), e == null ? "" : e.getString("pwd")};
        return d.getString("user").equals(up[0]) && d.getString("pwd").equals(up[1]) ? 0 : E_DEV_PWD;
    }

    private static JSONObject cfg(JSONObject d) {
        return d.getJSONObject("cfg");
    }

    private static int chnCount(JSONObject d) {
        return cfg(d).getJSONObject("SystemInfo").getIntValue("ChannelNum");
    }

    private static byte[] envelope(String name, Object value) {
        JSONObject o = new JSONObject();
        o.put("Name", name);
        o.put("Ret", 100);
        o.put("SessionID", "0x00000001");
        o.put(name, value);
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    private static boolean write(String path, byte[] data) {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void saveDb() {
        if (!"net".equals(mode) && dbPath != null) write(dbPath, list().toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static SDBDeviceInfo sdb(JSONObject e) {
        SDBDeviceInfo i = new SDBDeviceInfo();
        JSONObject d = dev(e.getString("id"));
        G.SetValue(i.st_0_Devmac, e.getString("id"));
        G.SetValue(i.st_1_Devname, e.containsKey("name") || d == null ? e.getString("name") : d.getString("name"));
        G.SetValue(i.st_4_loginName, e.getString("user"));
        G.SetValue(i.st_5_loginPsw, e.getString("pwd"));
        i.st_3_nPort = i.st_6_nDMZTcpPort = e.getIntValue("port");
        return i;
    }

    // ---- registration, init, accounts ----

    public static String TS(String key) {
        return key;
    }

    /** Registers a reply target. A new Application (a fresh app process, e.g. a new test) starts from the data file again. */
    public static int RegUser(IFunSDKResult obj) {
        if (obj instanceof Context && ((Context) obj).getApplicationContext() != app) {
            app = ((Context) obj).getApplicationContext();
            world = account = null;
            devList = null;
            mode = "net";
            users.clear();
            plays.clear();
            talks.clear();
            codes.clear();
            localPwd.clear();
        }
        users.put(nextId, obj);
        return nextId++;
    }

    public static void UnRegUser(int hUser) {
        users.remove(hUser);
    }

    public static void MyInitNetSDK() {
        world();
        Log.i(TAG, "init");
    }

    public static void SysInitNet(String servers, int port) {
        mode = "net";
        devList = account == null ? null : account.getJSONArray("devices");
        Log.i(TAG, "net mode " + servers + ":" + port);
    }

    public static void SysInitLocal(String db) {
        initDb("local", db);
    }

    public static void SysInitAsAPModle(String db) {
        initDb("ap", db);
    }

    private static void initDb(String m, String db) {
        mode = m;
        dbPath = db;
        try {
            devList = JSON.parseArray(new String(Files.readAllBytes(new File(db).toPath()), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            devList = new JSONArray();
        }
        Log.i(TAG, m + " mode " + db);
    }

    public static void SysGetDevList(int hUser, String user, String pwd, int seq) {
        int id = 0;
        if ("net".equals(mode)) {
            JSONObject a = findAccount(user);
            if (a == null || !a.getString("pwd").equals(pwd)) {
                send(hUser, 5000, E_PWD, 0, user, seq, null, 0);
                return;
            }
            account = a;
            devList = a.getJSONArray("devices");
            id = a.getIntValue("id");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < list().size(); i++) out.writeBytes(G.ObjToBytes(sdb(list().getJSONObject(i))));
        send(hUser, 5000, id, 0, user, seq, out.toByteArray(), 0);
    }

    public static void SysAddDevice(int hUser, byte[] devInfo, String a, String b, int seq) {
        putDevice(hUser, 5004, devInfo, false, seq);
    }

    public static void SysChangeDevInfo(int hUser, byte[] devInfo, String a, String b, int seq) {
        putDevice(hUser, 5005, devInfo, true, seq);
    }

    private static void putDevice(int hUser, int what, byte[] data, boolean mustExist, int seq) {
        SDBDeviceInfo i = new SDBDeviceInfo();
        G.BytesToObj(i, data);
        String id = G.ToString(i.st_0_Devmac);
        JSONObject old = entry(id);
        int err = dev(id) == null || mustExist && old == null ? E_NO_DEV : 0;
        if (err == 0) {
            JSONObject e = new JSONObject();
            e.put("id", id);
            e.put("name", G.ToString(i.st_1_Devname));
            e.put("user", G.ToString(i.st_4_loginName));
            e.put("pwd", G.ToString(i.st_5_loginPsw));
            e.put("port", i.st_6_nDMZTcpPort);
            list().remove(old);
            list().add(e);
            saveDb();
        }
        send(hUser, what, err, 0, id, seq, null, 0);
    }

    public static void SysSendPhoneMsg(int hUser, String user, String phone, int seq) {
        sendCode(hUser, 5010, phone, seq);
    }

    public static void SysSendEmailCode(int hUser, String email, int seq) {
        sendCode(hUser, 5041, email, seq);
    }

    private static void sendCode(int hUser, int what, String addr, int seq) {
        int err = 0;
        JSONArray all = world().getJSONArray("accounts");
        for (int i = 0; i < all.size(); i++) {
            if (addr.equals(all.getJSONObject(i).getString("phone")) || addr.equals(all.getJSONObject(i).getString("email"))) err = E_ADDR_USED;
        }
        if (err == 0) {
            String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
            codes.put(addr, code);
            Log.i(TAG, "code for " + addr + ": " + code);
        }
        send(hUser, what, err, 0, addr, seq, null, 0);
    }

    public static void SysCheckUserRegiste(int hUser, String userName, int seq) {
        send(hUser, 5046, findAccount(userName) != null ? E_NAME_TAKEN : 0, 0, userName, seq, null, 0);
    }

    public static void SysRegUserToXM(int hUser, String user, String pwd, String code, String phone, int seq) {
        register(hUser, 5011, user, pwd, "phone", phone, code, seq);
    }

    public static void SysRegisteByEmail(int hUser, String user, String pwd, String email, String code, int seq) {
        register(hUser, 5042, user, pwd, "email", email, code, seq);
    }

    /** The code must be the one last sent to addr, unless code and addr are both empty (the app's skip path). */
    private static void register(int hUser, int what, String user, String pwd, String key, String addr, String code, int seq) {
        int err = findAccount(user) != null ? E_NAME_TAKEN
                : code.isEmpty() && addr.isEmpty() || code.equals(codes.get(addr)) ? 0 : E_CODE;
        if (err == 0) {
            JSONArray all = world().getJSONArray("accounts");
            int id = 1000;
            for (int i = 0; i < all.size(); i++) id = Math.max(id, all.getJSONObject(i).getIntValue("id"));
            JSONObject a = new JSONObject();
            a.put("id", id + 1);
            a.put("user", user);
            a.put("pwd", pwd);
            a.put(key, addr);
            a.put("devices", new JSONArray());
            all.add(a);
            codes.remove(addr);
        }
        send(hUser, what, err, 0, user, seq, null, 0);
    }

    public static void SysPswChange(int hUser, String user, String oldPwd, String newPwd, int seq) {
        changePwd(hUser, 5003, user, oldPwd, newPwd, seq);
    }

    public static void SysEditPwdXM(int hUser, String user, String oldPwd, String newPwd, int seq) {
        changePwd(hUser, 5013, user, oldPwd, newPwd, seq);
    }

    private static void changePwd(int hUser, int what, String user, String oldPwd, String newPwd, int seq) {
        JSONObject a = findAccount(user);
        int err = a == null || !a.getString("pwd").equals(oldPwd) ? E_PWD : 0;
        if (err == 0) a.put("pwd", newPwd);
        send(hUser, what, err, 0, user, seq, null, 0);
    }

    public static int ToTimeType(int[] t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
        return (int) (c.getTimeInMillis() / 1000);
    }

    // ---- devices ----

    public static void DevSetLocalPwd(String devId, String user, String pwd) {
        localPwd.put(devId, new String[]{user, pwd});
    }

    public static void DevGetConfigByJson(int hUser, String devId, String cfgName, int bufSize, int chn, int timeoutMs, int seq) {
        int err = login(devId);
        JSONObject d = dev(devId);
        Object v = err != 0 ? null : cfg(d).containsKey(cfgName + "#" + chn) ? cfg(d).get(cfgName + "#" + chn) : cfg(d).get(cfgName);
        if (err == 0 && v == null) err = E_NS;
        byte[] data = err != 0 ? null : envelope(cfgName, v);
        send(hUser, 5128, err != 0 ? err : data.length, d == null ? 0 : d.getIntValue("conn"), cfgName, seq, data, 0);
    }

    public static void DevSetConfigByJson(int hUser, String devId, String cfgName, String json, int chn, int timeoutMs, int seq) {
        int err = login(devId);
        if (err == 0) {
            try {
                Object v = JSON.parseObject(json).get(cfgName);
                if (v == null) {
                    err = E_NS;
                } else if ("OPTimeSetting".equals(cfgName)) {
                    Date t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(v.toString());
                    dev(devId).put("clockOffset", Math.round((t.getTime() - System.currentTimeMillis()) / 1000.0));
                } else {
                    cfg(dev(devId)).put(chn >= 0 ? cfgName + "#" + chn : cfgName, v);
                }
            } catch (Exception e) {
                err = E_NS;
            }
        }
        send(hUser, 5129, err, 0, cfgName, seq, null, 0);
    }

    public static void DevCmdGeneral(int hUser, String devId, int cmdId, String cmdName, int chn, int timeoutMs, byte[] data, int len, int seq) {
        int err = login(devId);
        if (err == 0 && !"OPTimeQuery".equals(cmdName)) err = E_NS;
        byte[] out = err != 0 ? null : envelope(cmdName, fmt(System.currentTimeMillis() + dev(devId).getLongValue("clockOffset") * 1000));
        send(hUser, 5131, err != 0 ? err : out.length, 0, cmdName, seq, out, 0);
    }

    public static void DevGetChnName(int hUser, String devId, String user, String pwd, int seq) {
        int err = login(devId);
        int n = err != 0 ? 0 : chnCount(dev(devId));
        SDK_ChannelNameConfigAll c = new SDK_ChannelNameConfigAll();
        JSONArray names = err != 0 ? null : dev(devId).getJSONArray("chnNames");
        for (int i = 0; i < n; i++) {
            G.SetValue(c.st_0_channelTitle[i], names != null && i < names.size() ? names.getString(i) : "CAM0" + (i + 1));
        }
        c.nChnCount = n;
        send(hUser, 5100, err != 0 ? err : n, 0, devId, seq, err != 0 ? null : G.ObjToBytes(c), 0);
    }

    public static void DevCheckUpgrade(int hUser, String devId, int seq) {
        int err = login(devId);
        send(hUser, 5125, err != 0 ? err : dev(devId).containsKey("upgrade") ? 1 : 0, 0, devId, seq, null, 0);
    }

    /** Reports progress (5126, arg2 1) every 200 ms, then installs the waiting version and reports arg2 2. */
    public static void DevStartUpgrade(final int hUser, final String devId, final int seq) {
        int err = login(devId);
        if (err == 0 && !dev(devId).containsKey("upgrade")) err = E_NS;
        if (err != 0) {
            send(hUser, 5126, err, 0, devId, seq, null, 0);
            return;
        }
        for (int p = 0; p <= 100; p += 20) send(hUser, 5126, p, 1, devId, seq, null, 200L * (p / 20 + 1));
        later(() -> {
            JSONObject d = dev(devId);
            cfg(d).getJSONObject("SystemInfo").put("SoftWareVersion", d.remove("upgrade"));
            Log.i(TAG, "upgraded " + devId);
            send(hUser, 5126, 100, 2, devId, seq, null, 0);
        }, 1400);
    }

    public static int DevIsSearched(String devId, byte[] buf) {
        JSONObject d = dev(devId);
        return d != null && d.getBooleanValue("lan") ? 1 : 0;
    }

    /**
     * This stub only logs the command and sends nothing to a camera; the device SDK moves the
     * device's pan, tilt or zoom.
     */
    public static void DevPTZControl(int hUser, String devId, int chn, int cmd, boolean stop, int speed) {
        Log.i(TAG, "PTZ " + devId + " " + chn + " " + cmd + " " + (stop ? "stop" : "start"));
    }

    /**
     * This stub only hands out a handle and logs it; no audio is captured or exchanged with the
     * device, unlike the device SDK's voice talk.
     */
    public static int DevStarTalk(int hUser, String devId, int seq) {
        talks.put(nextId, devId);
        Log.i(TAG, "talk start " + devId);
        return nextId++;
    }

    public static void DevStopTalk(int hTalk) {
        Log.i(TAG, "talk stop " + talks.remove(hTalk));
    }

    /**
     * Only logs the talk direction here; no audio is sent or received.
     */
    public static void DevTalkSend(int hTalk, boolean speaking) {
        Log.i(TAG, "talk " + talks.get(hTalk) + (speaking ? " speaking" : " listening"));
    }

    /** 5160: arg1 = recorded minutes of that channel and day; pData = 720 bytes, minute m in byte m/2 (low nibble even m). */
    public static void DevFindFileByTime(int hUser, String devId, byte[] findInfo, int timeoutMs, int seq) {
        H264_DVR_FINDINFO f = new H264_DVR_FINDINFO();
        G.BytesToObj(f, findInfo);
        int err = login(devId);
        byte[] map = new byte[720];
        int n = 0;
        try {
            if (err == 0 && (f.st_0_nChannelN0 < 0 || f.st_0_nChannelN0 >= chnCount(dev(devId)))) err = E_NS;
            long day = LocalDate.of(f.st_2_startTime.st_0_dwYear, f.st_2_startTime.st_1_dwMonth, f.st_2_startTime.st_2_dwDay).toEpochDay()
                    - LocalDate.now().toEpochDay();
            JSONArray recs = err != 0 ? new JSONArray() : dev(devId).getJSONArray("records");
            for (int i = 0; i < recs.size(); i++) {
                JSONObject r = recs.getJSONObject(i);
                if (r.getIntValue("chn") != f.st_0_nChannelN0 || r.getLongValue("dayOffset") != day) continue;
                int type = r.getIntValue("type") & 0xF;
                for (int m = minute(r.getString("start")); m < minute(r.getString("end")) && m < 1440; m++) {
                    int shift = m % 2 == 0 ? 0 : 4;
                    if ((map[m / 2] >> shift & 0xF) == 0) n++;
                    map[m / 2] = (byte) (map[m / 2] & ~(0xF << shift) | type << shift);
                }
            }
        } catch (RuntimeException e) {
            err = E_NS;
        }
        send(hUser, 5160, err != 0 ? err : n, 0, devId, seq, err != 0 ? null : map, 0);
    }

    private static int minute(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    // ---- media ----

    public static int MediaRealPlay(int hUser, String devId, int chn, int streamType, SurfaceView view, int seq) {
        // This stub decodes no video and draws nothing into the view; it only posts the callback
        // messages that play() schedules, whereas the device SDK renders the stream there.
        return play(hUser, devId, chn, streamType, -1, view, seq);
    }

    public static int MediaNetRecordPlayByTime(int hUser, String devId, int chn, int streamType, int startAbsTime, SurfaceView view, int seq) {
        return play(hUser, devId, chn, streamType, startAbsTime * 1000L, view, seq);
    }

    /** Live play when clock < 0, else record play from that time (ms). */
    private static int play(int hUser, String devId, int chn, int stream, long clock, SurfaceView view, int seq) {
        Play p = new Play();
        p.h = nextId++;
        p.user = hUser;
        p.dev = devId;
        p.chn = chn;
        p.stream = stream;
        p.clock = clock;
        p.live = clock < 0;
        p.view = view;
        p.seq = seq;
        plays.put(p.h, p);
        int err = login(devId);
        Log.i(TAG, (clock < 0 ? "live " : "record ") + devId + " " + chn + " stream " + stream + " -> " + p.h + " " + err);
        if (err == E_DEV_PWD) {
            send(hUser, 5508, err, 0, devId, seq, null, 0).sender = p.h;
            return p.h;
        }
        JSONObject d = dev(devId);
        if (err == 0 && (chn < 0 || chn >= chnCount(d))) err = E_NS;
        send(hUser, 5501, err, 0, devId, seq, null, 0).sender = p.h;
        if (err != 0) return p.h;
        send(hUser, 5513, 0, 0, devId, seq, null, 0).sender = p.h;
        send(hUser, 5514, 0, 0, devId, seq, null, 0).sender = p.h;
        JSONObject fe = d.getJSONObject("fisheye");
        if (fe != null) {
            int type = fe.getIntValue("frameType");
            Object frame = type == 3 ? new SDK_FishEyeFrameHW() : type == 4 ? new SDK_FishEyeFrameSW() : new SDK_FishEyeFrameCM();
            for (String k : fe.keySet()) {
                try {
                    frame.getClass().getField(k).setInt(frame, fe.getIntValue(k));
                } catch (ReflectiveOperationException ignored) {
                }
            }
            byte[] body = G.ObjToBytes(frame);
            ByteBuffer b = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(type).putInt(body.length).put(body);
            send(hUser, 5526, 0, type, devId, seq, b.array(), 0).sender = p.h;
        }
        tick(p);
        return p.h;
    }

    /** While a play runs (not paused or stopped): 5508 every second with the device's clock (live) or
     *  the record's clock advanced by 2^speed seconds. */
    private static void tick(final Play p) {
        p.tick = new Runnable() {
            @Override
            public void run() {
                if (p.tick != this || p.paused || plays.get(p.h) != p) return;
                p.clock = p.live ? System.currentTimeMillis() + dev(p.dev).getLongValue("clockOffset") * 1000
                        : p.clock + (long) (1000 * Math.pow(2, p.speed));
                send(p.user, 5508, 0, 0, fmt(p.clock), p.seq, null, 0).sender = p.h;
                later(this, 1000);
            }
        };
        later(p.tick, 1000);
    }

    public static void MediaSeekToTime(int hPlayer, int secondsOfDay, int absTime, int seq) {
        Play p = plays.get(hPlayer);
        if (p == null) return;
        p.clock = absTime * 1000L;
        send(p.user, 5505, 0, 0, p.dev, seq, null, 0).sender = hPlayer;
    }

    public static void MediaSetPlaySpeed(int hPlayer, int level, int seq) {
        Play p = plays.get(hPlayer);
        if (p != null) p.speed = Math.max(-3, Math.min(3, level));
    }

    public static void MediaPause(int hPlayer, int bPause, int seq) {
        Play p = plays.get(hPlayer);
        if (p == null) return;
        p.paused = bPause == 1;
        if (!p.paused) tick(p);
    }

    public static void MediaStop(int hPlayer) {
        Play p = plays.remove(hPlayer);
        if (p != null) Log.i(TAG, "stop " + p.dev + " " + p.chn + " " + hPlayer);
    }

    /**
     * Only stores and logs the volume in this stub; no sound is played.
     */
    public static void MediaSetSound(int hPlayer, int volume, int seq) {
        Play p = plays.get(hPlayer);
        if (p != null) p.volume = volume;
        Log.i(TAG, "sound " + hPlayer + " " + volume);
    }

    /**
     * This stub writes a plain gray 64 by 36 JPEG instead of a frame taken from the stream.
     */
    public static void MediaSnapImage(int hPlayer, String path, int seq) {
        Play p = plays.get(hPlayer);
        if (p == null) return;
        Bitmap bmp = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        send(p.user, 5507, write(path, out.toByteArray()) ? 0 : -1, 0, path, seq, null, 0).sender = hPlayer;
    }

    /** Writes a placeholder MP4 header at once; the file is answered by MediaStopRecord (5506; seq 1 discards it). */
    public static void MediaStartRecord(int hPlayer, String mp4Path, int seq) {
        Play p = plays.get(hPlayer);
        if (p == null) return;
        p.record = mp4Path;
        write(mp4Path, "\0\0\0\030ftypisom\0\0\002\0isommp41".getBytes(StandardCharsets.ISO_8859_1));
    }

    public static void MediaStopRecord(int hPlayer, int seq) {
        Play p = plays.get(hPlayer);
        if (p == null || p.record == null) return;
        String path = p.record;
        p.record = null;
        if (seq == 1) new File(path).delete();
        send(p.user, 5506, seq == 1 || new File(path).exists() ? 0 : -1, 0, path, seq, null, 0).sender = hPlayer;
    }

    public static void SetIntAttr(int hPlayer, int attr, int value) {
        Play p = plays.get(hPlayer);
        if (p != null) p.attrs.put(attr, value);
    }

    /**
     * Only stores the view in this stub; nothing is ever drawn into it.
     */
    public static void MediaSetPlayView(int hPlayer, SurfaceView view, int seq) {
        Play p = plays.get(hPlayer);
        if (p != null) p.view = view;
    }
}
