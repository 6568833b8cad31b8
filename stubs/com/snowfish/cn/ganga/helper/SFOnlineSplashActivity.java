// Stand-in for the SFOnline SDK's splash screen (served by no registry): a plain full-screen view
// in the subclass's background colour, then onSplashStop() once after a short delay.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class SFOnlineSplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1000;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_MILLIS);
    }
}
