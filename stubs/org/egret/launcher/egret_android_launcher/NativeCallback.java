// Stand-in for the Egret launcher's progress callback (the engine is served by no registry).
package org.egret.launcher.egret_android_launcher;

public interface NativeCallback {
    void onCallback(String type, int data);
}
