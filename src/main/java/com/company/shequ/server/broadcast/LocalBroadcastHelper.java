/*
 * Keeps its own map from each action to its receivers in registration order, only so unregister
 * can find the one to drop. Sends never touch that map and go straight to LocalBroadcastManager,
 * so they reach receivers in this process only.
 */
package com.company.shequ.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app broadcasts by action name over LocalBroadcastManager. A data string travels as the
 * intent extra "String". Several screens may listen to one action; unregister(action) removes the
 * receiver registered last for it. Each pair register/registerReceiver, unregister/
 * unregisterReceiver and send/sendBroadcast/sendAction/sendWithData does the same.
 */
public class LocalBroadcastHelper {

    private static LocalBroadcastHelper instance;

    private final LocalBroadcastManager manager;
    /**
     * Guarded by this object's lock through the synchronized register and unregister.
     */
    private final Map<String, List<BroadcastReceiver>> receivers = new HashMap<>();

    private LocalBroadcastHelper(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void register(String action, BroadcastReceiver receiver) {
        List<BroadcastReceiver> list = receivers.get(action);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(action, list);
        }
        list.add(receiver);
        // The receiver is recorded before it is registered, so the map and the manager stay in
        // step.
        manager.registerReceiver(receiver, new IntentFilter(action));
    }

    public void registerReceiver(String action, BroadcastReceiver receiver) {
        register(action, receiver);
    }

    public synchronized void unregister(String action) {
        List<BroadcastReceiver> list = receivers.get(action);
        if (list != null && !list.isEmpty()) {
            // Last in, first out: if screens register A and then B, unregister drops B and the
            // next call drops A. An action with no receivers is ignored.
            manager.unregisterReceiver(list.remove(list.size() - 1));
        }
    }

    public void unregisterReceiver(String action) {
        unregister(action);
    }

    public void send(String action, String data) {
        // Receivers read the data with getStringExtra("String"). The overload without data sends
        // no extra, so that read gives null.
        manager.sendBroadcast(new Intent(action).putExtra("String", data));
    }

    public void send(String action) {
        manager.sendBroadcast(new Intent(action));
    }

    public void sendBroadcast(String action) {
        send(action);
    }

    public void sendBroadcast(String action, String data) {
        send(action, data);
    }

    public void sendWithData(String action, String data) {
        send(action, data);
    }

    public void sendAction(String action) {
        send(action);
    }
}
