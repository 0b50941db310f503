package com.lorrovio.cantonesehomophonic.premium;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.lorrovio.cantonesehomophonic.R;
import com.lorrovio.cantonesehomophonic.setting.AppSettings;

/**
 * The review prompt, due once after enough starts, and the what's-new dialog, due once per
 * version. Both keep their state in AppSettings.
 */
public class ReviewPrompt {
    /**
     * The start on which the review prompt is shown; MainActivity counts starts in appUsedTime.
     */
    private static final int promptOnStart = 10;

    private final Activity activity;
    private final AppSettings settings = AppSettings.getInstance();

    public ReviewPrompt(Activity activity) {
        this.activity = activity;
    }

    public boolean needsInit() {
        return settings.firstTimeUse;
    }

    /**
     * A new user has seen nothing new, so this version's what's new counts as seen.
     */
    public void init() {
        settings.firstTimeUse = false;
        settings.whatsNewVersion = getVersionCode();
        settings.save(activity);
    }

    public boolean shouldPrompt() {
        return settings.appUsedTime == promptOnStart;
    }

    /**
     * Asks whether the user likes the app: yes leads to the review dialog, no to the feedback mail.
     */
    public AlertDialog createPromptDialog() {
        return new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.app_icon)
                .setTitle(R.string.app_name)
                .setMessage(R.string.ReviewPromptMessage)
                .setPositiveButton(R.string.ReviewPromptYes, (dialog, which) -> createReviewDialog().show())
                .setNegativeButton(R.string.ReviewPromptNo, (dialog, which) -> AppUtils.sendFeedbackEmail(activity))
                .create();
    }

    public AlertDialog createReviewDialog() {
        return new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.app_icon)
                .setTitle(R.string.Rate)
                .setMessage(R.string.ReviewMessage)
                .setPositiveButton(R.string.Rate, (dialog, which) -> AppUtils.openPlayStore(activity))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public boolean shouldShow() {
        return settings.whatsNewVersion < getVersionCode();
    }

    /**
     * This version's changes; once created they count as seen.
     */
    public AlertDialog createDialog() {
        settings.whatsNewVersion = getVersionCode();
        settings.save(activity);
        return createWhatsNewDialog(R.string.WhatsNew);
    }

    public AlertDialog createFullDialog() {
        return createWhatsNewDialog(R.string.WhatsNewAll);
    }

    private AlertDialog createWhatsNewDialog(int messageId) {
        return new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.app_icon)
                .setTitle(R.string.menu_whatsnew)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private int getVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
