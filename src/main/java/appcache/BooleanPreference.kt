package appcache

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BooleanPreference(
    source: PreferenceSource,
    val key: String,
    defaultValue: Boolean
) : ReadOnlyProperty<PreferenceSource, Boolean> {
    /**
     * Read once at construction. Later changes made to the stored preference elsewhere are not
     * seen.
     */
    var enabled = source.getPreferences().getBoolean(key, defaultValue)

    override fun getValue(thisRef: PreferenceSource, property: KProperty<*>): Boolean {
        return enabled
    }

    operator fun setValue(thisRef: PreferenceSource, property: KProperty<*>, value: Boolean) {
        enabled = value
        // apply() writes to disk asynchronously.
        thisRef.getPreferences().edit().putBoolean(key, value).apply()
    }

}
