/*
 * Robolectric shadow for the GIF library's info handle, so GIF views can be built off-device:
 * class loading and the descriptor constructor do no native work, and every handle reports the
 * same fixed size whatever pointer it is given.
 */
package com.company.shequ;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The GIF library's decoder is native code built for Android only; here an opened GIF is a 1×1 still picture. */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    /**
     * An empty body means loading the handle class runs none of its own static set-up.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Nothing is read from the descriptor. It is only closed, and a failed close is swallowed so
     * that opening a GIF never throws here.
     */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) {
        try {
            afd.close();
        } catch (Exception e) {
            // closing an asset's descriptor needs java.io opened to reflection; the host leaks it instead
        }
    }

    @Implementation
    protected static int getWidth(long gifInfoPtr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long gifInfoPtr) {
        return 1;
    }
}
