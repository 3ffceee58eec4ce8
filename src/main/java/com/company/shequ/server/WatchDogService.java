/*
 * Once WorkServiceManager is initialized, each start command starts the work service again. It
 * also re-arms a single repeating alarm aimed back at this service, so the two keep restarting
 * each other. cancelWatchDog undoes both the alarm and this service.
 */
package com.company.shequ.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.company.shequ.util.WorkServiceManager;

/**
 * Keeps the work service (WorkServiceManager.workServiceClass) alive: on each start it starts
 * that service again and sets an alarm that starts this one after the keep-alive interval.
 */
public class WatchDogService extends Service {

    /**
     * Static, so cancelWatchDog, which has no service instance, can cancel the alarm armed here.
     */
    private static PendingIntent alarm;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!WorkServiceManager.initialized) {
            // Before init there is no work service class or interval to use, so nothing is armed
            // and the system is not asked to restart this service.
            return START_NOT_STICKY;
        }
        WorkServiceManager.keepServiceAlive(WorkServiceManager.workServiceClass);
        int interval = WorkServiceManager.getKeepAliveInterval();
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every start, so
        // setRepeating replaces the earlier alarm instead of adding another. The interval is in
        // milliseconds, like elapsedRealtime.
        alarm = PendingIntent.getService(this, 0, new Intent(this, WatchDogService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, interval, alarm);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    /** Stops the alarm and this service. */
    public static void cancelWatchDog() {
        if (!WorkServiceManager.initialized) {
            return;
        }
        if (alarm != null) {
            ((AlarmManager) WorkServiceManager.appContext.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
            alarm = null;
        }
        WorkServiceManager.appContext.stopService(new Intent(WorkServiceManager.appContext, WatchDogService.class));
    }
}
