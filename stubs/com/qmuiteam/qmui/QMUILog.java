// Stand-in for the QMUI Android library (not served by Maven Central): only the members this app calls.
package com.qmuiteam.qmui;

import android.util.Log;

public class QMUILog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
