// Stand-in for the ad SDK's MobileAds: no ad service is reached, so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * initialize ignores both arguments, while the SDK's version sets up its ad service.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
