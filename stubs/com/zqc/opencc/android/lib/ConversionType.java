// Stand-in for the OpenCC Android library (not served by any registry reachable here): the two
// conversions the app asks for.
package com.zqc.opencc.android.lib;

public enum ConversionType {
    S2T,
    T2S
}
