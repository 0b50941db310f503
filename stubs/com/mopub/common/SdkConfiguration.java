// Stand-in for the MoPub ads SDK: ad services are not rebuilt. The SDK's settings.
package com.mopub.common;

public class SdkConfiguration {

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
