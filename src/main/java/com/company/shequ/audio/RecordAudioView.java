/*
 * Drives a MediaRecorder from touches on the button. ACTION_DOWN starts a recording, or finishes
 * one if a recording is already running. ACTION_MOVE tells the listener to hide or show the wave
 * as the finger crosses the cancel height. ACTION_UP or ACTION_CANCEL after the long-press timeout
 * then finishes or cancels the recording. release always sets recorder back to null, which is how
 * the view tells whether a recording is running.
 */
package com.company.shequ.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Record button. Pressing starts a recording into the path the listener returns; releasing after a
 * long press finishes it, releasing after sliding up by more than the button's height cancels it.
 * A short tap leaves the recording running until the next tap or finishRecord().
 */
public class RecordAudioView extends ImageView {

    /**
     * Set by the host once its dialog is gone; later touches are then ignored.
     */
    public boolean stopped;
    private RecordAudioListener listener;
    /**
     * Non-null exactly while a recording is set up or running; every path that ends one goes
     * through release.
     */
    private MediaRecorder recorder;
    private long downTime;
    private float downY;
    private boolean cancelling;

    public RecordAudioView(Context context) {
        this(context, null);
    }

    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setRecordAudioListener(RecordAudioListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still consumes the event, so views beneath this one never receive it.
        if (stopped || listener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (recorder != null) {
                    // A press while a recording is running, such as one left open by a short tap,
                    // ends that recording.
                    finishRecord();
                } else {
                    downY = event.getY();
                    downTime = event.getEventTime();
                    cancelling = false;
                    startRecord();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The cancel zone is more than one view height above the press point. For example,
                // with a height of 120 and a press at y=100, the finger must reach y < -20.
                boolean outside = downY - event.getY() > getHeight();
                // Acts only when the state flips, so the listener is called once per crossing
                // rather than on every move.
                if (recorder != null && outside != cancelling) {
                    cancelling = outside;
                    if (outside) {
                        listener.hideWave();
                    } else {
                        listener.showWave();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Uses event times; with a 500 ms timeout, for example, a release 300 ms after the
                // press does nothing.
                if (recorder != null && event.getEventTime() - downTime > ViewConfiguration.getLongPressTimeout()) {
                    if (cancelling) {
                        // The recorder is released before cancelRecording, so the listener only
                        // handles the clip after the recorder has let go of it.
                        release();
                        listener.cancelRecording();
                    } else {
                        finishRecord();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startRecord() {
        // Without permission no recorder is created, so recorder stays null and the following
        // moves and releases are ignored.
        if (!listener.checkPermissions()) {
            return;
        }
        String path = listener.startRecording();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            listener.showWave();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            listener.cancelRecording();
        }
    }

    private void release() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the listener judges the clip by its length.
            e.printStackTrace();
        }
        // Runs even when stop threw, so the microphone is always freed.
        recorder.release();
        recorder = null;
    }

    /**
     * Ends the recording and hands the clip to the listener's stopRecording.
     */
    public void finishRecord() {
        if (recorder != null) {
            release();
            listener.stopRecording();
        }
    }

    public void stopRecord() {
        finishRecord();
    }

    public void forceStop() {
        finishRecord();
    }

    /**
     * Ends the recording without telling the listener.
     */
    public void stop() {
        release();
    }

    public interface RecordAudioListener {
        boolean checkPermissions();

        String startRecording();

        boolean stopRecording();

        boolean cancelRecording();

        void hideWave();

        void showWave();
    }
}
