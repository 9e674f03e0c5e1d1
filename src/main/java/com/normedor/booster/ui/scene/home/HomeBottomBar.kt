/*
 * Renders the home screen's volume controls with Jetpack Compose: a rotary knob between two
 * spectrum bars, a system-volume slider, a three-column preset grid, and a floating preset label
 * shown while playing. VolumeWidget reads isPlaying, currentPreset, rotationAngle and viewState
 * from HomeViewModel and sends user input back only as actions through model.dispatch. It also
 * collects a volume value from EqualizerService.LocalBinder.service and hands it to both spectrum
 * bars. MainKnob turns drag gestures into clamped angles. LeftSpectrum and RightSpectrum draw the
 * same level shape as mirror images.
 */
@file:JvmName("HomeBottomBar")

package com.normedor.booster.ui.scene.home

import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.kencao.volumebooster.app.R
import com.normedor.booster.engine.service.EqualizerService
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.abs
import app.theme.ThemeColor
import app.ui2.PresetTable
import app.ui2.VibratorHolder

/**
 * Lays out the popup label, the knob row, the slider row and the preset grid from top to bottom.
 * It never writes model state directly: each change goes out as a HomeViewModel.Action.
 */
@Composable
fun VolumeWidget(model: HomeViewModel) {
  val scope = rememberCoroutineScope()
  Column(
    Modifier
      .height(IntrinsicSize.Max)
      .verticalScroll(rememberScrollState())
  ) {
    if (model.isPlaying.value) {
      // The popup cannot be focused or dismissed, so it stays visible for exactly as long as
      // isPlaying is true.
      Popup(
        onDismissRequest = {},
        alignment = Alignment.TopCenter,
        offset = IntOffset(0, -60),
        properties = PopupProperties(
          focusable = false,
          dismissOnBackPress = false,
          dismissOnClickOutside = false,
          excludeFromSystemGesture = true,
          clippingEnabled = false
        ),
      ) {
        // RoundedCornerShape(50) is a percentage, so the 128 by 48 dp box becomes a pill with
        // fully round ends. The popup's IntOffset(0, -60) is in pixels and lifts the popup 60 px
        // above the top center.
        Box(
          modifier = Modifier
            .width(128.dp)
            .height(48.dp)
            .background(
              color = Color.White.copy(alpha = 0.04f),
              shape = RoundedCornerShape(50)
            )
            .border(
              BorderStroke(
                width = 1.dp,
                color = Color(0x40979797),
              ),
              shape = RoundedCornerShape(50)
            )
        ) {
          Text(
            model.currentPreset.value,
            modifier = Modifier.align(Alignment.Center),
            style = TextStyle(
              textAlign = TextAlign.Center,
              fontSize = 16.sp,
              color = Color(0xFFE8FF00),
            ),
          )
        }
      }
    }
    // aspectRatio(1.44f) makes the height width / 1.44; for example, 360 dp wide gives 250 dp
    // tall.
    Box(
      modifier = Modifier
        .padding(top = 31.dp)
        .fillMaxWidth()
        .aspectRatio(1.44f)
    ) {
      Row(
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Both spectrum bars receive Int.MAX_VALUE until the service flow emits its first value.
        val volume = remember { mutableIntStateOf(Int.MAX_VALUE) }
        // The collection is launched in the remembered coroutine scope. Each emitted value is
        // written into the state, and that recomposes both spectra.
        LaunchedEffect(Unit) {
          scope.launch {
            EqualizerService.LocalBinder.service.volumeFlowRef.collect {
              volume.intValue = it
            }
          }
        }
        LeftSpectrum(volume.intValue)
        // The knob draws from model.rotationAngle, and its callback only dispatches
        // RotationChanged, so the drawn angle changes only when that state changes.
        MainKnob(
          model.rotationAngle,
          stringResource(id = R.string.ultra_boost),
          TextStyle(
            fontSize = 22.sp,
            fontWeight = FontWeight.ExtraBold,
            brush = ThemeColor.Gradient
          ),
        ) {
          model.dispatch(HomeViewModel.Action.RotationChanged(it))
        }
        RightSpectrum(volume.intValue)
      }
    }
    Row(
      verticalAlignment = Alignment.CenterVertically,
      modifier = Modifier
        .padding(top = 23.dp)
        .padding(horizontal = 16.dp),
    ) {
      // A system volume of exactly 0 selects ic_mute. Every other value selects ic_sparker.
      Icon(
        painter = painterResource(
          when (model.viewState.value.systemVolume) {
            0 -> R.drawable.ic_mute
            else -> R.drawable.ic_sparker
          }
        ),
        contentDescription = "mute",
        modifier = Modifier
          .padding(end = 8.dp)
          .clip(
            RoundedCornerShape(16.dp)
          )
          .size(32.dp)
          .padding(4.dp),
        tint = Color.White
      )
      // The slider position is systemVolume / maxVolume in the default 0..1 range; for example, 5
      // of 15 gives 0.333. Dragging dispatches VolumeChanged with that fraction, not a volume
      // step.
      Slider(
        model.viewState.value.systemVolume.toFloat() / EqualizerService.LocalBinder.service.maxVolume,
        modifier = Modifier
          .fillMaxWidth()
          .height(24.dp)
          .padding(end = 4.dp),
        onValueChange = {
          model.dispatch(HomeViewModel.Action.VolumeChanged(it))
        },
        colors = SliderDefaults.colors(
          thumbColor = Color.White,
          activeTrackColor = Color(0xFF25ECEE),
          inactiveTrackColor = ThemeColor.Accent
        )
      )
    }
    // The grid has a fixed height of 134 dp and one cell per entry in PresetTable.presets. Each
    // cell is built by calling the lambda that VolumeItemContent(model) returns, with the grid
    // item scope and the index.
    LazyVerticalGrid(
      columns = GridCells.Fixed(3),
      modifier = Modifier
        .padding(horizontal = 20.dp)
        .padding(top = 40.dp)
        .height(134.dp)
    ) {
      items(PresetTable.presets.size) {
        VolumeItemContent(model)(this, it)
      }
    }
  }
}

