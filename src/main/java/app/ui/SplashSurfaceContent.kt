/*
 * Draws the splash screen: a logo and gradient-styled app name near the top, an optional agreement
 * dialog, and an Android view from SplashLayoutFactory layered over them. A remembered Boolean,
 * seeded from showTips, decides whether the dialog shows. That state is handed to
 * ConsentSplashAction, so whatever that action does to it controls the dialog on later
 * recompositions.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

import core.AppContext
import app.ui2.ResourceText
import com.kencao.volumebooster.app.R
import com.normedor.booster.ui.SplashActivity

@Composable
fun SplashSurfaceContent(activity: SplashActivity, showTips: Boolean) {
    Surface {

        // Seeded from showTips only on the first composition; a later call with a different
        // showTips keeps the remembered value.
        val state = remember {
            mutableStateOf(showTips)
        }
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter).padding(top = 220.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Image(
                    painterResource(R.drawable.ic_splash_logo),
                    contentDescription = null,
                    modifier = Modifier.size(120.dp)
                )
                // The text is painted with a vertical gradient brush instead of a solid color.
                Text(
                    text = ResourceText.stringOf(R.string.app_name),
                    style = TextStyle(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color(0x4FE9E9E9), Color(0xFFD8D8D8))
                        ),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                )

            }

            // Reading state.value here means that setting it to false removes the dialog on the
            // next recomposition.
            if (state.value) {
                bottomAgreementDialog(
                    R.drawable.img_permission_record,
                    ResourceText.stringOf(R.string.tips),
                    java.lang.String.format(
                        AppContext.context.getString(R.string.by_continuing_you_agree_to_our),
                        ResourceText.stringOf(R.string.app_name)
                    ),
                    ConsentSplashAction(state, activity)
                )
            }
            // Drawn last in the Box, so it sits above the column and the dialog. Its factory gets
            // the original showTips, not the current state.
            AndroidView(factory = SplashLayoutFactory(activity, showTips))
        }
    }
}
