/*
 * Lazily created process-wide singleton holding one MyCustomInfoProvider, stored by
 * setContactCardInfoProvider and read by getMyCustomInfoProvider; it stays null until set.
 */
package com.company.shequ.message;

import com.company.shequ.provider.MyCustomInfoProvider;

/**
 * 上下文管理
 */
public class MyCustomContext {
    private volatile  static MyCustomContext recommendContext = null;

    private MyCustomInfoProvider IMyCustomInfoProvider;


    private MyCustomContext() {

    }

    public static MyCustomContext getInstance() {
        // Double-checked locking: the volatile field makes the instance fully built before other
        // threads see it, and the second check stops two threads from each creating one.
        if (recommendContext == null) {
            synchronized (MyCustomContext.class) {
                if (recommendContext == null) {
                    recommendContext = new MyCustomContext();
                }
            }
        }
        return recommendContext;
    }

    public void setContactCardInfoProvider(MyCustomInfoProvider myCustomProvider) {
        IMyCustomInfoProvider = myCustomProvider;
    }

    public MyCustomInfoProvider getMyCustomInfoProvider() {
        return IMyCustomInfoProvider;
    }

}
