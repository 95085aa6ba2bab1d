// Stand-in for the ad SDK's full-screen ad: loading makes one ready at once, and showing it
// shows nothing real, then closes it as a user would.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The context and ad unit are ignored, and loadAd makes an ad ready at once, where the SDK loads
 * in the background. show calls onAdClosed before returning; the SDK calls it only once the user
 * closes the ad.
 */
public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onAdClosed();
    }
}
