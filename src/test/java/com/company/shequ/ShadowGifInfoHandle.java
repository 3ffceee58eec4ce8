package com.company.shequ;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * gif-drawable decodes in a native library built for Android only; on the test host there is none, so
 * every picture counts as "not a GIF" and GifImageView shows it as a plain image, as it does on a device.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        throw new IOException("no native GIF decoder on this host");
    }
}
