/*
 * On every start command it asks WorkServiceManager to keep WatchDogService running. It returns
 * START_STICKY so the system recreates it after a kill. Binding hands back an empty Binder with
 * nothing callable on it.
 */
package com.company.shequ.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.company.shequ.util.WorkServiceManager;

/**
 * Base of the background service that WorkServiceManager keeps alive: while it runs it keeps the
 * WatchDogService alive, which in turn restarts it.
 */
public abstract class AbsWorkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WorkServiceManager.keepServiceAlive(WatchDogService.class);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
