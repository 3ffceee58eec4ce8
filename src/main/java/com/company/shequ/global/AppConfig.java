/*
 * Holds static settings for the speech service: two constant keys and one mutable token field that
 * other classes read and write directly, with no synchronization.
 */
package com.company.shequ.global;

/**
 * App-wide settings. The speech service key pair is exchanged for VOICE_TOKEN at start
 * (ApiClient.fetchVoiceToken); fill in the pair issued for the app.
 */
public class AppConfig {

    public static final String VOICE_API_KEY = "voice-api-key";
    public static final String VOICE_SECRET_KEY = "voice-secret-key";

    /** Access token of the speech service, set by SplashActivity. */
    public static String VOICE_TOKEN = "";
}
