/*
 * Static helpers for the activities. One reads a string from the application's manifest meta-data,
 * and two set system UI flags that hide the navigation bar. MainActivity calls hideNavigation on
 * create and resume, and hideNavigationKeys whenever it gains window focus.
 */
package org.egret.launcher.JswdWeiduan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@SuppressLint("InlinedApi")
public class Utils {
    public static String getMetaData(Activity context, String tag) {

        String s = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the key is absent. A NameNotFoundException is
            // only printed, and null is returned.
            s = appInfo.metaData.getString(tag);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static void hideNavigation(Activity act) {

        Window _window = act.getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        // The flags are written through the window's layout params rather than the decor view.
        // They replace whatever systemUiVisibility value the params held before.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        _window.setAttributes(params);
    }


    @SuppressLint("InlinedApi")
    public static void hideNavigationKeys(Activity act) {

        Window _window = act.getWindow();

        //隐藏导航栏
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN;

        // From KitKat (API 19) on, the sticky immersive flag lets swiped-in bars hide again by
        // themselves. Older versions get low profile instead, which only dims the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {

            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        _window.getDecorView().setSystemUiVisibility(uiOptions);
    }

}
