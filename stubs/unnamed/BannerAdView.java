// Stand-in for the ad SDK's banner: an empty view that loads and shows nothing.
package unnamed;

import android.content.Context;
import android.view.View;

public class BannerAdView extends View {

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
