package appcache

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class IntPreference(settings: AppSettings) : ReadOnlyProperty<PreferenceSource, Int> {
    val key = "open_count"
    /**
     * Loaded once, then kept in step with every write. It is 0 when the key is absent.
     */
    private var value = settings.getPreferences().getInt(key, 0)

    override fun getValue(thisRef: PreferenceSource, property: KProperty<*>): Int {
        return value;
    }

    operator fun setValue(thisRef: PreferenceSource, property: KProperty<*>, value: Int) {
        this.value = value
        thisRef.getPreferences().edit().putInt(key, value).apply()
    }
}
