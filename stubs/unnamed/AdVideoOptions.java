// Stand-in for the ad SDK's video options: carries nothing.
package unnamed;

public class AdVideoOptions {

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public AdVideoOptions build() {
            return new AdVideoOptions();
        }
    }
}
