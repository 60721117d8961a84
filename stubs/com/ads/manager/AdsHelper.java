// Stand-in for the ad manager that shows an interstitial. No ad is ever loaded here: isAdLoaded
// answers false, and show() shows nothing and calls nothing back.
package com.ads.manager;

import android.app.Activity;
import android.content.Context;

public class AdsHelper {

    public static AdsHelper with(Activity activity) {
        return new AdsHelper();
    }

    public static boolean isAdLoaded(Context context) {
        return false;
    }

    public AdsHelper setType(int type) {
        return this;
    }

    public AdsHelper setMode(int mode) {
        return this;
    }

    public AdsHelper setDelay(int delay) {
        return this;
    }

    public AdsHelper setEnabled(boolean enabled) {
        return this;
    }

    public AdsHelper setRandom(boolean random) {
        return this;
    }

    public AdsHelper setCallback(AdsCallback callback) {
        return this;
    }

    public void show() {
    }
}
