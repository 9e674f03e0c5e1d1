/*
 * Process-wide Compose state shared by the navigation and drawer code.
 */
package app.ui2

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * يحمل الحالة التي يحتاجها الـ Drawer
 */
object DrawerStateHolder {
    var drawerState: DrawerState? = null
    val routeTick = mutableLongStateOf(0L)
    /**
     * Starts true; RouteChangeListener overwrites it on every destination change.
     */
    val drawerOpen = mutableStateOf(true)
    val tickCount = mutableIntStateOf(0)
}
