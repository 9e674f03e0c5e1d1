package app.ads

/**
 * The ad switches the config server sends, one per JSON key (see ConfigFetcher). The defaults, used
 * until a fetch succeeds, show no ads.
 */
data class AdConfig(
    val splashEnabled: Boolean = false, // splash
    val rewardEnabled: Boolean = false, // reward
    val showStreamAd: Boolean = false, // stream
    val showExpressAd: Boolean = false, // banner
    val interactionEnabled: Boolean = false, // full_screen
    val rateEnabled: Boolean = false, // five_star_dialog
    val showAdHint: Boolean = false, // reward_dialog
    val splashCountdownSeconds: Int = 0, // splash_skip_delay
    val splashCountdownEnabled: Boolean = false, // splash_skip
    val useHalfInteraction: Boolean = false, // interaction_half
    val adType: Int = 0, // reward_or_full_screen: 0 = reward ad, else interstitial
)
