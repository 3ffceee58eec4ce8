/*
 * Single-method callback that receives the integer result code of an agent call.
 */
package com.company.shequ.agent.common.listener;

/** Result code of an HMS agent call. */
public interface ResultListener {
    void onResult(int resultCode);
}
