/*
 * Wake-up broadcasts restart the app's work service through WorkServiceManager, but only after it
 * has been initialized. The cancel action instead stops the watchdog and returns. The nested
 * receiver does the same restart without the cancel check.
 */
package com.company.shequ.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.company.shequ.server.WatchDogService;
import com.company.shequ.util.WorkServiceManager;

public class WakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.xdandroid.hellodaemon.CANCEL_JOB_ALARM_SUB".equals(intent.getAction())) {
            WatchDogService.cancelWatchDog();
            return;
        }
        // Broadcasts that arrive before WorkServiceManager is initialized are ignored.
        if (!WorkServiceManager.initialized)
            return;
        WorkServiceManager.keepServiceAlive(WorkServiceManager.workServiceClass);
    }

    public static class WakeUpAutoStartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!WorkServiceManager.initialized)
                return;
            WorkServiceManager.keepServiceAlive(WorkServiceManager.workServiceClass);
        }
    }
}
