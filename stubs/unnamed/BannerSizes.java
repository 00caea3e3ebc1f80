// Stand-in for the ad SDK's banner sizes.
package unnamed;

public class BannerSizes {
    public static final BannerSizes BANNER = new BannerSizes();
}
