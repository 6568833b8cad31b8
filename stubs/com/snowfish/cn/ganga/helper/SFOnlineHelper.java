// Stand-in for the SFOnline SDK (a sign-in service that no registry serves): init always
// succeeds, the lifecycle calls do nothing, login answers from the user that a caller signed in,
// and exit has no exit screen of its own.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;

public class SFOnlineHelper {
    private static SFOnlineLoginListener loginListener;
    private static SFOnlineUser signedInUser;

    /** For a caller playing the player: the user that login answers with; null signs out. */
    public static void signIn(SFOnlineUser user) {
        signedInUser = user;
    }

    public static void onCreate(Activity activity, SFOnlineInitListener listener) {
        listener.onResponse("success", "");
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(Activity activity, Object customParams) {
        if (signedInUser == null) {
            loginListener.onLoginFailed("nobody has signed in", customParams);
        } else {
            loginListener.onLoginSuccess(signedInUser, customParams);
        }
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        listener.onNoExiterProvide();
    }
}