/**
 * Draws a knob whose angle lies in 0..300 degrees, held in sweepAngle, and reports drag results
 * through onChangeValue. The ring arc, the rotated front image and the drag guard all read the
 * same state.
 */
@Composable
fun RowScope.MainKnob(
  sweepAngle: MutableFloatState,
  name: String,
  style: TextStyle,
  onChangeValue: (Float) -> Unit
) {
  Box(
    modifier = Modifier
      .weight(1f)
      .padding(horizontal = 20.dp)
  ) {
    // The drag baseline is the knob value and finger angle captured at drag start. Each drag event
    // is measured against this baseline, not against the previous event, so small errors do not
    // accumulate.
    var startValue = 0f
    var startAngle = 0f
    Canvas(
      modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(1f)
        .padding(2.dp)
        .align(Alignment.Center)
        .pointerInput(Unit) {
          // Angle of a point around the knob's center, clockwise from twelve o'clock
          fun PointerInputScope.calculateAngle(x: Float, y: Float): Float {
            // dy is flipped so that up is positive. atan2(dx, dy) then gives 0 at twelve o'clock,
            // 90 at three o'clock and ±180 at six o'clock.
            val dx = x - size.width / 2f
            val dy = size.height / 2f - y
            return Math.toDegrees(atan2(dx, dy).toDouble()).toFloat()
          }

          detectDragGestures(
            onDragStart = { offset ->
              startValue = sweepAngle.floatValue
              startAngle = calculateAngle(offset.x, offset.y)
            },
            onDragEnd = {
              startAngle = 0f
            },
            onDragCancel = {
              startAngle = 0f
            },
            onDrag = { change, _ ->
              val curY = change.position.y
              val curX = change.position.x
              val newAngle = startValue + calculateAngle(curX, curY) - startAngle
              val correctedAngle = min(
                max(
                  newAngle,
                  0f
                ),
                300f
              )
              if (abs(correctedAngle - sweepAngle.floatValue) < 120) {
                // The result is clamped to 0..300, and the guard drops any step of 120 degrees or
                // more from the current value. Such a step happens when the finger crosses six
                // o'clock and atan2 jumps from +180 to -180. For example, with startValue 150 and
                // startAngle 170, a finger at -175 gives 150 - 175 - 170 = -195, which clamps to
                // 0; that is 150 away, so it is ignored.
                onChangeValue(correctedAngle)
                // The timings alternate off and on, starting with off: wait 10 ms, vibrate 40 ms,
                // pause 20 ms. A repeat index of -1 plays the pattern once, and it fires on every
                // accepted drag event.
                val pattern = longArrayOf(10L, 40L, 20L)
                val attributes = AudioAttributes.Builder()
                  .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                  .setUsage(AudioAttributes.USAGE_ALARM)
                  .build()
                // VIVO devices and pre-O devices use the legacy pattern call
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  if (Build.BRAND.uppercase(Locale.ROOT) != "VIVO") {
                    VibratorHolder.vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1), attributes)
                  } else {
                    VibratorHolder.vibrator.vibrate(pattern, -1, attributes)
                  }
                } else {
                  VibratorHolder.vibrator.vibrate(pattern, -1, attributes)
                }
              }
            }
          )
        }
    ) {
      // The radius is half the width minus 10 px, which leaves a margin around the accent disc.
      drawCircle(
        ThemeColor.Accent,
        radius = size.width / 2 - 10,
        style = Fill
      )
      // Rotating 90 degrees about the center moves drawArc's zero angle from three o'clock to six
      // o'clock. With useCenter the arc is a pie wedge of 25 + sweepAngle degrees, so an angle of
      // 0 still shows 25 degrees and the maximum of 300 shows 325.
      rotate(90f) {
        drawArc(ThemeColor.Ring, 0f, 25 + sweepAngle.floatValue, true)
      }
    }
    Image(
      painter = painterResource(id = R.drawable.img_main_btn_bg),
      contentDescription = "",
      modifier = Modifier
        .align(Alignment.TopCenter)
        .fillMaxSize()
        .aspectRatio(1f),
      contentScale = ContentScale.FillBounds,
    )
    // Only the front image rotates, by sweepAngle degrees, so the knob face turns as the wedge
    // grows.
    Image(
      painter = painterResource(id = R.drawable.img_main_btn_fnt),
      contentDescription = "",
      modifier = Modifier
        .rotate(sweepAngle.floatValue)
        .align(Alignment.TopCenter)
        .fillMaxSize()
        .aspectRatio(1f),
      contentScale = ContentScale.FillBounds,
    )
    Text(
      name, modifier = Modifier.align(Alignment.BottomCenter), style = style
    )
  }
}

