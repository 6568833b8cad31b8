/*
 * Checks MainActivity from the outside, through its logs, its views and the launcher's game-side
 * calls. Each test gets its own activity, which setup() has already created and resumed.
 * NativeLauncher posts each loading stage to the main looper, logs it under "NativeLauncher" and
 * passes it to progressCallback, so tests advance the looper before reading ShadowLog. The
 * signed-in user in SFOnlineHelper is static and outlives a test, so it is cleared after each one.
 */
package org.egret.launcher.JswdWeiduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.legu.jsgj.R;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a new controller and
     * activity; setup() runs the lifecycle up to resumed and visible.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @After
    public void signOut() {
        // Without this, the user from loginSendsTheSignedInUserToTheGame would stay set, and
        // failedLoginSendsNothing would receive a successful login.
        SFOnlineHelper.signIn(null);
    }

    /**
     * Returns the log messages for one tag in the order they were logged; the list is empty if
     * nothing was logged under that tag.
     */
    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startShowsLayoutWithRuntimeViewAndStartsTheGame() {
        FrameLayout rootLayout = activity.findViewById(R.id.rootLayout);
        // The single child is the view that NativeLauncher.initViews adds.
        assertEquals(1, rootLayout.getChildCount());
        assertTrue(messages("MainActivity").contains("success"));
        // List equality also checks order and count: the three stages from loadRuntime, then the
        // one from startRuntime, each logged once.
        assertEquals(List.of("requestingRuntime", "loadingRuntime", "loadingGame", "gameStarted"),
                messages("NativeLauncher"));
    }

    @Test
    public void retryLoadsTheRuntimeAgainAfterOneSecond() {
        // Clears the startup stages so that only what the retry logs is left.
        ShadowLog.clear();
        activity.progressCallback.onCallback("retryRequestingRuntime", 0);
        // The clock moves 999 ms, then 1 ms more, which pins the delay at exactly 1000 ms: nothing
        // is logged at 999 and the first stage appears at 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(messages("NativeLauncher").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("requestingRuntime", messages("NativeLauncher").get(0));
    }

    @Test
    public void loginSendsTheSignedInUserToTheGame() throws Exception {
        SFOnlineHelper.signIn(new SFOnlineUser("player1", "token1"));
        // callFromGame runs the interface the activity registered under "login"; the reply is
        // whatever the activity passed to callExternalInterface under that name.
        activity.launcher.callFromGame("login", "");

        JSONObject reply = new JSONObject(activity.launcher.sentToGame("login"));
        JSONObject data = reply.getJSONObject("data");
        assertEquals("player1", data.getString("name"));
        assertEquals("token1", data.getString("token"));
        assertEquals("0", data.getString("yijie"));
        assertEquals("1", data.getString("state"));
        assertEquals("legu", reply.getString("leguChannel"));
        assertEquals("legu", reply.getString("sdkname"));
        assertEquals("888888", reply.getString("channelId"));
    }

    @Test
    public void failedLoginSendsNothing() {
        // No user is signed in, so the helper calls onLoginFailed and the activity must send
        // nothing back.
        activity.launcher.callFromGame("login", "");
        assertNull(activity.launcher.sentToGame("login"));
        assertTrue(messages("MainActivity").contains("onLoginFailed"));
    }

    @Test
    public void exitAndPayLeaveTheActivityRunning() {
        activity.launcher.callFromGame("exit", "");
        activity.launcher.callFromGame("pay", "{}");
        // Runs anything these calls posted before the assertions; the helper's exit always answers
        // with onNoExiterProvide.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(messages("MainActivity").contains("exit"));
        assertFalse(activity.isFinishing());
        assertNull(activity.launcher.sentToGame("exit"));
        assertNull(activity.launcher.sentToGame("pay"));
    }

    @Test
    public void backAsksToConfirmAndCancelKeepsTheGame() {
        // Back returns true, so the key is consumed; other keys return false, as checked below.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您确定要退出游戏吗？", shadowOf(dialog).getMessage());

        // The negative button is cancel; idling lets the dismissal run, and the activity must not
        // finish.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void wakeLockIsHeldOnlyWhileResumed() {
        // The wake lock taken by resume during setup() must be released by pause.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void focusRegainedHidesTheBars() {
        controller.windowFocusChanged(true);
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The exact equality means that any extra or missing flag fails.
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void permissionResultLogsGrantedOrRefused() {
        String[] permissions = {"android.permission.READ_PHONE_STATE"};
        // Request code 1, granted then denied; each result logs one message, in call order.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("权限被接受了", "权限被拒绝了"), messages("onRequestPermissions"));
    }
}
