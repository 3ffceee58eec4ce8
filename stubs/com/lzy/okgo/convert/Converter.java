// Stand-in for the OkGo 3.x HTTP library (not served by Maven Central): only the members this app calls.
package com.lzy.okgo.convert;

public interface Converter<T> {
    /** Runs on the okhttp worker thread and turns the raw response into the callback's type. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
