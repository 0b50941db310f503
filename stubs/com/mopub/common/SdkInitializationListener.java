// Stand-in for the MoPub ads SDK: ad services are not rebuilt. Told when the SDK is set up.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
