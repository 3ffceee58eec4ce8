/*
 * Builds its bubble in code: a rounded background with a play icon and a duration text in a
 * horizontal row. A tap or togglePlay passes the clip URL to the AudioPlayer singleton, with this
 * view as its PlaybackListener. The player's onStart, onStop and onComplete callbacks then switch
 * the icon between play and pause. The playing flag mirrors those callbacks, so stopPlay only
 * stops the shared player when that player last reported playing for this view.
 */
package com.company.shequ.audio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Voice clip bubble: a play icon and the clip length. A tap plays or stops the clip through the
 * shared AudioPlayer, unless a list adapter has taken the click and calls togglePlay itself.
 */
public class CommonSoundItemView extends LinearLayout implements View.OnClickListener, AudioPlayer.PlaybackListener {

    /**
     * Protected so the right-hand subclass can move the icon after the duration text.
     */
    protected ImageView iconView;
    private TextView durationView;
    private AudioEntity soundData;
    private boolean playing;

    public CommonSoundItemView(Context context) {
        this(context, null);
    }

    public CommonSoundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF67DB50"));
        background.setCornerRadius(dp(16));
        setBackground(background);

        iconView = new ImageView(context);
        iconView.setImageResource(android.R.drawable.ic_media_play);
        addView(iconView, new LayoutParams(dp(20), dp(20)));
        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setPadding(pad, 0, pad, 0);
        addView(durationView);
        setOnClickListener(this);
    }

    /**
     * Converts dp to whole pixels for the current screen, truncating any fraction; at density 2,
     * for example, 8dp gives 16 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The length is shown only when the entity carries one (in seconds).
     */
    public void setSoundData(AudioEntity entity) {
        soundData = entity;
        durationView.setText(entity != null && entity.getDuration() > 0 ? TimeFormatter.formatShortDuration(entity.getDuration()) : "");
        // Every new clip starts in the play state, so a reused row never keeps a pause icon from
        // its previous item.
        showPlaying(false);
    }

    /**
     * Calling it again for the clip that is playing stops it (AudioPlayer toggles on the same URL).
     */
    public void togglePlay() {
        // With no clip or an empty URL there is nothing to play, and the call is ignored.
        if (soundData == null || TextUtils.isEmpty(soundData.getUrl())) {
            return;
        }
        // Passing this as the listener makes the icon follow the player's own start, stop and
        // completion callbacks.
        AudioPlayer.getInstance(getContext()).play(soundData.getUrl(), this);
    }

    public void playOrPause() {
        togglePlay();
    }

    public void onItemClicked() {
        togglePlay();
    }

    /**
     * Stops the shared player only when this view's clip is the one playing.
     */
    public void stopPlay() {
        // playing changes only through this view's callbacks, so playback belonging to another
        // bubble is left running.
        if (playing) {
            AudioPlayer.getInstance(getContext()).stop();
        }
    }

    public void reset() {
        stopPlay();
        // setSoundData(null) clears the length text and resets the icon, leaving the bubble blank
        // for reuse.
        setSoundData(null);
    }

    private void showPlaying(boolean playing) {
        this.playing = playing;
        iconView.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onClick(View v) {
        togglePlay();
    }

    @Override
    public void onStart() {
        showPlaying(true);
    }

    @Override
    public void onStop() {
        showPlaying(false);
    }

    @Override
    public void onComplete() {
        showPlaying(false);
    }
}
