/*
 * A suspend function object for an effect block: every run adds one to the shared
 * DrawerStateHolder.tickCount state.
 */
package app.ui

import app.ui2.DrawerStateHolder
import kotlinx.coroutines.CoroutineScope

/** Runs each time DrawerStateHolder.routeTick moves: counts the refreshes since the route state was reset. */
class RefreshEffect : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        DrawerStateHolder.tickCount.intValue++
    }
}
