/*
 * CurrentPlayerPreference calls this on every get and set instead of keeping the result.
 */
package appcache

import android.content.SharedPreferences

/** Where the preference delegates read and write their values. */
interface PreferenceSource {
    fun getPreferences(): SharedPreferences
}
