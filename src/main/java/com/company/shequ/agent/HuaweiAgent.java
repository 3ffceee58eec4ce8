/*
 * Hands HMS connection results to the main thread. connect asks ClientManager for a client and
 * posts the result code to the listener. Service does the same for requests started through
 * AbstractAgent. Because ClientManager answers every request at once with NO_CLIENT, listeners
 * receive -1005.
 */
package com.company.shequ.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.company.shequ.agent.api.AgentListener;
import com.company.shequ.agent.common.AbstractAgent;
import com.company.shequ.agent.common.ClientCallback;
import com.company.shequ.agent.common.ClientManager;
import com.company.shequ.agent.common.ResultRunnable;
import com.company.shequ.agent.common.listener.HmsConnectListener;
import com.huawei.hms.api.HuaweiApiClient;

/** Entry to Huawei Mobile Services: connecting, and the push-service agent. Results arrive on the main thread. */
public final class HuaweiAgent {

    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever thread
     * ClientManager answers on.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** The push service: request(listener) connects and reports the result code. */
    public static final Service service = new Service();

    public static void connect(Activity activity, final HmsConnectListener listener) {
        ClientManager.INSTANCE.connect(new ClientCallback() {
            @Override
            public void onResult(final int resultCode, HuaweiApiClient client) {
                // Posting instead of calling directly means onConnect runs after connect has
                // returned, even though ClientManager answers synchronously.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnect(resultCode);
                    }
                });
            }
        }, true);
    }

    public static class Service extends AbstractAgent {
        private AgentListener listener;

        public void request(AgentListener listener) {
            // Stored before connect() so the later onResult reaches it. A second request made
            // before the result arrives replaces the first listener.
            this.listener = listener;
            connect();
        }

        @Override
        public void onResult(int resultCode, HuaweiApiClient client) {
            handler.post(new ResultRunnable(listener, resultCode));
        }
    }
}
