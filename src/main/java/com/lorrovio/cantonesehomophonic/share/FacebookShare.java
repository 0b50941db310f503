package com.lorrovio.cantonesehomophonic.share;

/**
 * Sends ACTION_SEND text only to the Facebook app package.
 */
public class FacebookShare extends ShareApp {
    @Override
    public String getPackageName() {
        return "com.facebook.katana";
    }
}
