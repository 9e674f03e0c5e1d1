/*
 * Resolves a string resource id with format arguments through a singleton instance.
 */
package app.ui2

import com.normedor.booster.UltraBooster

object ResourceText {
    fun stringOf(id: Int, vararg formatArgs: Any): String = UltraBooster.INSTANCE.getString(id, *formatArgs)
}
