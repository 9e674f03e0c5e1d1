/*
 * Builds the equalizer screen: a header with a preset menu, a save button and an on/off switch,
 * then a row of vertical band sliders, then knobs for bass boost and virtualizer. All shared state
 * lives in HomeViewModel (selectedPresetName, eqBands, bandChangeCount, isEffectOn, bassBoost,
 * virtualizer). Each control writes to the model and also directly to the equalizer held by
 * EqualizerService.LocalBinder.service. Band levels on screen and in eqBands are fractions from
 * -0.5 to 0.5, while stored presets hold them times 30. bandLevels rebuilds the slider states
 * whenever the selected preset or band count changes.
 */
package equalizer.widget

import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.ui2.rippleClickable
import app.ui.editDialog
import app.ui.rewardConfirmDialog
import app.ui.verticalSlider
import app.ads.AdManager
import app.ads.ConfigHolder
import appcache.AppSettings
import com.kencao.volumebooster.app.R
import com.umeng.analytics.MobclickAgent
import com.normedor.booster.engine.service.EqualizerService
import com.normedor.booster.ui.MainActivity
import com.normedor.booster.ui.scene.home.HomeViewModel
import com.normedor.booster.ui.scene.home.MainKnob
import app.ui2.ResourceText
import core.AppContext
import app.theme.ThemeColor
import app.theme.appColorScheme
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Stacks the header, band and knob blocks in that order. verticalScroll comes after fillMaxHeight,
 * so the column fills the screen height and scrolls when the blocks are taller than it.
 */
@Composable
fun equalizerWidget(model: HomeViewModel) {
    Column(
        Modifier
            .padding(top = 16.dp)
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Passes a lambda rather than the list, so settingBlock reads eqBands at the moment it
        // checks, saves or re-applies levels, not once at composition.
        settingBlock(model) { model.eqBands }

        // The scrolling band row is used only on API levels strictly above O and only for more
        // than five bands. For example, 10 bands on API 29 get effectBlock, and 5 bands on any
        // level get the evenly spaced legacy row.
        if (Build.VERSION_CODES.O < Build.VERSION.SDK_INT) {
            // Reads the band count straight from the service's equalizer each time this branch is
            // composed.
            if (EqualizerService.LocalBinder.service.equalizer.getBandCount() > 5) {
                effectBlock(model)
            } else {
                effectBlockLegacy(model)
            }
        } else {
            effectBlockLegacy(model)
        }

        bassBoostBlock(model)
    }
}

/**
 * Header row. The preset menu on the left takes the spare width, and the save button and the 88dp
 * switch sit at a fixed size on the right. The menu and the switch both depend on isEffectOn, and
 * selecting or saving presets also writes equalizer levels.
 */
