/*
 * Keeps one shared text-to-speech engine for the app, bound to a single engine package. init
 * chooses a locale from a region name and starts a fresh engine. That engine's onInit records how
 * well the locale is supported. speak talks only once ensureReady accepts that result. When the
 * engine package isn't installed and enabled, speak opens its store page instead.
 */
package com.lorrovio.cantonesehomophonic.premium;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TtsManager implements TextToSpeech.OnInitListener {
    private final String enginePackage = "com.google.android.tts";
    private TextToSpeech tts;
    private Locale locale;
    /**
     * ready turns true once onInit has run, whatever its outcome. status holds the setLanguage
     * result and stays Integer.MIN_VALUE, which no setLanguage result equals, until then. init
     * resets both for its new engine.
     */
    private Boolean ready = false;
    private int status = Integer.MIN_VALUE;
    private static TtsManager instance = null;

    private TtsManager() {
    }

    /**
     * Returns false until onInit has run. LANG_MISSING_DATA or LANG_NOT_SUPPORTED opens the
     * engine's data installer and still returns false. LANG_AVAILABLE and the higher country
     * results count as ready. The initial Integer.MIN_VALUE, kept when the locale is null, gives
     * false with no prompt.
     */
    private boolean ensureReady(Context context) {
        if (!ready) {
            return false;
        }
        if (status == TextToSpeech.LANG_MISSING_DATA) {
            Intent installIntent = new Intent();
            installIntent.setAction(
                    TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            context.startActivity(installIntent);
        }
        else if (status == TextToSpeech.LANG_NOT_SUPPORTED) {
            Intent installIntent = new Intent();
            installIntent.setAction(
                    TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            context.startActivity(installIntent);
        }
        else if (status >= TextToSpeech.LANG_AVAILABLE) {
            return true;
        }
        return false;
    }

    public static TtsManager getInstance() {
        // Created lazily on first call; every caller shares the same engine and locale.
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    public void shutdown() {
        if (tts != null) {
            try {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
            catch (Exception ex) {
            }
        }
    }

    public void init(Context context, String cfgRegion) {
        if (cfgRegion.equalsIgnoreCase("HK_VIEW")) {
            locale = new Locale("yue", "HK");
        }
        else if (cfgRegion.equalsIgnoreCase("TW_VIEW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        }
        else if (cfgRegion.equalsIgnoreCase("CN_VIEW")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        else {
            locale = null;
        }

        // The old engine is stopped before the new one is built, and both readiness fields are
        // cleared so speak can't act on the previous engine's result while the new one
        // initialises.
        shutdown();
        ready = false;
        status = Integer.MIN_VALUE;
        if (AppUtils.isAppInstalled(enginePackage, context.getPackageManager())) {
            tts = new TextToSpeech(context, this, enginePackage);
        }
        else {
            tts = null;
        }
    }

    public void speak(Context context, String text) {
        if (tts == null) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + enginePackage)));
            }
            catch (android.content.ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + enginePackage)));
            }
            return;

        }

        if (ensureReady(context)) {
            // QUEUE_FLUSH drops anything still queued, so each call speaks only the latest text.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
    @Override
    public void onInit(int initStatus) {
        try {
            if (initStatus == TextToSpeech.SUCCESS && locale != null)  {
                // This Locale.US result is discarded; only the second setLanguage call sets
                // status, and the finally block marks ready even if setLanguage throws.
                tts.setLanguage(Locale.US);
                status = tts.setLanguage(locale);
            }
        }
        finally {
            ready = true;
        }
    }
}
