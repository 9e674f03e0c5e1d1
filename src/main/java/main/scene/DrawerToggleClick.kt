/*
 * Returns a click callback that toggles the shared drawer inside a coroutine, since open and close
 * suspend.
 */
package main.scene

import app.ui2.DrawerStateHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 抽屉切换点击回调
 */
fun drawerToggleClick(scope: CoroutineScope): () -> Unit = {
    scope.launch {
        // A null state counts as closed, and the safe call then skips opening.
        if (DrawerStateHolder.drawerState?.isOpen == true) {
            DrawerStateHolder.drawerState?.close()
        } else {
            DrawerStateHolder.drawerState?.open()
        }
    }
}
