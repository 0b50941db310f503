/*
 * Builds the help dialog: a WebView showing web/help.html from the assets, with buttons to rate
 * the app, view what's new and send feedback. showUpdateDialog picks between the full and the
 * short review prompt.
 */
package com.lorrovio.cantonesehomophonic.premium;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.lorrovio.cantonesehomophonic.R;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.io.StringWriter;

public class HelpDialog {

    /**
     * A template that fails to load is ignored, and the view is then loaded with no content.
     */
    public AlertDialog createHelpDialog(final Activity activity) {
        // Create help web view
        WebView view = new WebView(activity);
        String helpHtml = "";
        try (InputStream helpStream = activity.getResources().getAssets().open("web/help.html")) {
            StringWriter writer = new StringWriter();
            IOUtils.copy(helpStream, writer, "UTF-8");
            helpHtml = writer.toString();
        }
        catch (Exception e) { }
        view.setBackgroundColor(Color.WHITE);
        // Relative image paths in the help page resolve against the app's drawable resources.
        view.loadDataWithBaseURL("file:///android_res/drawable/", helpHtml, "text/html", "UTF-8", null);
        AlertDialog.Builder helpDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
            R.style.AppTheme));
        // The positive, negative and neutral buttons hand off to AppUtils or to showUpdateDialog.
        // The dialog is returned uncreated-to-screen: the caller must show it.
        helpDialogBuilder.setIcon(R.mipmap.app_icon).setTitle(activity.getResources().getString(R.string.Help)).setView(view).
            setCancelable(true).setPositiveButton(R.string.Rate, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.openPlayStore(activity);
            }
        }).setNegativeButton(R.string.menu_whatsnew, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showUpdateDialog(activity, true);
            }
        }).setNeutralButton(R.string.EmailComment, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.sendFeedbackEmail(activity);
            }
        });

        return helpDialogBuilder.create();
    }

    /**
     * With showAlways the full prompt is always shown, as when the What's new button calls this.
     * Otherwise the short prompt appears only when shouldShow returns true.
     */
    public void showUpdateDialog(Activity activity, boolean showAlways) {
        ReviewPrompt reviewPrompt = new ReviewPrompt(activity);

        if (showAlways) {
            reviewPrompt.createFullDialog().show();
        }
        else if (reviewPrompt.shouldShow()) {
            reviewPrompt.createDialog().show();
        }
    }
}
