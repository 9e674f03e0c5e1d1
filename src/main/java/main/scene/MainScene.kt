/*
 * Builds the main screen, which has a top app bar, a two-tab indicator and a content area that
 * crossfades between the tabs. MainScene keeps the selected tab index in remembered state. It
 * passes that index to Indicator, which reports taps back through onSelect, and to
 * AnimationSwitchContainer, which draws the content for the current index. A remembered flag
 * decides whether a rating dialog is composed, and the same flag is handed to rateAppHandler so
 * the dialog's tap handling can act on it.
 */
package main.scene

import android.annotation.SuppressLint
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ads.ConfigHolder
import app.ui.rateDialog
import app.ui2.ResourceText
import appcache.AppSettings
import com.kencao.volumebooster.app.R
import com.normedor.booster.ui.scene.home.HomeViewModel

@Composable
fun AnimationSwitchContainer(index: Int, model: HomeViewModel) {
    // Crossfade is keyed on index, so each change fades the old content out and the new content in
    // over 1000 ms, and both may be composed at the same time during the fade.
    Crossfade(
        targetState = index,
        animationSpec = tween(durationMillis = 1000),
        label = ""
    ) {
        // it is the index of the layer being drawn, and it can differ from the index parameter
        // while the fade is running, so the content is built from it.
        AnimationSwitchContent(it, model)
    }
}

@Composable
fun Indicator(selectedIndex: Int, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().height(49.dp),
    ) {
        IndicatorItem(
            selectedIndex == 0,
            ResourceText.stringOf(R.string.volume),
            R.drawable.ic_volume
        ) {
            // Tapping the tab that is already selected does nothing, so onSelect fires only when
            // the selection actually changes.
            if (selectedIndex != 0) {
                onSelect(0)
            }
        }
        IndicatorItem(
            selectedIndex == 1,
            ResourceText.stringOf(R.string.equalizer),
            R.drawable.ic_equalizer
        ) {
            if (selectedIndex != 1) {
                onSelect(1)
            }
        }
    }
}

@Composable
fun RowScope.IndicatorItem(
    selected: Boolean,
    text: String,
    icon: Int,
    onClick: () -> Unit
) {
    // weight(1f) splits the row evenly, so each of the two items takes half the width, and the
    // whole column is the tap target.
    Column(
        modifier = Modifier
            .weight(1f)
            .clickable { onClick() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(icon),
                contentDescription = "",
                colorFilter = if (!selected) {
                    ColorFilter.tint(Color.White.copy(alpha = 0.6f))
                } else null
            )
            Text(
                text = text,
                modifier = Modifier.padding(start = 8.dp),
                color = if (selected) Color.White else Color.White.copy(alpha = 0.6f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        // When the tab is unselected, the light image stays in the layout at alpha 0, so both
        // items keep the same height and nothing shifts when the selection switches.
        Image(
            painter = painterResource(R.drawable.img_indicator_light),
            contentDescription = "active",
            alpha = if (selected) 1f else 0f
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
@Composable
fun MainScene(model: HomeViewModel = viewModel()) {
    val coroutineScope = rememberCoroutineScope()
    // remember evaluates the openCount check only once per composition, so an openCount of 2 at
    // first composition gives true, and later changes to openCount have no effect on the flag.
    val favoriteAppShow = remember {
        mutableStateOf(AppSettings.openCount == 2)
    }
    // Rating prompt, shown when the open count is 2 and the config allows it
    if (favoriteAppShow.value && ConfigHolder.config.rateEnabled) {
        rateDialog(
            ResourceText.stringOf(R.string.tips),
            "喜欢我们的应用吗？",
            onClickTap = rateAppHandler(favoriteAppShow)
        )
    }
    Column {
        TopAppBar(
            title = MainSceneComposables.titleLambda,
            navigationIcon = moreMenuButton(coroutineScope)
        )
        // The screen starts on tab 0, and changing this state recomposes both the Indicator and
        // the container with the new index.
        val selectedIndex = remember {
            mutableIntStateOf(0)
        }
        Indicator(selectedIndex.intValue, onSelect = { selectedIndex.intValue = it })
        AnimationSwitchContainer(selectedIndex.intValue, model)
    }
}
