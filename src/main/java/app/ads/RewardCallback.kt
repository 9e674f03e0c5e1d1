/*
 * Only onRewarded is abstract, so a lambda can implement it. onRewardUnavailable grants the reward
 * by default, and the other outcomes do nothing unless overridden.
 */
package app.ads

/**
 * Outcomes of a reward ad. Only the reward itself must be handled; with reward ads switched off in
 * the config the reward is granted without an ad.
 */
fun interface RewardCallback {
    fun onRewarded()

    fun onRewardUnavailable() = onRewarded()

    fun onRewardNotReady() {}

    fun onRewardFailed() {}

    fun onAdShow() {}

    fun onVideoComplete() {}

    fun onAdClose() {}
}
