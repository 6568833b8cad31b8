// Stand-in for the SFOnline SDK (served by no registry): the init answer's listener.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
    void onResponse(String tag, String value);
}
