/*
 * One-method callback that ClientManager calls with a result code and a client; the client is null
 * when none exists.
 */
package com.company.shequ.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/** Outcome of a connection request to HMS: a result code and, when connected, the client. */
public interface ClientCallback {
    void onResult(int resultCode, HuaweiApiClient client);
}
