// Stand-in for Google's ads SDK, which is an ad service and is not rebuilt: the callbacks the app uses.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
