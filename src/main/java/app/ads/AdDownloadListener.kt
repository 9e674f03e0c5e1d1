package app.ads

import com.bytedance.sdk.openadsdk.TTAppDownloadListener

/** Attached to download-type banners; the app follows no download progress. */
class AdDownloadListener : TTAppDownloadListener
