/*
 * Resolves the app's launcher activity through the package manager, runs it through its start-up
 * lifecycle under Robolectric, and draws the resulting window into a PNG file. The test has no
 * assertions: it fails only if start-up or drawing throws.
 */
package com.mobile.myeye;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (the Application from the manifest, then its launcher activity)
 * and saves a PNG of the first screen under target/screens. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns the launcher entry declared for this package;
        // info.activityInfo.name is its class name.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, post-create and resume and makes the window visible, as a
        // real launch does.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        File out = new File("target/screens/" + cls.getSimpleName() + ".png");
        save(activity, out);
        System.out.println("App started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + " -> " + cls.getName() + "; screenshot: " + out.getAbsolutePath());
    }

    static void save(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at a fixed 480 x 800 px, so the image
        // size does not depend on the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens relative to the working directory; the quality argument has no
        // effect on lossless PNG.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
