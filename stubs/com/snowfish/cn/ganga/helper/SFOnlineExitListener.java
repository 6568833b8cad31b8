// Stand-in for the SFOnline SDK (served by no registry): the exit result's listener.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
    void onNoExiterProvide();

    void onSDKExit(boolean exit);
}
