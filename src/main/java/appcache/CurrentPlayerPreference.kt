/*
 * A property delegate that maps one string preference onto a nullable property, always through the
 * source given at construction.
 */
package appcache

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The player app chosen for the bottom bar, stored as "package,name"; null until one is chosen.
 * Read from the preferences on every access, so a write made through the key is seen at once.
 */
class CurrentPlayerPreference(private val source: PreferenceSource) : ReadWriteProperty<PreferenceSource, String?> {
    val key = "current_player"

    override fun getValue(thisRef: PreferenceSource, property: KProperty<*>): String? =
        source.getPreferences().getString(key, null)

    override fun setValue(thisRef: PreferenceSource, property: KProperty<*>, value: String?) {
        // A null value removes the key, so getValue returns null again; apply updates memory at
        // once and saves to disk later.
        source.getPreferences().edit().putString(key, value).apply()
    }
}
