// Stand-in for the ad SDK's listener: no ad loads, so it is never called.
package com.google.android.gms.ads;

/**
 * The SDK class has more callbacks, such as onAdFailedToLoad; only onAdLoaded exists here.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
