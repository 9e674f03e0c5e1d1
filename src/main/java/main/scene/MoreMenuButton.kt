/*
 * Returns the more button as a composable lambda, and each tap toggles the drawer through
 * drawerToggleClick with the given scope.
 */
package main.scene

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * "更多" 菜单按钮，点击切换抽屉
 */
fun moreMenuButton(scope: CoroutineScope): @Composable () -> Unit = @Composable {
    // Order matters here. The outer 12 dp padding falls outside the tap area, then come the 28 dp
    // size and the faint rounded background, and the last 2 dp padding insets the glyph within
    // that box.
    Icon(
        Icons.Filled.MoreVert, null, modifier = Modifier
            .padding(horizontal = 12.dp)
            .clickable(onClick = drawerToggleClick(scope))
            .size(28.dp).background(
                Color.White.copy(0.04f),
                RoundedCornerShape(4.dp)
            ).padding(2.dp),
        tint = Color(0xffd5d5d6)
    )
}
