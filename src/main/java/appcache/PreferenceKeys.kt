/*
 * Holds the preference key string under which custom effects are stored.
 */
package appcache

/** Keys that AppSettings writes outside a delegate. */
class PreferenceKeys {
    val customEffectsKey = "custom_effects"
}
