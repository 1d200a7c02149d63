// Stand-in for Google's ads SDK, which is an ad service and is not rebuilt: nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
