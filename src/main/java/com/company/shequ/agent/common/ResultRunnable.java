package com.company.shequ.agent.common;

import com.company.shequ.agent.common.listener.ResultListener;

/**
 * Binds a listener to a fixed result code so the result can be delivered later by running it.
 */
public class ResultRunnable implements Runnable {
    private ResultListener listener;
    private int resultCode;
    
    public ResultRunnable(final ResultListener listener, final int resultCode) {
        this.listener = listener;
        this.resultCode = resultCode;
    }
    
    @Override
    public void run() {
        // A null listener turns run into a no-op.
        if (listener != null) {
            listener.onResult(resultCode);
        }
    }
}
