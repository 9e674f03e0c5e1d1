/*
 * Keeps app flags, an open counter, the current player and named effect presets in the private
 * "AppCache" SharedPreferences. Each delegated property reads its value once and writes it back
 * when assigned. Effect presets live in an in-memory string set that is copied from storage once
 * and rewritten whole after each change.
 */
package appcache

import android.content.Context
import android.content.SharedPreferences
import core.AppContext

object AppSettings : PreferenceSource {

    var musicSpectrumEnable by BooleanPreference(
        this,
        "music_spectrum",
        false
    )

    var hasCheckNotificationPermission by BooleanPreference(
        this,
        "notify_permission",
        false
    )

    var useLegacy by BooleanPreference(
        this,
        "use_legacy",
        false
    )

    private val keys = PreferenceKeys()

    // Each entry is stored as "name,value1,value2,..."
    private val customEffects: MutableSet<String> =
        (getPreferences().getStringSet("custom_effects", setOf()) ?: setOf()).toMutableSet()
    val currentPlayerPref = CurrentPlayerPreference(this)
    var currentPlayer by currentPlayerPref
    var hasReqAudioPermission by BooleanPreference(
        this,
        "audio_permission", false
    )
    var isFirstStart by BooleanPreference(
        this,
        "first_start",
        true
    )

    var openCount by IntPreference(this)

    fun removeEffectConfig(name: String) {
        // Only the first entry that starts with the name plus a comma is removed, and nothing is
        // written when none matches.
        customEffects.find { it.startsWith("$name,") }?.let {
            customEffects.remove(it)
            getPreferences().edit()
                .putStringSet(
                    keys.customEffectsKey, customEffects,
                ).apply()
        }
    }

    fun getEffectConfigs(): LinkedHashMap<String, List<Int>> {
        val res = LinkedHashMap<String, List<Int>>()
        for (entry in customEffects) {
            val fields = entry.split(",")
            // The first field is the name and the rest parse as ints, so "bass,15,37" maps bass to
            // [15, 37]. A non-integer field throws NumberFormatException, and a repeated name
            // keeps the last entry read.
            res[fields.first()] = fields.subList(1, fields.size).map { it.toInt() }
        }
        return res
    }

    override fun getPreferences(): SharedPreferences {
        return AppContext.context.getSharedPreferences("AppCache", Context.MODE_PRIVATE)
    }

    fun saveEffectConfig(config: Pair<String, List<Float>>) {
        // A name that is already stored is ignored, not replaced.
        if (getEffectConfigs().keys.contains(config.first)) return
        // Each float is scaled by 30 and truncated toward zero, so 0.5 becomes 15 and 1.25 becomes
        // 37.
        val values = config.second
            .map {
                (it * 30).toInt()
            }.joinToString(",")
        customEffects.add("${config.first},$values")
        getPreferences().edit()
            .putStringSet(
                keys.customEffectsKey, customEffects,
            ).apply()
    }
}
