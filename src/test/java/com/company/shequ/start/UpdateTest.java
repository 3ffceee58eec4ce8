/*
 * Opens the login screen and waits for the update dialog to offer version V1.1 with a close
 * control. It accepts the offer, waits for the package file to appear in the external cache, and
 * then checks that no screen was started to install it.
 */
package com.company.shequ.start;

import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.LoginActivity;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen asks the server for a newer version and offers to download it. */
public class UpdateTest extends AppTestBase {

    @Test
    public void newerVersionIsOfferedAndDownloadedButAForeignPackageIsNotInstalled() {
        LoginActivity login = launch(LoginActivity.class);
        // The version check answers asynchronously, so the test waits until a fragment tagged
        // "dialog" exists.
        waitFor("update dialog", () -> login.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(texts(dialog.getView()).contains("是否升级到版本 V1.1？"));
        // A visible close row means the update can be declined.
        assertEquals(android.view.View.VISIBLE, dialog.getView().findViewById(R.id.ll_close).getVisibility());
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        File apk = new File(login.getExternalCacheDir(), "community.apk");
        // The download writes community.apk into the external cache directory, and its presence
        // marks the download as done.
        waitFor("download", apk::exists);
        // Three more seconds of looper time give the app room to act on the file. No next started
        // activity means nothing was opened to install it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
