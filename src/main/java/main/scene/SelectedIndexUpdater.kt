/*
 * Returns a callback that writes each picked index into the given state.
 */
package main.scene

import androidx.compose.runtime.MutableIntState

fun onSelectedIndexUpdate(selectedIndex: MutableIntState): (Int) -> Unit = { index: Int -> selectedIndex.intValue = index }
