// Stand-in for the ad SDK's banner: an empty view that loads and shows nothing.
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(BannerSizes size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequestParams request) {
    }
}
