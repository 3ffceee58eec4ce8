// Stand-in for the OkGo 3.x HTTP library (not served by Maven Central): only the members this app calls.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    /** -1 when the server sends no length. */
    public long totalSize;
}
