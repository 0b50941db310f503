package com.lorrovio.cantonesehomophonic;

import android.app.Application;

public class MainApplication extends Application {
    /**
     * The in-app product that unlocks premium.
     */
    public static final String premiumProductId = "premium";
}
