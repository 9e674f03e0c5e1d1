/* Stand-in for the CSJ ad SDK (see TTAdSdk): the stand-in serves no download ads, so nothing is reported. */
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
