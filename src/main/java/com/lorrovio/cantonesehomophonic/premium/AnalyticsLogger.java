/*
 * Sends usage data to Firebase Analytics. logContentSelected records the standard select_content
 * event with content_type and item_id parameters, and logEvent stores a user property; each call
 * fetches the FirebaseAnalytics instance for the given context.
 */
package com.lorrovio.cantonesehomophonic.premium;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    public enum ContentType {
        Share,
        Notification,
        DirectSendText,
        DirectSendClipboard
    }

    public static void logContentSelected(Context context, ContentType contentType, String itemId) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType.toString());
        bundle.putString("item_id", itemId);
        mFirebaseAnalytics.logEvent("select_content", bundle);
    }

    public enum EventType {
        Notification
    }

    /**
     * Despite its name, it logs no event: it sets a user property named after the enum constant,
     * such as Notification, to the given value.
     */
    public static void logEvent(Context context, EventType eventType, String value) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserProperty(eventType.toString(), value);
    }
}
