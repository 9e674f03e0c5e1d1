/*
 * Checks that AppSettings writes custom effect configs and the open count through its shared
 * preferences. Each effect is kept as the text "name,v1,v2", and the floats are stored scaled by
 * 30.
 */
package appcache

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {
    @Test
    fun effectConfigsAndOpenCountGoThroughThePreferences() {
        // Scaled by 30: 0.5 becomes 15, -0.2 becomes -6, and 0.1 becomes 3.
        AppSettings.saveEffectConfig("bass" to listOf(0.5f, -0.2f))
        AppSettings.saveEffectConfig("bass2" to listOf(0.1f))
        // A second save under an existing name leaves the first values in place, as the asserts
        // below show.
        AppSettings.saveEffectConfig("bass" to listOf(0f, 0f))
        assertEquals(listOf(15, -6), AppSettings.getEffectConfigs()["bass"])
        assertEquals(setOf("bass,15,-6", "bass2,3"), AppSettings.getPreferences().getStringSet("custom_effects", null))

        AppSettings.removeEffectConfig("bass")
        assertEquals(setOf("bass2"), AppSettings.getEffectConfigs().keys)
        assertEquals(setOf("bass2,3"), AppSettings.getPreferences().getStringSet("custom_effects", null))

        val before = AppSettings.openCount
        AppSettings.openCount = before + 1
        // The default of -1 proves the value was written and not just defaulted.
        assertEquals(before + 1, AppSettings.getPreferences().getInt("open_count", -1))
    }
}
