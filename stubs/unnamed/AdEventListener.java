// Stand-in for the ad SDK's listener: no ad loads, so it is never called.
package unnamed;

public abstract class AdEventListener {
    public void onAdLoaded() {
    }
}
