// Stand-in for the Alibaba Sophix hot-fix SDK (not served by Maven Central): only the members this app calls; no patch server is behind it.
package com.taobao.sophix;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    /** The SDK's status code for a query that found no new patch. */
    private static final int CODE_REQ_NOUPDATE = 6;
    private static final SophixManager INSTANCE = new SophixManager();
    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** No patch server: there is never a patch to load, and the listener is told so. */
    public void queryAndLoadNewPatch() {
        if (listener != null) {
            // The listener is called at once on the calling thread, with mode and patch version 0;
            // the SDK answers only after querying its patch server.
            listener.onLoad(0, CODE_REQ_NOUPDATE, "no new patch", 0);
        }
    }

    public void killProcessSafely() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
