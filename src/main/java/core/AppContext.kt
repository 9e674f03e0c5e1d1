/*
 * Process-wide holders that can be reached without passing a context around.
 */
package core

import android.app.Application
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The application-wide context, set in UltraBooster.onCreate, and a process-wide scope on the main
 * thread for work that outlives any screen.
 */
object AppContext {
    /**
     * Reading application or context before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application
    val context: Context get() = application
    val scope: CoroutineScope = MainScope()
}
