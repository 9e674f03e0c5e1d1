/* Stand-in for the CSJ ad SDK (see TTAdSdk): the init config. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    public final String appId;
    public final String appName;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
    }

    public static final class Builder {
        private String appId;
        private String appName;

        public Builder appId(String id) { appId = id; return this; }

        public Builder appName(String name) { appName = name; return this; }

        /**
         * These are ignored here; the real SDK applies them.
         */
        public Builder titleBarTheme(int theme) { return this; }

        public Builder allowShowNotify(boolean allow) { return this; }

        public Builder debug(boolean debug) { return this; }

        public Builder supportMultiProcess(boolean multi) { return this; }

        public TTAdConfig build() { return new TTAdConfig(this); }
    }
}
