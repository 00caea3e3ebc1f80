// Stand-in for the ad SDK's video controller: there is never video content.
package unnamed;

public class AdVideoController {

    public static abstract class Callbacks {
        public void onVideoEnd() {
        }
    }

    public void setCallbacks(Callbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }
}
