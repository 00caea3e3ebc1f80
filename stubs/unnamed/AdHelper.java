// Stand-in for the ad service: ads count as enabled, as for a user who has not paid, and no ad is
// ever shown.
package unnamed;

import android.app.Activity;
import android.content.Context;

public class AdHelper {
    public static final String BANNER_AD_UNIT_ID = "banner";

    public static boolean isAdEnabled(Context context) {
        return true;
    }

    public static void showInterstitialAd(Activity activity) {
    }

    public static void showAdOnSetWallpaper(Activity activity) {
    }
}
