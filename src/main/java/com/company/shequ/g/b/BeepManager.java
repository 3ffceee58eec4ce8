/*
 * Plays scan feedback. A 200 ms beep sounds on the music stream only when beeping is enabled and
 * the ringer mode is normal. A 200 ms vibration follows whenever a vibrator service exists. The
 * tone generator is released later through a post on the activity's decor view.
 */
package com.company.shequ.g.b;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * The short beep and buzz that confirm a scan.
 */
public final class BeepManager {

    private static final int DURATION_MS = 200;

    private BeepManager() {
    }

    /**
     * The beep is skipped when the phone is silent or vibrate-only.
     */
    public static void playBeepAndVibrate(Activity activity, boolean beepEnabled) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (beepEnabled && audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, DURATION_MS);
            // Release waits 400 ms, twice the tone length, so the beep has finished before the
            // generator is freed.
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tone.release();
                }
            }, DURATION_MS * 2);
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(DURATION_MS);
        }
    }
}
