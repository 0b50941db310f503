// Stand-in for the MoPub ads SDK: ad services are not rebuilt. Setting it up marks it set up and
// tells the listener.
package com.mopub.common;

import android.content.Context;

public class MoPub {

    private static boolean sdkInitialized = false;

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        sdkInitialized = true;
        listener.onInitializationFinished();
    }
}
