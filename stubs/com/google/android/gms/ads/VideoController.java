// Stand-in for the ad SDK's video controller: there is never video content.
package com.google.android.gms.ads;

public class VideoController {

    public static abstract class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /**
     * Always false here, while the SDK reports whether the loaded ad has video.
     */
    public boolean hasVideoContent() {
        return false;
    }
}
