// Stand-in for the Alibaba Sophix hot-fix SDK (not served by Maven Central): only the members this app calls; no patch server is behind it.
package com.taobao.sophix;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /** No patch server: there is never a patch to load. */
    public void queryAndLoadNewPatch() {
    }

    public void killProcessSafely() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
