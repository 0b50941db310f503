package com.lorrovio.cantonesehomophonic;

public class AppConstants {
    /**
     * The one channel that both the daily idiom and the search notification post to.
     */
    public static final String notificationChannelId = "DailyIdiomAndSearch";
}
