/*
 * Holds one recording setting, its SourceType. AUDIO_FEED is the only type the enum defines, and
 * the field stays null until it is set.
 */
package com.company.shequ.audio;

/**
 * Settings of a voice recording; the source type decides what happens with the finished file.
 */
public class AudioSource {

    private SourceType sourceType;

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public enum SourceType {
        //语音动态
        AUDIO_FEED
    }
}
