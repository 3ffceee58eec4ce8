/*
 * Callback that receives a single int index from its caller.
 */
package com.company.shequ.adapter2;

public interface IndexCallback {
    void onIndex(int index);
}
