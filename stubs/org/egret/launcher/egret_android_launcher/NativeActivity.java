// Stand-in for the Egret launcher's NativeActivity (the engine is served by no registry): gives
// its subclass the launcher and the progress callback that the launcher reports to.
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;
import android.os.Bundle;

public class NativeActivity extends Activity {
    public NativeLauncher launcher;
    public NativeCallback progressCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = new NativeLauncher(this);
    }
}
