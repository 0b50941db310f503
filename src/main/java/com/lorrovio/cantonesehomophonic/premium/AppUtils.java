/*
 * Static helpers shared by the app's screens: dp-to-pixel conversion, Big5 and UTF-8
 * percent-encoding of words, package checks, Firebase event logging, and launching share, email,
 * store and review flows. Sharing runs from showShareDialog or a direct shareTo call through
 * getShareText. It then tries an intent pinned to one messaging package and falls back to
 * shareText's general chooser when that app can't take it. The four package-name fields are public
 * mutable statics. The share methods and the drawer's visibility checks both read them.
 */
package com.lorrovio.cantonesehomophonic.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;

import com.lorrovio.cantonesehomophonic.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    /**
     * Each name is used by isAppEnabled checks in the drawer, and all but the fourth from the end
     * are also pinned by a shareTo method here, so editing one retargets both the check and the
     * share.
     */
    public static String whatsappPackage = "com.whatsapp";
    public static String linePackage = "jp.naver.line.android";
    public static String facebookPackage = "com.facebook.katana";
    public static String signalPackage = "org.thoughtcrime.securesms";

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative results: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px, where plain truncation would give 4.
        return (int) (dp * density + 0.5f);
    }

    public static void applyStatusBarStyle(Activity activity) {
        // Status bar colouring exists only from API 21, so older devices keep the theme's bar; any
        // exception inside is swallowed and never reaches the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = activity.getWindow();
                // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.brown_start));
            } catch (Exception ex) {}
        }
    }

    public static byte[] toBig5Bytes(String word) {
        try {
            // Any failure, including a null word or an unsupported charset name, yields null
            // rather than an exception, so callers must check for null.
            return word.getBytes("BIG5");
        } catch (Exception ex) {
            return null;
        }
    }

    public static void showShareDialog(Activity activity) {
        // Each of the three buttons calls the matching shareTo method, which itself falls back to
        // the general chooser; the dialog is cancelable, so back dismisses it with no share.
        new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.app_icon)
                .setTitle(R.string.app_name)
                .setCancelable(true)
                .setMessage(R.string.AskForShare)
                .setNeutralButton(R.string.menu_share_signal, (dialog, id) -> AppUtils.shareToSignal(activity))
                .setNegativeButton(R.string.menu_share_whatsapp, (dialog, id) -> AppUtils.shareToWhatsapp(activity))
                .setPositiveButton(R.string.menu_share_line, (dialog, id) -> AppUtils.shareToLine(activity))
                .show();
    }

    public static List<String> splitChars(String original) {
        List<String> result = new ArrayList<>();
        // Splits per UTF-16 char, not per code point, so a character outside the Basic
        // Multilingual Plane becomes two entries, each holding one surrogate; empty input gives an
        // empty list.
        for (char ch : original.toCharArray()) {
            result.add(String.valueOf(ch));
        }

        return result;
    }

    public static String toBig5PercentEncoded(String word) {
        try {
            byte[] big5Bytes = word.getBytes("BIG5");
            String result = "";
            for (int i = 0; i < big5Bytes.length; ++i) {
                // Each byte becomes "%" plus two uppercase hex digits, and Formatter treats a
                // negative Byte as its unsigned value, so bytes above 0x7F still give two digits.
                // "A" encodes to the single byte 0x41 and yields "%41". Empty input or any failure
                // returns "".
                result += String.format("%%%02X", big5Bytes[i]); //數字0, 2, 最小字元, X |upper case hex|
            }

            return result;
        } catch (Exception ex) {
            return "";
        }
    };

    public static String toUtf8PercentEncoded(String word) {
        try {
            byte[] utf8Bytes = word.getBytes("UTF8");
            String result = "";
            for (int i = 0; i < utf8Bytes.length; ++i) {
                // Same scheme over UTF-8 bytes, so a multi-byte character yields one %XX group per
                // byte; for example "é" is two UTF-8 bytes and gives two groups.
                result += String.format("%%%02X", utf8Bytes[i]);
            }

            return result;
        } catch (Exception ex) {
            return "";
        }
    };

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works from the view's window token, so the view should be attached to a window; flags 0
        // asks for no special hide behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isAppEnabled(Context context, String packageName) {
        // Delegates to isPackageEnabled, so an installed but disabled app counts the same as a
        // missing one.
        return isPackageEnabled(context.getPackageManager(), packageName);
    }

    public static boolean isPackageEnabled(PackageManager pm, String packageName) {
        try {
            // Returns the ApplicationInfo enabled flag; a package the manager can't find gives
            // false instead of an exception.
            return pm.getApplicationInfo(packageName, 0).enabled;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Behaves like isPackageEnabled with its arguments swapped: true only when the package is
     * found and enabled.
     */
    public static boolean isAppInstalled(String packageName, PackageManager pm) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static void logFirebaseEvent(Context context, String eventName, String itemId) {
        // Each call fetches the analytics instance and sends one event whose only parameter is
        // ITEM_ID; openPlayStore, for instance, sends VIEW_ITEM with "PlayStore".
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void sendFeedbackEmail(Context ctx) {
        // "Unknown" stays in the subject if the app's own package info can't be read.
        String version = "Unknown";
        try {
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        try {
            String subject = String.format("執筆忘字 (版本 %s)", version);
            // A mailto SENDTO intent limits the chooser to apps that handle email addresses; if
            // the launch throws, a short toast reports it instead of crashing.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@app.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.EmailComment)));
        }
        catch (Exception ex) {
            Toast.makeText(ctx, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openPlayStore(Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            // The market: URI needs a store app; without one, ActivityNotFoundException falls
            // through to the web URL. The event is logged only if one of the two launches returns
            // normally.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        logFirebaseEvent(context, FirebaseAnalytics.Event.VIEW_ITEM, "PlayStore");
    }

    public static int replaceAll(StringBuilder source, String oldString, String newString) {
        // Edits source in place and returns how many replacements were made.
        int index = source.indexOf(oldString);
        int oldsize = oldString.length();
        int newsize = newString.length();
        int replaceTimes = 0;

        while(index != -1) {
            replaceTimes++;
            source.replace(index, index + oldsize, newString); //intex,可以替換的字的index，不包含該字
            // The expression reduces to index += newsize, so the next search starts just after the
            // inserted text and never rescans it. With "aXbX", "X" to "YY": the match at 1 gives
            // "aYYbX", the search resumes at 3 and finds 4, giving "aYYbYY" and a return of 2.
            index += newsize - oldsize + oldsize; //這會有小訣竅
            index = source.indexOf(oldString,index); //因為indexof會發回新字串第一次出現的index,所以要在更新下一個index前，都要一個一個找。
        }
        return replaceTimes;
    }

    public static void shareText(Context context, String title, String text) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // Any exception from the launch is ignored, so a failed share gives no feedback.
            context.startActivity(Intent.createChooser(share, title));
        }
        catch (Exception ex) {
        }
    }

    /**
     * The app's name and its Play Store address, on two lines.
     */
    public static String getShareText(Context context) {
        // The platform line separator, "\n" on Android, puts the app name and the store link on
        // separate lines.
        String nl = System.getProperty("line.separator");
        return context.getResources().getString(R.string.app_name) + nl + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void shareToLine(Context context) {
        String shareText = getShareText(context);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // setPackage pins the intent to one app, so when that app is missing or disabled
        // startActivity throws, and the catch reshares the same text through shareText's chooser
        // titled share_app.
        share.setPackage(linePackage);
        share.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        try {
            context.startActivity(share);
        }
        catch (Exception ex) {
            shareText(context, context.getString(R.string.share_app), shareText);
        }
    }

    public static void shareToSignal(Context context) {
        String shareText = getShareText(context);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // Same pinned-then-chooser pattern as shareToLine, with the Signal package constant.
        share.setPackage(signalPackage);
        share.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        try {
            context.startActivity(share);
        }
        catch (Exception ex) {
            shareText(context, context.getString(R.string.share_app), shareText);
        }
    }

    public static void shareToWhatsapp(Context context) {
        String shareText = getShareText(context);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // Same pattern again, with the WhatsApp package constant.
        share.setPackage(whatsappPackage);
        share.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        try {
            context.startActivity(share);
        }
        catch (Exception ex) {
                shareText(context, context.getString(R.string.share_app), shareText);
        }
    }

    public static boolean showReviewPrompt(Activity activity, boolean alwaysShow) {
        // With alwaysShow the review dialog appears without any gating. Otherwise the first call
        // only initialises the helper and shows nothing. Later calls show the prompt dialog when
        // shouldPrompt allows. The result tells whether a dialog was shown.
        ReviewPrompt helper = new ReviewPrompt(activity);
        if (alwaysShow) {
            helper.createReviewDialog().show();
            return true;
        }
        else {
            if (helper.needsInit()) {
                helper.init();
                return false;
            }
            else {
                if (helper.shouldPrompt()) {
                    helper.createPromptDialog().show();
                    return true;
                }
                return false;
            }
        }
    }
}
