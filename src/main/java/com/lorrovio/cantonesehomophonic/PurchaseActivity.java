/*
 * Gates features behind a single in-app product. initBilling creates and initializes a
 * BillingProcessor with this activity as its handler, and the handler callbacks pass the current
 * purchase state to onBillingReady. onBillingReady is empty here, so any reaction to billing state
 * belongs to a subclass that overrides it, and onCreate does not call initBilling.
 * showPremiumDialog stores its dialog in a field that onPause dismisses. onActivityResult hands
 * results to the processor first so that purchase flows can complete.
 */
package com.lorrovio.cantonesehomophonic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.lorrovio.cantonesehomophonic.premium.AppFlags;
import com.google.android.material.snackbar.Snackbar;

public class PurchaseActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    protected AlertDialog dialog = null;
    protected BillingProcessor billingProcessor;

    /**
     * Bound to the dialog's positive button; the dialog and button index are ignored and the
     * purchase flow starts.
     */
    private void onBuyClicked(DialogInterface dialog, int which) {
        buyPremium();
    }

    /**
     * When both AppFlags switches are off, shows the buy dialog (or the payment-unavailable
     * snackbar) with the copy-feature message and returns false without touching the clipboard.
     * Otherwise it sets the text as a plain-text clip labelled "data" and returns true.
     */
    public boolean copyToClipboard(String textToCopy) {
        if (!AppFlags.notificationsEnabled && !AppFlags.analyticsEnabled) {
            showPremiumDialog(R.string.PremiumFeature_Copy);
            return false;
        }

        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("data", textToCopy));
        return true;
    }

    /**
     * True only when the billing service is available, the processor has been created and it
     * reports the premium product as purchased; any missing piece gives false.
     */
    protected boolean isPremiumUnlocked() {
        if (BillingProcessor.isIabServiceAvailable(this) &&
                billingProcessor != null &&
                billingProcessor.isPurchased(MainApplication.premiumProductId)) {
            return true;
        }
        return false;
    }

    /**
     * Requires initBilling to have created billingProcessor; showPremiumDialog only offers this
     * path once the processor reports it is initialized.
     */
    public void buyPremium() {
        billingProcessor.purchase(this, MainApplication.premiumProductId);
    }

    /**
     * If the service is absent, no processor is created and onBillingReady(false, null) is called
     * at once; otherwise the ready signal comes later through onBillingInitialized.
     */
    protected void initBilling() {
        if (BillingProcessor.isIabServiceAvailable(this)) {
            billingProcessor = new BillingProcessor(
                    this,
                    getString(R.string.PurchaseBase64EncodedPublicKey),
                    this);

            billingProcessor.initialize();
        } else {
            onBillingReady(false, null);
        }
    }

    /**
     * Shows the buy dialog only when the processor exists and is initialized. Otherwise it shows a
     * snackbar saying payment is unavailable.
     */
    public void showPremiumDialog(int reasonId) {
        if (billingProcessor != null && billingProcessor.isInitialized()) {
            // Kept in the field so onPause can dismiss it; a newer dialog replaces the reference
            // to an older one.
            dialog = new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.app_icon)
                    .setTitle(R.string.Buy)
                    .setMessage(reasonId)
                    .setPositiveButton(R.string.Buy, (dialog, which) -> onBuyClicked(dialog, which))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            Snackbar.make(findViewById(android.R.id.content), R.string.google_payment_not_available, Snackbar.LENGTH_LONG)
                    .setAction("Action", null)
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (billingProcessor != null) {
            // The processor exists only if initBilling found the service, hence the null check.
            billingProcessor.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismissing on pause keeps the dialog from staying up after the activity leaves the
        // screen.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="IAB">

    protected void onBillingReady(boolean premiumUnlocked, TransactionDetails transactionDetails) {
    }

    /**
     * Restored purchases need no handling here because isPremiumUnlocked asks the processor each
     * time it is called.
     */
    @Override
    public void onPurchaseHistoryRestored()  {
    }

    @Override
    public void onBillingInitialized()  {
        // Both this callback and onProductPurchased report the current unlocked state.
        // onProductPurchased also passes on the transaction details.
        onBillingReady(isPremiumUnlocked(), null);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Premium state is read back from the processor rather than taken from productId.
        onBillingReady(isPremiumUnlocked(), details);
    }

    @Override
    public void onBillingError(int error, Throwable t)  {
    }

    // </editor-fold>

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // Pass on the activity result to the helper for handling
        // Results the processor claims stop here and unclaimed ones go to the superclass; when
        // billingProcessor is null, neither happens.
        if (billingProcessor != null && !billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}
