// Stand-in for the ad SDK's AdListener: told when an interstitial is closed.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here, while the SDK's AdListener has further callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
