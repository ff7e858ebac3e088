/*
 * Plain stand-in for AdMob, an ad service that is not rebuilt here. It always fills.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Called at once on the caller's thread, unlike AdMob, which calls back after setup
        // finishes.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
