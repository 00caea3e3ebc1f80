// Stand-in for the ad SDK's native ad view: an empty view that loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.AdEventListener;
import unnamed.AdRequestParams;
import unnamed.AdVideoController;
import unnamed.AdVideoOptions;

public class NativeExpressAdView extends FrameLayout {
    private final AdVideoController videoController = new AdVideoController();

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequestParams request) {
    }

    public void setVideoOptions(AdVideoOptions options) {
    }

    public AdVideoController getVideoController() {
        return videoController;
    }

    public void setAdListener(AdEventListener listener) {
    }
}
