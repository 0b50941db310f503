package com.lorrovio.cantonesehomophonic;

public class AppConstants {
    /**
     * The daily idiom's channel, which alerts.
     */
    public static final String notificationChannelId = "DailyIdiom";
    /**
     * The search notification's own channel, at minimum importance so that it never alerts.
     */
    public static final String searchChannelId = "Search";
}
