/*
 * Base for sharing plain text with one specific app. Subclasses supply only the package name.
 * share sends an ACTION_SEND text intent limited to that package once isInstalled confirms the app
 * is present and enabled.
 */
package com.lorrovio.cantonesehomophonic.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class ShareApp {
    /**
     * An installed but disabled app counts as not installed, and a missing package gives false.
     */
    public boolean isInstalled(Context context) {

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(getPackageName(), 0);

            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    public abstract String getPackageName();

    public void share(Context context, String text) {

        boolean isInstalled = isInstalled(context);

        if (!isInstalled) {
            return;
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage(getPackageName());

        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        // A failure to start the activity is ignored, so share gives the caller no result either
        // way.
        try {
            context.startActivity(sendIntent);
        }
        catch (Exception ex) {

        }
    }
}
