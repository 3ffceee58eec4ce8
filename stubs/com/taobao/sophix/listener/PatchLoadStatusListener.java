// Stand-in for the Alibaba Sophix hot-fix SDK (not served by Maven Central): only the members this app calls.
package com.taobao.sophix.listener;

/** Told the outcome of each patch query or load: code 12 means a patch is loaded and takes effect after a restart. */
public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
