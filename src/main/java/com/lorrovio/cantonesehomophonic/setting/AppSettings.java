/*
 * Keeps the app's user preferences in one shared object whose private constructor sets the
 * defaults. load reads each value from the default SharedPreferences, using the same defaults for
 * missing keys, and then starts an asynchronous remote-config fetch whose result sets the static
 * webviewBannerAtTop flag. save writes the persisted fields back under the same keys. Callers get
 * the object through getInstance, call load before reading the fields, and call save after
 * changing them.
 */
package com.lorrovio.cantonesehomophonic.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class AppSettings {

    /**
     * Assigned in initRemoteConfig and also used inside the fetch callback to activate and read
     * the values.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Minimum age in seconds that cached remote config must reach before fetch goes to the
     * network; set to zero in developer mode.
     */
    private long fetchIntervalSeconds;

    public boolean firstTimeUse;

    public String database;

    /**
     * Four flags, each saved under its own key; only sound123 is on by default.
     */
    public boolean sound123;
    public boolean sound12;
    public boolean sound23;
    public boolean sound13;

    // not loaded or saved
    public boolean sound1;
    public boolean sound2;

    /**
     * Stored as a plain int with default 0; no range is checked here.
     */
    public int searchMode;

    public int fontSize;

    public boolean closeAppAfterCopy;

    public boolean enableNotificationSearch;

    /**
     * Persisted counter; this class only reads and writes it, and other code changes it.
     */
    public int appUsedTime;

    // version code whose what's new was last shown
    public int whatsNewVersion;

    public boolean dailyIdiomReminder;
    /**
     * Kept as text in the same form as the default "13:00" and shown as-is as the settings
     * summary.
     */
    public String dailyIdiomReminderTime;

    // Set from remote config after a successful fetch
    public static boolean webviewBannerAtTop;

    /*  Constructor
     *  --------------------------------------------------------------------------------------------
     */

    static AppSettings instance;

    /**
     * Creates the instance on the first call; later calls return the same object, so every screen
     * reads and edits the same fields.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * These defaults match the fallbacks in load, so an object that was never loaded looks the
     * same as one loaded from empty preferences.
     */
    private AppSettings() {
        // 60 * 60 * 24 = 86400 seconds, so a normal launch reuses config younger than a day.
        fetchIntervalSeconds = 60 * 60 * 24; // 24 hours
        firstTimeUse = true;
        database = "HK_VIEW";

        sound123 = true;
        sound12 = false;
        sound23 = false;
        sound13 = false;

        sound1 = false;
        sound2 = false;

        searchMode = 0;
        fontSize = 20;

        closeAppAfterCopy = false;

        enableNotificationSearch = false;

        appUsedTime = 0;
        whatsNewVersion = 0;

        dailyIdiomReminder = true;
        dailyIdiomReminderTime = "13:00";
    }

    /**
     * Applies default remote-config settings, then requests a fetch. Because the fetch completes
     * later on a callback, webviewBannerAtTop keeps its previous value (false at start-up) until a
     * fetch succeeds, and a failed fetch leaves it unchanged.
     */
    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            fetchIntervalSeconds = 0;
        }
        remoteConfig.fetch(fetchIntervalSeconds)
            .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        // After config data is successfully fetched, it must be activated before newly fetched
                        // values are returned.
                        remoteConfig.activateFetched();
                        // Read only after activation, otherwise the previously active value would
                        // be returned.
                        webviewBannerAtTop = remoteConfig.getBoolean("WebviewBannerAtTop");
                    }
                }
            });
    }

    /*  Persist
     *  --------------------------------------------------------------------------------------------
     */

    public AppSettings load(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        this.firstTimeUse = prefs.getBoolean("Pref_FirstTimeUse", true);

        this.database = prefs.getString("Pref_Database", "HK_VIEW");

        this.sound123 = prefs.getBoolean("Pref_Sound123", true);
        this.sound12 = prefs.getBoolean("Pref_Sound12", false);
        this.sound23 = prefs.getBoolean("Pref_Sound23", false);
        this.sound13 = prefs.getBoolean("Pref_Sound13", false);
        this.searchMode = prefs.getInt("Pref_SearchMode", 0);

        this.fontSize = prefs.getInt("Pref_FontSize", 20);
        this.closeAppAfterCopy = prefs.getBoolean("Pref_CloseAppAfterCopy", false);
        this.enableNotificationSearch = prefs.getBoolean("Pref_EnableNotificationSearch", false);

        // Daily Idiom Reminder
        this.dailyIdiomReminder = prefs.getBoolean("Pref_DailyIdiomReminder", true);
        this.dailyIdiomReminderTime = prefs.getString("Pref_DailyIdiomReminderTime", "13:00");

        this.appUsedTime = prefs.getInt("Pref_AppUsedTime", 0);
        this.whatsNewVersion = prefs.getInt("Pref_WhatsNewVersion", 0);

        // Errors from remote-config setup are recorded in Crashlytics and not rethrown, so local
        // preferences stay loaded and load still returns.
        try {
            initRemoteConfig();
        } catch (Exception err) {
            FirebaseCrashlytics.getInstance().recordException(err);
        }

        // Returning this lets callers chain getInstance().load(context).
        return this;
    }

    /**
     * Keys must match those in load exactly, or saved values would be read back as defaults.
     * sound1 and sound2 are not written.
     */
    public void save(Context context) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putBoolean("Pref_FirstTimeUse", this.firstTimeUse);

        editor.putString("Pref_Database", this.database);

        editor.putBoolean("Pref_Sound123", this.sound123);
        editor.putBoolean("Pref_Sound12", this.sound12);
        editor.putBoolean("Pref_Sound23", this.sound23);
        editor.putBoolean("Pref_Sound13", this.sound13);
        editor.putInt("Pref_SearchMode", this.searchMode);

        editor.putInt("Pref_FontSize", this.fontSize);
        editor.putBoolean("Pref_CloseAppAfterCopy", this.closeAppAfterCopy);
        editor.putBoolean("Pref_EnableNotificationSearch", this.enableNotificationSearch);

        editor.putBoolean("Pref_FirstTimeUse", this.firstTimeUse);

        // Daily Idiom Reminder
        editor.putBoolean("Pref_DailyIdiomReminder", this.dailyIdiomReminder);
        editor.putString("Pref_DailyIdiomReminderTime", this.dailyIdiomReminderTime);

        editor.putInt("Pref_AppUsedTime", this.appUsedTime);
        editor.putInt("Pref_WhatsNewVersion", this.whatsNewVersion);

        // commit writes synchronously on the calling thread, so the values are on disk when save
        // returns.
        editor.commit();
    }

}
