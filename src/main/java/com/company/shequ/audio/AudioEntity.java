/*
 * Plain holder read by the sound bubbles: setSoundData shows the duration only when it is above 0,
 * and togglePlay does nothing without a url.
 */
package com.company.shequ.audio;

/**
 * Voice clip shown by the sound item views: remote URL or local path, and length in seconds.
 */
public class AudioEntity {

    private String url;
    private int duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
