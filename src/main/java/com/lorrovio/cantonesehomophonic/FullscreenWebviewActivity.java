/*
 * Opens a piece of text or an address in a WebView through the Google Translate web proxy, with
 * zh-TW as the target language. getRequestedText takes the text from a process-text selection,
 * then the intent data, then the "Url" extra that launch sets. The billing result either hides the
 * banner or starts AdMob and MoPub through initAds. The back key first steps back through web
 * history and opens a two-second window in which a second press leaves the screen.
 */
package com.lorrovio.cantonesehomophonic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.lorrovio.cantonesehomophonic.premium.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import java.net.URLEncoder;

public class FullscreenWebviewActivity extends PurchaseActivity {
    private WebView webView;
    private AdView adView;
    /**
     * Set on the first back press that steps through history, and cleared 2000 ms later by
     * resetBackPressed.
     */
    boolean backPressedOnce = false;

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, FullscreenWebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The first non-null source wins. With no intent, or none of the three values, the result is
     * an empty string.
     */
    private String getRequestedText() {
        Intent intent = getIntent();
        if (intent != null) {
            CharSequence charSeq = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            if (charSeq != null)
                return charSeq.toString();

            String dataString = intent.getDataString();
            if (dataString != null)
                return dataString;

            String url = intent.getStringExtra("Url");
            if (url != null)
                return url;
        }
        return "";
    }

    private String buildTranslateUrl(String text) {
        try {
            // The text is URL-encoded as the u parameter, so "a b" becomes "a+b". An encoding
            // failure gives an empty string instead of throwing.
            return "https://translate.google.com/translate?sl=auto&tl=zh-TW&u=" + URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onBillingReady(boolean purchased, TransactionDetails details) {
        // adView is assigned in onCreate before initBilling runs, which this method relies on.
        if (purchased) {
            adView.setVisibility(View.GONE);
        } else {
            initAds();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyStatusBarStyle(this);
        setContentView(R.layout.dictionary_webview_fragment);
        this.webView = this.findViewById(R.id.webViewDictionary);
        this.adView = this.findViewById(R.id.adView);
        this.initBilling();

        String text = this.getRequestedText();

        WebSettings browserSettings = this.webView.getSettings();
        // Scripts run so translated pages work, but they cannot open new windows without a user
        // gesture.
        browserSettings.setJavaScriptEnabled(true);
        browserSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }
        });

        if (text != null)
            this.webView.loadUrl(buildTranslateUrl(text));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes the back-key handler skip a WebView that has already been
        // destroyed.
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press inside the two-second window leaves the screen.
            if (backPressedOnce) {
                super.onBackPressed();
                finish();
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
                backPressedOnce = true;
                Toast.makeText(this, R.string.DoubleBackToExit, Toast.LENGTH_SHORT).show();

                // 這裡為點選BACK鍵後兩秒內再點選一次的判斷機制
                // 當中[2000]表示兩秒
                new Handler().postDelayed(() -> resetBackPressed(), 2000);
            } else {
                // With no history, one press exits at once.
                finish();
            }
            // Consuming the key keeps the default back handling from also running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onAdsReady() {
    }

    /**
     * The AdMob banner is requested right away. MoPub is set up only once, and both the
     * already-initialized path and the init callback end in onAdsReady.
     */
    private void initAds() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        if (MoPub.isSdkInitialized()) {
            onAdsReady();
        } else {
            SdkConfiguration sdkConfiguration =
                    new SdkConfiguration.Builder(getString(R.string.mopub_banner_ad_unit_1)).build();
            MoPub.initializeSdk(this, sdkConfiguration, () ->
                    onMopubInitialized());
        }
    }

    private void onMopubInitialized() {
        onAdsReady();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reset backPressedOnce to false
     */
    private void resetBackPressed() {
        backPressedOnce = false;
    }
}
