// Stand-in for the ad SDK's AdListener, which Maven Central does not serve.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when a shown interstitial is closed. */
    public void onAdClosed() {
    }
}