/**
 * Draws a 42 by 201 dp bar with k = 1 - (v - 40) / 40. For example, v = 40 gives k = 1, v = 60
 * gives 0.5 and v = 80 gives 0; values below 40 make k greater than 1.
 */
@Composable
fun LeftSpectrum(v: Int) {
  val volume = v - 40
  Box {
    Canvas(
      modifier = Modifier
        .width(42.dp)
        .height(201.dp)
    ) {
      drawRect(ThemeColor.Track)
      // The base is a fixed triangle from 9.5 dp along the top edge to the top-right and
      // bottom-right corners, drawn whatever the volume.
      val basePath = Path()
      basePath.moveTo(9.5.dp.toPx(), 0f)
      basePath.lineTo(size.width, 0f)
      basePath.lineTo(size.width, size.height)
      basePath.close()
      drawPath(basePath, ThemeColor.Bar)
      // The level polygon runs from the top-left strip down to size.height * k and then outward
      // along that line, so its lower edge rises as v grows.
      val path = Path()
      path.moveTo(9.5.dp.toPx(), 0f)
      path.lineTo(0f, 0f)
      val k = 1 - volume / 40f
      path.lineTo(0f,size.height * k)
      path.lineTo(size.height * 6.2153845f * k,size.height * k)
      path.close()
      drawPath(path, ThemeColor.Bar)
    }
    // The cover is flipped horizontally so that it pairs with RightSpectrum's unflipped cover, and
    // the two bars face each other.
    Image(
      painter = painterResource(id = R.drawable.img_spectrum_cover),
      contentDescription = "",
      modifier = Modifier
        .size(42.dp, 201.dp)
        .scale(-1f, 1f),
      contentScale = ContentScale.FillBounds
    )
  }
}

/**
 * Centers a preset label across the full cell width. A selected label uses the same yellow as the
 * popup's preset name.
 */
@Composable
fun BoxScope.Cell(name: String, selected: Boolean) {
  Text(
    name, modifier = Modifier
      .fillMaxWidth()
      .align(Alignment.Center), style = TextStyle(
      textAlign = TextAlign.Center,
      fontSize = 16.sp,
      color = if (selected) Color(0xFFE8FF00) else Color.White
    )
  )
}

/**
 * Uses LeftSpectrum's level formula, k = 1 - (vol - 40) / 40, inside a horizontal flip, so the
 * right bar mirrors the left one around the knob.
 */
@Composable
fun RightSpectrum(vol: Int) {
  val v = vol - 40
  Box {
    Canvas(
      modifier = Modifier
        .width(42.dp)
        .height(201.dp)
    ) {
      drawRect(ThemeColor.Track)
      // Mirrored horizontally around the center
      scale(-1f, 1f) {
        val basePath = Path()
        basePath.moveTo(9.5.dp.toPx(), 0f)
        basePath.lineTo(size.width, 0f)
        basePath.lineTo(size.width, size.height)
        basePath.close()
        drawPath(basePath, ThemeColor.Bar)
        val path = Path()
        path.moveTo(9.5.dp.toPx(), 0f)
        path.lineTo(0f, 0f)
        // These are LeftSpectrum's coordinates; the scale around the center puts this shape on
        // the opposite side from LeftSpectrum's.
        val k = 1 - v / 40f
        path.lineTo(0f,size.height * k)
        path.lineTo(size.height * 6.2153845f * k,size.height * k)
        // Returning to the starting point ends the outline where it began, and the fill treats the
        // shape as closed.
        path.lineTo(9.5.dp.toPx(), 0f)
        drawPath(path, ThemeColor.Bar)
      }
    }
    Image(
      painter = painterResource(id = R.drawable.img_spectrum_cover),
      contentDescription = "",
      modifier = Modifier.size(42.dp, 201.dp),
      contentScale = ContentScale.FillBounds
    )
  }
}
