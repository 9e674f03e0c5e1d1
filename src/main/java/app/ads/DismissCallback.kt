/*
 * A single-method callback that ends a full screen ad flow, whether or not an ad was shown.
 */
package app.ads

/** Told when a full screen ad is gone, or when none could be shown. */
fun interface DismissCallback {
    fun onAdDismiss()
}
