// Stand-in for the ad manager's callback, called when a shown ad is dismissed.
package com.ads.manager;

public interface AdsCallback {
    void onAdDismissed(int types);
}
