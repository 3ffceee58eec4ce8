/*
 * Plays one audio URL at a time through a shared singleton, and playing the same URL again turns
 * it off. play releases any current MediaPlayer and gives the old listener onStop. It then either
 * clears the URL, when the URL repeats, or starts async preparation and calls onStart on the new
 * listener. onCompletion releases the player and clears url, so the same URL can later be played
 * again. getDuration is a separate static helper.
 */
package com.company.shequ.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener {
    private static AudioPlayer instance = new AudioPlayer();
    private static Context context;

    private String url;
    private MediaPlayer player;
    private PlaybackListener listener;

    /**
     * The context is stored in a static field, replaced on each call, and every caller gets the
     * same instance.
     */
    public static AudioPlayer getInstance(Context cxt) {
        context = cxt;
        return instance;
    }

    /**
     * Prepares synchronously, so it blocks until the source is read; returns milliseconds, or -1
     * for an empty URL or a caught failure.
     */
    public static int getDuration(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }

        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.prepare();
            int duration = player.getDuration();
            player.release();
            return duration;
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private void playUrl(String url) {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);

        // Sound begins only once asynchronous preparation finishes, so play returns before
        // playback starts.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.start();
            }
        });

        try {
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void stopPlayback() {
        releasePlayer();
        if (listener != null) {
            listener.onStop();
            listener = null;
        }
    }

    public void play(String url, PlaybackListener listener) {
        // Runs first so the previous listener, if any, gets onStop before it is replaced, even
        // when toggling off.
        stopPlayback();
        this.listener = listener;

        if (TextUtils.equals(this.url, url)) {
            // 同一个URL, 停止播放
            this.url = null;
            return;
        }

        this.url = url;
        playUrl(this.url);
        listener.onStart();
    }

    public void stop() {
        stopPlayback();
        this.url = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放完成, 回收MediaPlayer
        Log.d("onCompletion", "[PP][Manager][Audio] onCompletion");
        releasePlayer();
        this.url = null;

        if (listener != null) {
            listener.onComplete();
        }
    }

    public interface PlaybackListener {
        void onStart();
        void onStop();
        void onComplete();
    }
}
