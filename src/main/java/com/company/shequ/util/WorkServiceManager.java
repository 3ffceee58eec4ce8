/*
 * Keeps services running by starting them and binding to them again whenever the binding drops,
 * using static state set once by init. Every other method does nothing until init has run.
 * keepServiceAlive starts the service and binds once per service class, and the connection
 * restarts and rebinds the service when it is disconnected or the binding dies. Connections are
 * remembered per class in a shared map.
 */
package com.company.shequ.util;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.company.shequ.server.AbsWorkService;

import java.util.HashMap;
import java.util.Map;

/**
 * 协作保活的后台service 管理助手
 */

public final class WorkServiceManager {

  public static boolean initialized;
  public static Context appContext;
  public static Class<? extends AbsWorkService> workServiceClass;
  /**
   * Defaults to 6 minutes. init can replace it, and the getter never returns less than 3 minutes.
   */
  private static int keepAliveInterval = 1000 * 60 * 6;//6 分钟
  public static final Map<Class<? extends Service>, ServiceConnection> connections = new HashMap<>();

  /**
   * 进行初始化
   *
   * @param workService 需要守护的service
   * @param keepAliveTime 两个service 相互保活的间隔
   */
  public static void init(
      @NonNull Context ctx,
      @NonNull Class<? extends AbsWorkService> workService,
      @Nullable Integer keepAliveTime) {
    appContext = ctx;
    workServiceClass = workService;
    if (keepAliveTime != null) keepAliveInterval = keepAliveTime;
    initialized = true;
  }

  /**
   * 保活服务
   *
   * @param serviceClass 待保活的服务
   */
  public static void keepServiceAlive(@NonNull final Class<? extends Service> serviceClass) {
    if (!initialized) return;
    final Intent intent = new Intent(appContext, serviceClass);
    startServiceSafely(intent);

    // The map gets its entry only in onServiceConnected, so this check skips binding only after an
    // earlier binding has connected.
    ServiceConnection work = connections.get(serviceClass);
    if (work == null) {
      appContext.bindService(
          intent,
          new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
              // 记住需要保活service
              connections.put(serviceClass, this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
              connections.remove(serviceClass);
              // The entry is removed first, so a later keepServiceAlive call can bind again if
              // this rebind does not connect.
              startServiceSafely(intent); //只要我的进程存在，对方就要存活
              if (!initialized) return;
              appContext.bindService(intent, this, Service.BIND_AUTO_CREATE);
            }

            /**
             * 绑定失效时按断开连接处理
             */
            @Override
            public void onBindingDied(ComponentName name) {
              // keep alive
              onServiceDisconnected(name);
            }
          },
          Service.BIND_AUTO_CREATE);
    }
  }

  public static void startServiceSafely(Intent it) {
    if (!initialized) return;

    try {
      // startService can throw, for example when the app is not allowed to start a service at that
      // moment. The exception is swallowed so keep-alive calls never fail.
      appContext.startService(it);
    } catch (Exception ignored) {
    }
  }

  public static int getKeepAliveInterval() {
      // Clamps the configured interval to at least 180000 ms, so an init value of 60000 still
      // gives 3 minutes.
      return Math.max(keepAliveInterval, 180000);//3分钟 下限
  }
}
