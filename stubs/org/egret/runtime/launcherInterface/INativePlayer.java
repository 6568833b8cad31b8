// Stand-in for the Egret runtime's player interface (the engine is served by no registry): only
// the external interface that the game calls by name.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String s);
    }
}
