/*
 * Draws one equalizer band as a track with a knob and turns vertical drags into level reports. It
 * keeps no level of its own: the knob moves only when the caller passes the reported change back
 * in as value.
 */
package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColor
import kotlin.math.roundToInt

/**
 * A vertical band slider for a level in -0.5..0.5, 0 in the middle. A drag reports the dragged
 * share of the height (up is positive) with true, its end reports 0 with false. While [active] the
 * level shows above the slider. [key] names the band (its preset and index); the gesture is not
 * restarted when it changes, so the drag whose first move turns a preset into "Custom" goes on, and
 * every move reaches the latest [onChange].
 */
@Composable
fun verticalSlider(modifier: Modifier, value: Float, key: String, active: Boolean, onChange: (Float, Boolean) -> Unit) {
    val latest = rememberUpdatedState(onChange)
    // Remembered once, this lambda stays the same object for the gesture handlers, yet it reads
    // latest.value at each call, so a new onChange takes effect without restarting pointerInput.
    val report = remember { { fraction: Float, touching: Boolean -> latest.value(fraction, touching) } }
    Box(
        modifier.pointerInput(Unit) {
            detectVerticalDragGestures(
                onDragEnd = ZeroDragNotify(report),
                onDragCancel = ZeroDragNotify(report),
                onVerticalDrag = VerticalDragHandler(report, this)
            )
        }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            val x = size.width / 2
            // Maps the level to a y measured from the top: with a height of 200 px, 0.25 gives 50,
            // 0 gives 100 and -0.5 gives 200.
            val y = size.height * (0.5f - value)
            drawLine(ThemeColor.Track, Offset(x, 0f), Offset(x, size.height), 4.dp.toPx(), StrokeCap.Round)
            // The accent line runs from the centre to the knob, upward for a boost and downward
            // for a cut.
            drawLine(ThemeColor.accentColor, Offset(x, size.height / 2), Offset(x, y), 4.dp.toPx(), StrokeCap.Round)
            drawCircle(if (active) ThemeColor.accentColor else ThemeColor.textColor, 8.dp.toPx(), Offset(x, y))
        }
        if (active) {
            // Shows the level times 30, rounded: 0.5 shows 15dB and -0.1 shows -3dB, so the full
            // range reads -15 to 15 dB.
            Text("${(value * 30).roundToInt()}dB", Modifier.align(Alignment.TopCenter), ThemeColor.accentColor, 10.sp)
        }
    }
}
