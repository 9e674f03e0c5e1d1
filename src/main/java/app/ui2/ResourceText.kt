package app.ui2

import com.normedor.booster.UltraBooster

/**
 * Gets text through the UltraBooster instance, so callers need no Context.
 */
fun String(id: Int, vararg formatArgs: Any): String = UltraBooster.getInstance().getString(id, *formatArgs)
