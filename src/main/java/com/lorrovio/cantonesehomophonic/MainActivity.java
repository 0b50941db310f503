package com.lorrovio.cantonesehomophonic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import androidx.core.app.RemoteInput;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.lorrovio.cantonesehomophonic.alarm.DailyAlarmScheduler;
import com.lorrovio.cantonesehomophonic.alarm.SearchNotification;
import com.lorrovio.cantonesehomophonic.dictionary.DictionaryHelper;
import com.lorrovio.cantonesehomophonic.dictionary.Phrase;
import com.lorrovio.cantonesehomophonic.premium.AnalyticsLogger;
import com.lorrovio.cantonesehomophonic.premium.AnalyticsLogger.ContentType;
import com.lorrovio.cantonesehomophonic.premium.AppFlags;
import com.lorrovio.cantonesehomophonic.premium.AppUtils;
import com.lorrovio.cantonesehomophonic.premium.HelpDialog;
import com.lorrovio.cantonesehomophonic.premium.NavigationDrawer;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;
import com.lapism.searchview.SearchView;

import net.simonvt.menudrawer.MenuDrawer;

import java.util.List;

/**
 * The launcher screen: the search screen inside the navigation drawer. Text that an intent hands
 * over (the notifications' actions, the daily idiom, a share) goes into the search box.
 */
public class MainActivity extends PurchaseActivity {
    private NavigationDrawer navigationDrawer;
    private SearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings settings = AppSettings.getInstance().load(this);
        // Counts starts for the review prompt; saved with the other settings in onPause.
        settings.appUsedTime++;

        AppUtils.applyStatusBarStyle(this);
        navigationDrawer = new NavigationDrawer(this, R.layout.activity_main);
        // Before the search screen's first search, which reads the sound view.
        switchDatabase(settings.database);

        if (savedInstanceState == null) {
            searchFragment = SearchFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, searchFragment).commit();
        } else {
            searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
        }

        initBilling();
        DailyAlarmScheduler.schedule(this, false);
        if (settings.enableNotificationSearch) {
            SearchNotification.showSearchNotification(this);
        }

        // One dialog at a time: what's new waits while the review prompt shows.
        if (!AppUtils.showReviewPrompt(this, false)) {
            new HelpDialog().showUpdateDialog(this, false);
        }
    }

    /**
     * Premium follows what billing reports, and the purchase item shows only while unpaid.
     */
    @Override
    protected void onBillingReady(boolean purchased, TransactionDetails details) {
        AppFlags.notificationsEnabled = purchased;
        navigationDrawer.setPurchaseVisible(!purchased);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the search mode and the same-sound boxes for the next start.
        AppSettings.getInstance().save(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String text = extractSearchText();
        if (text != null) {
            applyExternalText(text);
        }
    }

    /**
     * The text the launching intent hands over, or null: the search notification's inline reply,
     * the clipboard for its second action, today's idiom for the daily notification, or text
     * shared to the app.
     */
    public String extractSearchText() {
        Intent intent = getIntent();

        if (intent.getBooleanExtra("DirectSend", false)) {
            Bundle results = RemoteInput.getResultsFromIntent(intent);
            return results == null ? null : logContent(ContentType.DirectSendText, results.getCharSequence("KEY_NOTIFICATION_SEARCH"));
        }

        if (intent.getBooleanExtra("UseClipboard", false)) {
            ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
            return clip == null || clip.getItemCount() == 0 ? null : logContent(ContentType.DirectSendClipboard, clip.getItemAt(0).coerceToText(this));
        }

        if (intent.getBooleanExtra("FromDailyAlarm", false)) {
            DictionaryHelper helper = new DictionaryHelper(this);
            String idiom = Phrase.getTodayIdiom(helper);
            helper.close();
            return logContent(ContentType.Notification, idiom);
        }

        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            return logContent(ContentType.Share, intent.getStringExtra(Intent.EXTRA_TEXT));
        }

        return null;
    }

    private String logContent(ContentType contentType, CharSequence text) {
        if (text == null) {
            return null;
        }
        AnalyticsLogger.logContentSelected(this, contentType, text.toString());
        return text.toString();
    }

    /**
     * Puts the text in the search box, which searches it.
     */
    public void applyExternalText(String text) {
        searchFragment.searchView.setTextOnly(text);
    }

    /**
     * Without ready billing, showPremiumDialog says payment is not available.
     */
    public void startPurchase() {
        if (billingProcessor != null && billingProcessor.isInitialized()) {
            buyPremium();
        } else {
            showPremiumDialog(R.string.Buy);
        }
    }

    /**
     * Back from the settings screen (request 0): its changes take effect here. The speech
     * recogniser's first result, which the search box leaves to its activity, is searched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            AppSettings settings = AppSettings.getInstance();
            switchDatabase(settings.database);
            searchFragment.refresh();

            if (settings.enableNotificationSearch) {
                SearchNotification.showSearchNotification(this);
            } else {
                SearchNotification.cancelSearchNotification(this);
            }
            AnalyticsLogger.logEvent(this, AnalyticsLogger.EventType.Notification, String.valueOf(settings.enableNotificationSearch));
        } else if (requestCode == SearchView.SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                applyExternalText(results.get(0));
            }
        }
    }

    @Override
    public void onBackPressed() {
        int drawerState = navigationDrawer.getDrawerState();
        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
            navigationDrawer.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    private void switchDatabase(String database) {
        DictionaryHelper helper = new DictionaryHelper(this);
        helper.switchCharacterSoundView(database);
        helper.close();
    }
}
