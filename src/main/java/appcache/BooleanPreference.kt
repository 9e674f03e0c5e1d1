/*
 * Delegate that caches a boolean preference read once at construction. Assignment updates the
 * cache first, then writes it back asynchronously through apply.
 */
package appcache

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BooleanPreference(
    source: PreferenceSource,
    val key: String,
    defaultValue: Boolean
) : ReadOnlyProperty<PreferenceSource, Boolean> {
    /**
     * Changes made to this key elsewhere are not picked up.
     */
    var value = source.getPreferences().getBoolean(key, defaultValue)

    override fun getValue(thisRef: PreferenceSource, property: KProperty<*>): Boolean {
        return value
    }

    operator fun setValue(thisRef: PreferenceSource, property: KProperty<*>, value: Boolean) {
        this.value = value
        thisRef.getPreferences().edit().putBoolean(key, value).apply()
    }

}
