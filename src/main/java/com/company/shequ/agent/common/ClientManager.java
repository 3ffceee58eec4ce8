/*
 * Enum singleton whose connect answers every caller immediately, on the caller's own thread, with
 * NO_CLIENT and a null client. The reconnect flag is only logged.
 */
package com.company.shequ.agent.common;

/**
 * Hands out the HMS client. This build carries no HMS SDK, so no client can be made and every
 * request is answered with NO_CLIENT.
 */
public enum ClientManager {
    INSTANCE;

    /** No HMS client is available on this device. */
    public static final int NO_CLIENT = -1005;

    public void connect(ClientCallback callback, boolean reconnect) {
        AgentLog.info("no HMS client, reconnect=" + reconnect);
        callback.onResult(NO_CLIENT, null);
    }
}
