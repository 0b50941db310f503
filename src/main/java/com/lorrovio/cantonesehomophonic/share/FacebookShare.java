/*
 * Points ShareApp's text sharing at the package named by AppUtils.facebookPackage.
 */
package com.lorrovio.cantonesehomophonic.share;

import com.lorrovio.cantonesehomophonic.premium.AppUtils;

public class FacebookShare extends ShareApp {
    @Override
    public String getPackageName() {
        return AppUtils.facebookPackage;
    }
}
