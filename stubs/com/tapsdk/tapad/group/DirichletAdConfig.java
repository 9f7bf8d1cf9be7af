package com.tapsdk.tapad.group;

/**
 * Stand-in for the ad SDK's media configuration. Only the media id and key matter to the stand-in.
 */
public class DirichletAdConfig {
    long mediaId;
    String mediaKey;

    public static class Builder {
        private final DirichletAdConfig config = new DirichletAdConfig();

        public Builder withMediaId(long mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            config.mediaKey = mediaKey;
            return this;
        }

        public Builder enableDebug(boolean debug) {
            return this;
        }

        public Builder withCustomController(DirichletAdCustomController controller) {
            return this;
        }

        public DirichletAdConfig build() {
            return config;
        }
    }
}
