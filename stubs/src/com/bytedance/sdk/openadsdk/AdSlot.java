/* Stand-in for the CSJ ad SDK (see TTAdSdk): what a load asks for. */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    public final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public static final class Builder {
        private String codeId;

        public Builder setCodeId(String id) { codeId = id; return this; }

        /**
         * These settings are dropped here; the real SDK's AdSlot sends them with the request.
         */
        public Builder setAdCount(int count) { return this; }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) { return this; }

        public Builder setImageAcceptedSize(int width, int height) { return this; }

        public Builder setSupportDeepLink(boolean support) { return this; }

        public Builder setAdLoadType(TTAdLoadType type) { return this; }

        public Builder setOrientation(int orientation) { return this; }

        public AdSlot build() { return new AdSlot(codeId); }
    }
}
