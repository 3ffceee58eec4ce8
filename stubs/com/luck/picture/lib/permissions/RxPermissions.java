// Stand-in for the PictureSelector library (not served by Maven Central): only the members this app calls; the picker is the system image chooser.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits whether every permission is granted now; missing ones are asked for, for the next attempt. */
    public Observable<Boolean> request(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 0);
                // Emits false at once, while RxPermissions waits for the user's answer before it
                // emits.
                return Observable.just(false);
            }
        }
        return Observable.just(true);
    }
}
