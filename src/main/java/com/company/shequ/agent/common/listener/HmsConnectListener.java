/*
 * Callback for HuaweiAgent.connect, which always invokes it on the main thread.
 */
package com.company.shequ.agent.common.listener;

/** Result code of connecting to HMS (0 = connected). */
public interface HmsConnectListener {
    void onConnect(int rst);
}
