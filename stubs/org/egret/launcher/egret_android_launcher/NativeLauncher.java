// Stand-in for the Egret launcher and runtime (an engine that no registry serves): it downloads
// nothing and runs no game. It reports the loading stages to the activity's progressCallback on
// the main looper, and keeps the external interfaces for a caller that plays the game.
package org.egret.launcher.egret_android_launcher;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class NativeLauncher {
    public int closeLoadingViewAutomatically;
    public int clearGameCache;
    public int logLevel;

    private final NativeActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Map<String, String> sentToGame = new HashMap<>();

    NativeLauncher(NativeActivity activity) {
        this.activity = activity;
    }

    /** Puts the view where the game would show into the given layout. */
    public void initViews(FrameLayout rootLayout) {
        rootLayout.addView(new View(activity), FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.put(name, message);
    }

    public void loadRuntime(String token) {
        report("requestingRuntime");
        report("loadingRuntime");
        report("loadingGame");
    }

    public void startRuntime(boolean showFPS) {
        report("gameStarted");
    }

    private void report(final String stage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("NativeLauncher", stage);
                activity.progressCallback.onCallback(stage, 0);
            }
        });
    }

    /** The game's side: calls the interface that the app registered under this name. */
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }

    /** The game's side: the last message that the app sent under this name, or null. */
    public String sentToGame(String name) {
        return sentToGame.get(name);
    }
}
