/*
 * The Application keeps itself in a static field during onCreate. It creates the snapshot and
 * video folders under the media path and publishes their absolute paths. It also tracks open
 * activities in the order they were added, so exit() can finish them all. getInstance() returns
 * null until onCreate has run.
 */
package com.mobile.myeye;

import android.app.Activity;
import android.app.Application;

import com.mobile.myeye.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class MyEyeApplication extends Application {
    public static String PATH_PHOTO;
    public static String PATH_VIDEO;

    private static MyEyeApplication sInstance;
    /**
     * BaseActivity adds each screen here in onCreate and removes it in onDestroy.
     */
    private final Set<Activity> mActivities = new LinkedHashSet<>();

    public static MyEyeApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        PATH_PHOTO = makeDir("snapshot");
        PATH_VIDEO = makeDir("video");
    }

    private String makeDir(String name) {
        File dir = new File(MyUtils.getMediaPath(this), name);
        // The result of mkdirs is ignored, so the path is published even if the folder could not
        // be created.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes every open activity. */
    public void exit() {
        // The loop walks a copy, so removeActivity calls made while screens finish cannot change
        // the set under the iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
