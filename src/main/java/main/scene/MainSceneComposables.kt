/*
 * Holds the main scene's title as a stateless composable value, so a layout can take it directly
 * as a slot. The title is one full-width row that centers the app name, drawn with a gradient in
 * bold 22 sp text.
 */
package main.scene

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui2.ResourceText
import com.umeng.umzid.R

/**
 * 主页 Scene 的独立 Composable（无状态，纯 UI）
 */
object MainSceneComposables {

    /**
     * 标题——纯静态 lambda，不依赖 scope / drawerState
     */
    val titleLambda: @Composable () -> Unit = @Composable {
        // The 52 dp end padding moves the centering point left, so the title is centered within
        // the width minus that margin.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 52.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The app name comes through ResourceText, and the brush fades from a translucent
            // light gray at the top to an opaque light gray at the bottom.
            androidx.compose.material3.Text(
                text = ResourceText.stringOf(R.string.app_name),
                style = TextStyle(
                    brush = Brush.verticalGradient(
                        listOf(Color(0x4FE9E9E9), Color(0xFFD8D8D8))
                    ),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            )
        }
    }
}
