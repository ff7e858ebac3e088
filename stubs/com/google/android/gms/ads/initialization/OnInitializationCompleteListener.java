/*
 * Plain stand-in for AdMob, an ad service that is not rebuilt here. It always fills.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
