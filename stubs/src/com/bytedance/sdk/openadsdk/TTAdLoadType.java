/* Stand-in for the CSJ ad SDK (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType { LOAD, PRELOAD }
