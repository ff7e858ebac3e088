/*
 * Plain stand-in for AdMob, an ad service that is not rebuilt here. It always fills.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
