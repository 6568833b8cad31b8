/*
 * Hosts the game runtime in a full-screen activity and links it to the SFOnline SDK for login,
 * exit and lifecycle events. onCreate starts the SDK, attaches the launcher's views to rootLayout,
 * registers the named external interfaces and a progress callback, and then loads the runtime by
 * token. The progress callback starts the runtime when the game begins loading, and reloads after
 * one second when a retry is reported. A script call to "login" starts the SDK login, and a
 * successful result goes back as JSON through the same interface. Lifecycle methods forward to the
 * matching SFOnlineHelper call, and a full wake lock is held from onResume to onPause.
 */
package org.egret.launcher.JswdWeiduan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.legu.jsgj.R;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NativeActivity {
    /**
     * Key given to launcher.loadRuntime, both at startup and on every retry from the progress
     * callback.
     */
    private final String token = "YOUR_EGRET_RUNTIME_TOKEN";

    private final boolean showFPS = false;
    private FrameLayout rootLayout = null;
    /**
     * Built with no looper argument, so it posts to the thread that creates the activity; it
     * delays the runtime reload by 1000 ms.
     */
    private Handler handler = new Handler();
    private PowerManager powerManager = null;
    /**
     * Created in onCreate, acquired in each onResume and released in each onPause, so acquires and
     * releases stay paired across the lifecycle.
     */
    private PowerManager.WakeLock wakeLock = null;

    private String leguChannel = null;

    //监听器配置，须在loadRuntime前调用
    private void setExternalInterfaces() {
        //登录接口：设置登录监听并调用SDK登录
        launcher.setExternalInterface("login", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {

                // The listener is set again on every "login" call before SFOnlineHelper.login
                // runs, so the callbacks of that attempt reach this activity. The incoming
                // argument s is not read.
                SFOnlineHelper.setLoginListener(MainActivity.this, new SFOnlineLoginListener() {
                    @Override
                    public void onLoginFailed(String s, Object o) {
                        Log.e("MainActivity", "onLoginFailed");

                    }

                    @Override
                    public void onLoginSuccess(SFOnlineUser sfOnlineUser, Object o) {

                        // Payload sent to the script:
                        // {"data":{"name","token","yijie":"0","state":"1"},"leguChannel":…,"sdkname":"legu","channelId":"888888"}.
                        JSONObject userInfo = new JSONObject();
                        JSONObject result = new JSONObject();
                        try {
                            userInfo.put("name", sfOnlineUser.getUserName());
                            userInfo.put("token", sfOnlineUser.getToken());
                            userInfo.put("yijie", "0");
                            userInfo.put("state", "1");
                            result.put("data", userInfo);
                            // When the meta-data tag is absent, getMetaData returns null, and
                            // org.json's put with a null value leaves the "leguChannel" key out
                            // instead of writing null.
                            result.put("leguChannel", Utils.getMetaData(MainActivity.this, "leguChannel"));
                            result.put("sdkname", "legu");
                            result.put("channelId", "888888");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The reply uses the same interface name the script called, so the
                        // script's "login" handler receives the user data as a JSON string.
                        launcher.callExternalInterface("login", result.toString());
                        Log.e("MainActivity", "onLoginSuccess");
                    }

                    @Override
                    public void onLogout(Object o) {
                        Log.e("MainActivity", "onLogout");

                    }
                });
                SFOnlineHelper.login(MainActivity.this, "login");
            }
        });

        launcher.setExternalInterface("exit", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String s) {
                Log.e("MainActivity", "exit");
            }
        });

        launcher.setExternalInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    @SuppressLint({"InvalidWakeLockTag", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before findViewById, or rootLayout would be null when it is
        // handed to launcher.initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utils.hideNavigation(this);
        rootLayout = findViewById(R.id.rootLayout);
        Log.e("MainActivity", getPackageName());
        // The SDK initialization result is only logged. Nothing waits for it before the runtime
        // starts loading.
        SFOnlineHelper.onCreate(this, new SFOnlineInitListener() {
            @Override
            public void onResponse(String s, String s1) {
                Log.e("MainActivity", s + s1);

            }
        });
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here. FULL_WAKE_LOCK keeps the screen on at full brightness
        // while it is held.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "My Lock");
        /*
         * 自动加载Runtime和游戏异常的错误处理回调，可自行实现，仅供参考
         * */
        //创建native与runtime间的通信桥梁对象，注意，initViews和callExternalInterface的时机，必须是loadRuntime前
        launcher.initViews(rootLayout);
        //设置外部接口监听，句柄可在loadRuntime完成中使用
        setExternalInterfaces();
        //关闭loading界面是runtime就执行启动，还是需要你主动执行launcher.startRuntime()，因为你可以在调用startRunime前做些游戏初始化(比如native与runtime外部接口的初始化配置)
        launcher.closeLoadingViewAutomatically = 1;
        //启动时清理缓存，仅测试时可开启
        launcher.clearGameCache = 0;
        //日志级别
        launcher.logLevel = 2;
        //runtime加载过程的进度回调 可以在这里改变loading界面
        progressCallback = new NativeCallback() {
            @Override
            public void onCallback(String type, int data) {
                // Only two stages cause an action here: a retry request schedules a reload, and
                // the game-loading stage starts the runtime. The other listed stages, and any
                // unlisted type, are ignored.
                switch (type) {
                    case "requestingRuntime":
                        break;
                    case "retryRequestingRuntime":
                        // The reload repeats after 1000 ms with the same token, and again each
                        // time "retryRequestingRuntime" is reported.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                launcher.loadRuntime(token);
                            }
                        }, 1000);
                        break;
                    case "loadingRuntime":
                        break;
                    case "loadRuntimeFailed":
                        break;
                    case "loadingGame":
                        // Starts the runtime when the loading-game stage is reported. No other
                        // stage in this switch calls startRuntime.
                        launcher.startRuntime(false);
                        break;
                    case "gameStarted":
                        break;
                }
            }
        };
        //开始加载引擎,只需要加载引擎的token即可
        launcher.loadRuntime(token);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SFOnlineHelper.onDestroy(this);
        Log.e("MainActivity", "onDestroy");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as true, so the Back key is always consumed. The SDK exit flow below decides
        // whether the app closes, and the default Back handling never runs for this key.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SFOnlineHelper.exit(this, new SFOnlineExitListener() {
                @Override
                public void onNoExiterProvide() {
                    // Runs when the SDK offers no exit screen of its own. Confirming finishes the
                    // activity and ends the process with System.exit(0). Cancelling does nothing,
                    // so the game keeps running.
                    new AlertDialog.Builder(MainActivity.this).setMessage("您确定要退出游戏吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MainActivity.this.finish();
                            System.exit(0);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }

                @Override
                public void onSDKExit(boolean b) {
                    // The process ends only when the SDK reports true. False leaves the game
                    // running.
                    if (b) {
                        System.exit(0);
                    }
                }
            });
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        SFOnlineHelper.onPause(this);
        // Matches the acquire in onResume, so the screen lock is not held while the activity is
        // paused.
        wakeLock.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only the first entry of grantResults is checked. An
        // empty array counts as denied.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("onRequestPermissions", "权限被接受了");
                } else {

                    Log.e("onRequestPermissions", "权限被拒绝了");
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SFOnlineHelper.onRestart(this);
    }

    @SuppressLint("WakelockTimeout")
    @Override
    protected void onResume() {
        super.onResume();
        SFOnlineHelper.onResume(this);
        // Acquired without a timeout, so it stays held until onPause releases it.
        wakeLock.acquire();
        Utils.hideNavigation(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SFOnlineHelper.onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus returns, the fuller set of flags from hideNavigationKeys is applied
        // again, including the sticky immersive flag.
        if (hasFocus) {
            Utils.hideNavigationKeys(this);
        }
    }
}
