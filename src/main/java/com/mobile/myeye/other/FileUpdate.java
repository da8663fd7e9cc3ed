/*
 * Lazily created process-wide list of media file paths, each logged the first time it is added.
 * Image and video saves share one list and are told apart only in the log text.
 */
package com.mobile.myeye.other;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of snapshots and recordings saved in this run, and logs each new one.
 */
public class FileUpdate {
    private static FileUpdate sInstance;
    private final List<String> mFiles = new ArrayList<>();

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized FileUpdate getInstance() {
        if (sInstance == null) {
            sInstance = new FileUpdate();
        }
        return sInstance;
    }

    public void onUpdateVideoFile(int type, String path) {
        add("video", path);
    }

    public void onUpdateImageFile(int type, String path) {
        add("image", path);
    }

    /**
     * Synchronized, because callers on different threads share one list.
     */
    private synchronized void add(String kind, String path) {
        // A path that is already listed is neither added again nor logged again; the check is a
        // linear scan.
        if (!mFiles.contains(path)) {
            mFiles.add(path);
            Log.i("FileUpdate", kind + " saved: " + path);
        }
    }
}
