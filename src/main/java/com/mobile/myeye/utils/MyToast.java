/*
 * Toast helper.
 */
package com.mobile.myeye.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {
    public static void makeTextShort(Context context, String text, boolean center) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Without center, the toast keeps the system's default position.
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
