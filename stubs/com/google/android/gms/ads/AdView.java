/*
 * Plain stand-in for AdMob, an ad service that is not rebuilt here. It always fills.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a placeholder banner: one solid bar. */
    public void loadAd(AdRequest request) {
        // No request is sent, unlike AdMob, which fetches the banner over the network and draws it
        // when it arrives.
        setBackgroundColor(Color.rgb(0xFF, 0xB3, 0x00));
    }
}