@Composable
fun settingBlock(
    model: HomeViewModel,
    bands: () -> List<Float>
) {
    // Raised only by the switch when config.showAdHint is set; the reward dialog below is shown
    // while it is true.
    var showRewardDialog by remember { mutableStateOf(false) }
    // The save dialog, opened by the save button and by a selected saved preset's edit button
    val showSaveDialog = remember { mutableStateOf(false) }
    // A plain local rather than a remembered value, so the dialog and switch callbacks use the
    // instance made by the latest composition.
    val adManager = AdManager()

    if (showRewardDialog) {
        // Closing the dialog always clears the flag. Only a confirmation goes on to the reward ad,
        // and the effect flips only inside the callback handed to showRewardAd.
        rewardConfirmDialog(
            ResourceText.stringOf(R.string.tips),
            ResourceText.stringOf(R.string.watch_reward_ad_hint)
        ) { confirmed ->
            showRewardDialog = false
            if (confirmed) {
                // The !! makes this path require a live activity at confirm time; the dialog is
                // opened only from the switch branch that had already found one.
                val activity = MainActivity.currentActivity.get()!!
                adManager.showRewardAd(activity) {
                    model.isEffectOn.value = !model.isEffectOn.value
                }
            }
        }
    }

    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Effect selector dropdown
        val dropdownExpanded = remember { mutableStateOf(false) }

        // weight(1f) gives the menu button whatever width the save button and switch leave over.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(end = 8.dp)
                .height(40.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color.White.copy(alpha = 0.04f))
                .clickable {
                    // The menu opens only while the effect is on; otherwise the toast is the only
                    // response.
                    if (model.isEffectOn.value) {
                        dropdownExpanded.value = true
                    } else {
                        Toast.makeText(
                            AppContext.context,
                            ResourceText.stringOf(R.string.please_open_custom),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A scale of -1 mirrors the arrow on both axes, so it points the other way while the
            // menu is open.
            Image(
                painterResource(R.drawable.ic_down_arrow),
                contentDescription = if (dropdownExpanded.value) "up" else "down",
                modifier = Modifier
                    .padding(start = 4.dp, end = 10.dp)
                    .scale(if (dropdownExpanded.value) -1f else 1f)
            )
            Text(
                model.selectedPresetName.value,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = ThemeColor.textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start
                )
            )
            // Tied to this composition, so a level-applying coroutine launched from a menu row is
            // cancelled if the header leaves composition.
            val scope = rememberCoroutineScope()

            // Overrides the theme only for the menu, with a black surface tint and 12dp rounded
            // medium shapes.
            MaterialTheme(
                colorScheme = appColorScheme.copy(surfaceTint = Color.Black),
                shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(12.dp))
            ) {
                DropdownMenu(
                    expanded = dropdownExpanded.value,
                    onDismissRequest = SetFalseAction(dropdownExpanded),
                    modifier = Modifier
                        .width(212.dp)
                        .height(318.dp)
                        .background(Color.White.copy(alpha = 0.1f))
                        .padding(vertical = 12.dp)
                ) {
                    // Custom preset first, then the saved presets; the selected saved preset's row
                    // offers edit (the save dialog) and delete, and a saved preset is chosen through
                    // SelectPresetAction.
                    val presets = AppSettings.getEffectConfigs()
                    (listOf("Custom") + presets.keys).forEach { name ->
                        val entry = presets.entries.find { it.key == name }
                        // Compares by name, so the built-in "Custom" row is marked whenever no
                        // saved preset is selected.
                        val selected = name == model.selectedPresetName.value
                        // Rows backed by a stored entry use SelectPresetAction as their click;
                        // only the built-in "Custom" row, whose entry is null, uses the inline
                        // function below.
                        DropdownMenuItem(
                            text = {
                                if (entry == null) SettingLabel(selected, name)()
                                else PresetRowContent(entry, selected, showSaveDialog, model, dropdownExpanded)()
                            },
                            onClick = entry?.let { SelectPresetAction(model, name, scope, dropdownExpanded) } ?: fun() {
                                // Closes the menu before anything else, so the levels are applied
                                // after it is already hidden.
                                dropdownExpanded.value = false
                                // Setting the name changes the keys of bandLevels and canSave, so
                                // both are recomputed on the next recomposition.
                                model.selectedPresetName.value = name
                                scope.launch {
                                    // Stored preset levels (saved as level × 30) are divided by 30
                                    // before being applied. For example, 6 becomes 0.2. "Custom" is never a key in the
                                    // store, so it falls back to the current band values and
                                    // re-applies them.
                                    val levels = AppSettings.getEffectConfigs()[name]?.map { it / 30f } ?: bands()
                                    // The list position is the band index. setBandLevel takes the
                                    // level first and the band second.
                                    levels.forEachIndexed { band, level ->
                                        EqualizerService.LocalBinder.service.equalizer.setBandLevel(level, band)
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }

        // Save button, save dialog and on/off switch, all 40dp tall.
        Row(
            Modifier
                .padding(start = 8.dp)
                .height(40.dp)
        ) {
            // Saving is possible only for a custom preset with at least one band moved
            val canSave = remember(model.bandChangeCount.value, model.selectedPresetName.value) {
                // The check truncates level × 30 toward zero, so tiny moves do not count. For
                // example, 0.02 gives 0.6 and then 0, so it cannot be saved, while 0.04 gives 1.2
                // and then 1, which enables saving; -0.03 gives -0.9 and then 0.
                mutableStateOf(
                    model.selectedPresetName.value == "Custom" && bands().any { (it * 30).toInt() != 0 }
                )
            }
            // On/Off switch
            val isOnSwitch = model.isEffectOn.value

            // Clicks are accepted only when the effect is on and canSave holds; the icon swaps to
            // its enabled image on canSave alone.
            Image(
                painterResource(if (canSave.value) R.drawable.ic_save_enable else R.drawable.ic_save),
                if (dropdownExpanded.value) "up" else "down",
                Modifier
                    .padding(end = 16.dp)
                    .size(40.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .clickable(enabled = isOnSwitch && canSave.value) {
                        // The dialog opens with the selected preset name as its starting text.
                        showSaveDialog.value = true
                    }
            )

            // The same flag is set by the selected preset's row inside the menu, so one dialog
            // serves both saving and editing.
            if (showSaveDialog.value) {
                editDialog(
                    ResourceText.stringOf(R.string.save),
                    model.selectedPresetName.value,
                    // Saving from "Custom" stores a new preset; editing a saved one renames it.
                    SavePresetAction(model, bands, showSaveDialog)
                )
            }

            Box(
                Modifier
                    .width(88.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .clickable {
                        // isEffectOn serves as the on/off state. Turning on goes through an ad when an
                        // activity is available. With showAdHint, a confirm dialog is shown first.
                        // Otherwise adType 0 shows a reward ad and any other value an interaction
                        // ad. The state flips in the ad callback. Without an activity it flips at
                        // once. Turning off always flips immediately.
                        if (!model.isEffectOn.value) {
                            // Logged before any ad is shown, so the event counts attempts to turn
                            // the effect on, not completed ones.
                            MobclickAgent.onEvent(AppContext.context, "effect_enable_on")
                            // The activity reference may be empty, in which case the run block
                            // below flips the state directly.
                            MainActivity.currentActivity.get()?.let {
                                if (ConfigHolder.config.showAdHint) {
                                    // Only raises the flag; the ad itself is shown once the dialog
                                    // is confirmed.
                                    showRewardDialog = true
                                } else {
                                    if (ConfigHolder.config.adType == 0) {
                                        adManager.showRewardAd(it) {
                                            model.isEffectOn.value = !model.isEffectOn.value
                                        }
                                    } else {
                                        adManager.showInteractionAd(it) {
                                            model.isEffectOn.value = !model.isEffectOn.value
                                        }
                                    }

                                }

                            } ?: run {
                                // Without an activity no ad is attempted.
                                model.isEffectOn.value = !model.isEffectOn.value
                            }
                        } else {
                            // Turning off is logged and applied in the same click.
                            MobclickAgent.onEvent(AppContext.context, "effect_enable_off")
                            model.isEffectOn.value = !model.isEffectOn.value
                        }
                    }
            ) {
                // Read here because drawBehind is not a composable scope and cannot read
                // LocalContext itself.
                val context = LocalContext.current
                // isEffectOn is read inside the draw lambda, so a flip redraws this background
                // with the on or off image.
                Box(
                    Modifier
                        .fillMaxSize()
                        .drawBehind {
                            // The drawable is fetched and turned into a bitmap on every draw pass,
                            // at the box's current width.
                            val drawable = ContextCompat.getDrawable(
                                context,
                                if (model.isEffectOn.value) R.drawable.img_switch_bg_on else R.drawable.img_switch_bg
                            )
                            drawable?.apply {
                                // toBitmap is given only a width, so the height stays the
                                // drawable's intrinsic height.
                                drawImage(
                                    toBitmap(
                                        width = size.width.toInt(),
                                    ).asImageBitmap()
                                )
                            }
                        }
                )
                // The thumb sits at the end when on and at the start when off; the label below
                // takes the opposite side so the two never overlap.
                Image(
                    painterResource(R.drawable.img_switch_fg),
                    "",
                    Modifier.align(
                        if (isOnSwitch) Alignment.CenterEnd else Alignment.CenterStart
                    )
                )
                // The label uses the accent colour when on and the normal text colour when off.
                Text(
                    if (isOnSwitch) ResourceText.stringOf(R.string.on) else ResourceText.stringOf(R.string.off),
                    Modifier
                        .padding(horizontal = 18.dp)
                        .align(
                            if (!isOnSwitch) Alignment.CenterEnd else Alignment.CenterStart
                        ),
                    style = TextStyle(
                        color = if (!isOnSwitch) ThemeColor.textColor else ThemeColor.accentColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }

}

/**
 * Band sliders in a horizontally scrolling row, with arrows on both sides that step one band at a
 * time. Each arrow is grey when it cannot move further.
 */
@Composable
fun effectBlock(model: HomeViewModel) {
    // The aspect ratio sets the block's height from its full width before the inner padding is
    // applied.
    Row(
        Modifier
            .fillMaxWidth()
            .aspectRatio(1.4693878f)
            .padding(top = 18.dp, bottom = 16.dp)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val listState = rememberLazyListState()
        // derivedStateOf makes the arrow tints recompose only when the first index or
        // canScrollForward actually changes, not on every scroll frame.
        val firstVisibleIndex by remember { derivedStateOf { listState.firstVisibleItemIndex } }
        val canScrollForward by remember { derivedStateOf { listState.canScrollForward } }
        val scope = rememberCoroutineScope()

        Icon(
            Icons.Filled.KeyboardArrowLeft,
            "left",
            Modifier.rippleClickable {
                scope.launch {
                    // Clamped at 0, so pressing left on the first band scrolls back to it instead
                    // of to a negative index.
                    listState.animateScrollToItem(maxOf(listState.firstVisibleItemIndex - 1, 0))
                }
            },
            tint = if (firstVisibleIndex == 0) Color.Gray else Color.White
        )

        // Remembered without a key, so the count is read once for as long as this block stays
        // composed.
        val bandCount = remember { mutableStateOf(EqualizerService.LocalBinder.service.equalizer.getBandCount()) }
        // Built outside LazyRow so that a state exists for every band, including those not yet
        // scrolled into view. levels and items use the same count, so levels[index] stays in
        // range.
        val levels = bandLevels(model, bandCount.value)
        LazyRow(
            Modifier
                .fillMaxHeight()
                .weight(1f),
            state = listState
        ) {
            // Each item is one 44dp band column.
            items(bandCount.value) { index ->
                bandColumn(model, index, levels[index])
            }
        }

        Icon(
            Icons.Filled.KeyboardArrowRight,
            "right",
            Modifier.rippleClickable {
                // The launch runs in the row's scope, so the scroll animation stops if the block
                // leaves composition.
                scope.launch {
                    // Steps one band on, and does nothing once no further scrolling is possible.
                    ScrollToNextItem(listState)()
                }
            },
            tint = if (canScrollForward) Color.White else Color.Gray
        )
    }
}

/**
 * Draws all bands side by side with SpaceEvenly and no scrolling or arrows. It is used for five or
 * fewer bands, or on API level O and below.
 */
@Composable
fun effectBlockLegacy(model: HomeViewModel) {
    Row(
        Modifier
            .fillMaxWidth()
            .aspectRatio(1.4693878f)
            .padding(top = 18.dp, bottom = 16.dp)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val presetName = model.selectedPresetName
        // Keyed on the preset name, so the band count is read from the equalizer again after each
        // preset change.
        val bandCount = remember(presetName.value) {
            mutableStateOf(EqualizerService.LocalBinder.service.equalizer.getBandCount())
        }

        val levels = bandLevels(model, bandCount.value)

        Row(
            Modifier
                .fillMaxHeight()
                .weight(1f),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Indexes levels directly, which relies on levels having been built for this same
            // bandCount.
            for (index in 0 until bandCount.value) {
                bandColumn(model, index, levels[index])
            }
        }
    }
}

/**
 * The levels of both band rows, one per band, reloaded for every band whenever the selected preset
 * changes, so a chosen preset shows (and stays in eqBands) on bands the scrolling row has not
 * composed yet.
 */
@Composable
fun bandLevels(model: HomeViewModel, bandCount: Int): List<MutableState<Float>> {
    // Read here so that changing the name invalidates the remember below.
    val presetName = model.selectedPresetName
    // Band level is reloaded whenever the selected preset changes
    return remember(presetName.value, bandCount) {
        (0 until bandCount).map { index ->
            val name = presetName.value
            // There are three cases. A non-Custom name missing from the store takes each level
            // back from the equalizer. A stored preset copies its value divided by 30 into
            // eqBands, so a stored 9 becomes 0.3. "Custom" keeps eqBands as it is.
            val initial = if (name != "Custom") {
                // Names are looked up in the store again here, so a selected name that is no
                // longer stored falls into this read-back branch.
                if (!AppSettings.getEffectConfigs().keys.contains(name)) {
                    // DynamicsController reads back the level × 30 that setBandLevel set, as the store does
                    model.eqBands[index] = EqualizerService.LocalBinder.service.equalizer.getBandLevel(index) / 30f
                    EqualizerService.LocalBinder.service.equalizer.getBandLevel(index) / 30f
                } else {
                    val preset = AppSettings.getEffectConfigs()[presetName.value]
                    if (preset != null) {
                        // A preset shorter than the band count leaves the extra bands at their
                        // current eqBands value. eqBands must hold at least bandCount entries.
                        if (preset.lastIndex >= index) {
                            model.eqBands[index] = preset[index] / 30f
                        }
                    }
                    model.eqBands[index]
                }
            } else {
                model.eqBands[index]
            }
            // New state objects are made on every key change, so slider edits survive only through
            // eqBands, which this same function reads back.
            mutableStateOf(initial)
        }
    }
}

/** One band: its slider, the level popup after a move, and the engine's label. */
@Composable
fun bandColumn(model: HomeViewModel, index: Int, level: MutableState<Float>) {
    // A fixed 44dp column, so bandCount columns give the legacy row its spacing and the scrolling
    // row its item width.
    Column(
        Modifier
            .fillMaxHeight()
            .width(44.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val showPopup = remember { mutableStateOf(false) }
        val touching = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        // Holds the running popup timer so a newer release can cancel it.
        var popupJob: Job? by remember { mutableStateOf(null) }

        // The third argument changes with both preset name and band, for example "Custom_3". The
        // fourth keeps the slider in its active look while touched or while the popup shows.
        verticalSlider(
            Modifier
                .weight(1f)
                .width(34.dp),
            level.value,
            model.selectedPresetName.value + "_" + index,
            touching.value || showPopup.value
        ) { delta, isTouching ->
            if (model.isEffectOn.value) {
                // The new level is clamped to ±0.5. For example, 0.45 plus a delta of 0.1 gives
                // 0.5, and -0.4 minus 0.3 gives -0.5.
                level.value = maxOf(minOf(level.value + delta, 0.5f), -0.5f)
                if (model.selectedPresetName.value != "Custom") {
                    // Any manual move switches to Custom, so the next bandLevels rebuild reads
                    // every band from eqBands. That is why eqBands is written in this same
                    // callback.
                    model.selectedPresetName.value = "Custom"
                }
                model.eqBands[index] = level.value
                // Bumping the counter re-keys canSave, so the save button updates after every
                // move.
                model.bandChangeCount.value = model.bandChangeCount.value + 1
                EqualizerService.LocalBinder.service.equalizer.setBandLevel(level.value, index)
                // Popup timing runs only on release. A popup that is already visible is hidden,
                // then shown again 50ms later for one second. Otherwise it shows for one second.
                // The old job is cancelled so its timer cannot hide the new popup early.
                if (!isTouching) {
                    popupJob = if (showPopup.value) {
                        popupJob?.cancel()
                        showPopup.value = false
                        scope.launch {
                            delay(50)
                            showPopup.value = true
                            delay(1000)
                            showPopup.value = false
                        }
                    } else {
                        popupJob?.cancel()
                        showPopup.value = true
                        scope.launch {
                            delay(1000)
                            showPopup.value = false
                        }
                    }
                }
                // Stored last, so a drag keeps touching true until the release event arrives.
                touching.value = isTouching
            } else {
                Toast.makeText(
                    AppContext.context,
                    ResourceText.stringOf(R.string.please_open_custom),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Band labels come from the engine's list by index, which must be at least as long as the
        // band count.
        Text(
            EqualizerService.LocalBinder.service.equalizer.getBandLabels()[index],
            Modifier.padding(top = 12.dp),
            style = TextStyle(
                color = ThemeColor.labelColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }
}

/**
 * Two knobs, bass boost and virtualizer, separated by 24dp. Each stores its raw value in the model
 * and sends it to the equalizer divided by 300, but only while the effect is on.
 */
@Composable
fun bassBoostBlock(model: HomeViewModel) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(140.dp)
            .padding(horizontal = 28.dp)
    ) {
        MainKnob(
            model.bassBoost,
            ResourceText.stringOf(R.string.bass_boost),
            TextStyle(color = ThemeColor.labelColor, fontSize = 14.sp, textAlign = TextAlign.Center)
        ) { value ->
            if (model.isEffectOn.value) {
                // The model keeps the raw knob value; only the engine call below scales it.
                model.bassBoost.floatValue = value
                // The strength reaches the engine only while the binder reports being bound, and
                // the model value is updated either way. For example, a knob value of 150 is sent
                // as 0.5.
                if (EqualizerService.LocalBinder.bound) {
                    EqualizerService.LocalBinder.service.equalizer.setBassBoostStrength(model.bassBoost.floatValue / 300f)
                }
            } else {
                Toast.makeText(
                    AppContext.context,
                    ResourceText.stringOf(R.string.please_open_custom),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The fixed gap between the two knobs.
        Spacer(Modifier.width(24.dp))

        MainKnob(
            model.virtualizer,
            ResourceText.stringOf(R.string.virtualizer),
            TextStyle(color = ThemeColor.labelColor, fontSize = 14.sp, textAlign = TextAlign.Center)
        ) { value ->
            if (model.isEffectOn.value) {
                // The virtualizer value is handled the same way as bass boost, with the raw value
                // in the model.
                model.virtualizer.floatValue = value
                // The value is scaled by the same 300 divisor as bass boost; for example, 60
                // becomes 0.2.
                EqualizerService.LocalBinder.service.equalizer.setVirtualizerStrength(model.virtualizer.floatValue / 300f)
            } else {
                Toast.makeText(
                    AppContext.context,
                    ResourceText.stringOf(R.string.please_open_custom),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
