/*
 * Static logging helper that writes every message under one fixed tag, prefixed with a chain of
 * calling frames taken from the current stack. Each of the four levels builds the text the same
 * way and then routes it to the installed AgentLogger, or to android.util.Log at the matching
 * level when none is set. The prefix always ends with a newline, so the message itself starts on
 * its own line.
 */
package com.company.shequ.agent.common;

import android.util.Log;

public final class AgentLog {
    private static final String LOG_TAG = "HMSAgent";
    
    /**
     * While null, output goes to android.util.Log.
     */
    private static AgentLogger logger = null;
    
    public static void debug(String msg) {
        StringBuilder builder = new StringBuilder();
        appendCallerInfo(builder);
        builder.append(msg);
        
        if (logger != null) {
            logger.debug(LOG_TAG, builder.toString());
        } else {
            Log.d(LOG_TAG, builder.toString());
        }
    }
    
    public static void info(String msg) {
        StringBuilder builder = new StringBuilder();
        appendCallerInfo(builder);
        builder.append(msg);
        
        if (logger != null) {
            logger.info(LOG_TAG, builder.toString());
        } else {
            Log.i(LOG_TAG, builder.toString());
        }
    }
    
    public static void warn(String msg) {
        StringBuilder builder = new StringBuilder();
        appendCallerInfo(builder);
        builder.append(msg);
        
        if (logger != null) {
            logger.warn(LOG_TAG, builder.toString());
        } else {
            Log.w(LOG_TAG, builder.toString());
        }
    }
    
    public static void error(String msg) {
        StringBuilder builder = new StringBuilder();
        appendCallerInfo(builder);
        builder.append(msg);
        
        if (logger != null) {
            logger.error(LOG_TAG, builder.toString());
        } else {
            Log.e(LOG_TAG, builder.toString());
        }
    }
    
    // Prepends the caller chain (outermost frame first) as "File(line)->" followed by the calling method name
    private static void appendCallerInfo(StringBuilder builder) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack != null && stack.length > 4) {
            // Index 4 is treated as the caller of the logging method; up to two further frames are
            // added. With ten frames, end is min(9, 6) = 6, so frames 6, 5 and 4 appear; with six
            // frames, end is 5.
            int end = Math.min(stack.length - 1, 6);
            for (int index = end; index >= 4; index--) {
                if (stack[index] != null) {
                    String fileName = stack[index].getFileName();
                    if (fileName != null) {
                        // Cuts at the first dot, so "TimeAdapter.java" becomes "TimeAdapter"; a
                        // name beginning with a dot (index 0) is kept whole.
                        int sepIndex = fileName.indexOf('.');
                        if (sepIndex > 0) {
                            fileName = fileName.substring(0, sepIndex);
                        }
                    }
                    builder.append(fileName)
                        .append('(')
                        .append(stack[index].getLineNumber())
                        .append(")")
                        .append("->");
                }
            }
            // The chain ends with only the immediate caller's method name, without a trailing
            // arrow.
            builder.append(stack[4].getMethodName());
        }
        // Appended even when the stack is too short for a prefix, so the message always follows a
        // line break.
        builder.append('\n');
    }
    
    /**
     * Lets the host redirect output; it receives the tag and the fully prefixed message.
     */
    public static interface AgentLogger {
        void debug(String tag, String msg);
        
        void info(String tag, String msg);
        
        void warn(String tag, String msg);
        
        void error(String tag, String msg);
    }
}
