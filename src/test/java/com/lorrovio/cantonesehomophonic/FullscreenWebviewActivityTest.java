/*
 * Tests the full-screen web view activity under Robolectric. Text handed over by a process-text
 * intent, or a link opened with a view intent, is URL-encoded and loaded through the Google
 * Translate page with a zh-TW target. Back presses walk the web view's history, and a timed double
 * press closes the activity. start() builds the activity, drains the main looper and returns the
 * web view's shadow, which records loaded URLs and goBack calls. The ad SDK's static flag is
 * cleared around every test so that its setup can be checked.
 */
package com.lorrovio.cantonesehomophonic;

import static com.lorrovio.cantonesehomophonic.MainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.mopub.common.MoPub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullscreenWebviewActivityTest {
    /**
     * Automatic source language, zh-TW target. The page or text to translate is appended
     * URL-encoded.
     */
    private static final String TRANSLATE = "https://translate.google.com/translate?sl=auto&tl=zh-TW&u=";
    private static final String LINK = "https://example.com/page?q=心&lang=en";

    private ActivityController<FullscreenWebviewActivity> controller;
    private FullscreenWebviewActivity activity;

    /** MoPub stays set up for the whole process; each test starts from an app that has not set it up. */
    @Before
    @After
    public void resetAds() {
        // The flag is cleared by reflection, both before and after each test.
        ReflectionHelpers.setStaticField(MoPub.class, "sdkInitialized", false);
    }

    private ShadowWebView start(Intent intent) {
        controller = Robolectric.buildActivity(FullscreenWebviewActivity.class, intent).setup();
        activity = controller.get();
        idle();
        // The shadow records the last loaded URL and how many times goBack was called.
        return shadowOf((WebView) activity.findViewById(R.id.webViewDictionary));
    }

    private void pressBack() {
        // Only ACTION_DOWN is dispatched, and the activity must react to that alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void selectedTextOpensInGoogleTranslate() throws Exception {
        String text = "一心一意 & more";
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, text);
        // The & and the spaces are encoded, so the text cannot split the query.
        assertEquals(TRANSLATE + URLEncoder.encode(text, "UTF-8"), start(intent).getLastLoadedUrl());
    }

    @Test
    public void openedLinkOpensInGoogleTranslate() throws Exception {
        ShadowWebView webView = start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        assertEquals(TRANSLATE + URLEncoder.encode(LINK, "UTF-8"), webView.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackAndOnlyASecondPressWithinTwoSecondsCloses() {
        ShadowWebView webView = start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        // The web view now reports history, so back must call goBack first.
        webView.setCanGoBack(true);
        // The user leaves for another app and comes back.
        controller.pause().stop().restart().start().resume();

        // With history, the first press goes back one page, keeps the activity open and shows the
        // double-back hint.
        pressBack();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.DoubleBackToExit), ShadowToast.getTextOfLatestToast());

        // Two seconds later the first press no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        // After 2001 ms the earlier press has expired, so this press counts as a first press again
        // and goes back once more.
        pressBack();
        assertEquals(2, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // A second press inside the window closes the activity without going back.
        pressBack();
        assertEquals(2, webView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutHistoryClosesAtOnce() {
        // Without history, a single back press finishes the activity.
        ShadowWebView webView = start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        pressBack();
        assertEquals(0, webView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsShowUntilBillingReportsThePurchase() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        View adView = activity.findViewById(R.id.adView);
        assertTrue(MoPub.isSdkInitialized());
        assertEquals(View.VISIBLE, adView.getVisibility());

        // Billing reporting a purchase (true) hides the ad view.
        activity.onBillingReady(true, null);
        assertEquals(View.GONE, adView.getVisibility());
    }
}
