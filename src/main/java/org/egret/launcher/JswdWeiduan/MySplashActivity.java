/*
 * Splash screen on a white background. When the splash stops, it opens MainActivity and then
 * finishes itself, so Back cannot return to it.
 */
package org.egret.launcher.JswdWeiduan;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class MySplashActivity extends SFOnlineSplashActivity {

    @Override
    public int getBackgroundColor() {

        //返回启动页的背景颜色
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {

        //启动 MainActivity 并关闭 SplashActivity
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }
}
