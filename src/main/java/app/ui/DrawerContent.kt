/*
 * Builds the side drawer from Compose state that mirrors AppSettings. Each switch row keeps a
 * remembered copy for its Switch and writes every change straight back to AppSettings. The
 * spectrum row also starts or stops metering on the equalizer service when it is bound. When
 * RECORD_AUDIO is not yet granted, the row asks for it first, and a grant turns the spectrum on.
 * The legacy row only stores its flag.
 */
package app.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.theme.ThemeColor
import app.ui2.ResourceText
import appcache.AppSettings
import com.kencao.volumebooster.app.R
import com.normedor.booster.engine.service.EqualizerService.LocalBinder
import main.scene.rateAppHandler

/** One drawer row's label. */
@Composable
fun drawerMenuItemWithText(text: String) {
    Text(text, color = ThemeColor.textColor, fontSize = 16.sp)
}

/**
 * The navigation drawer: copy the QQ group number, the privacy policy, rating the app, the music
 * spectrum (it needs the microphone) and the compatible equalizer, which the engine takes on its
 * next build.
 */
@Composable
fun DrawerContent() {
    ModalDrawerSheet(drawerContainerColor = ThemeColor.dialogBackground) {
        val context = LocalContext.current
        val item = Modifier.padding(horizontal = 12.dp)
        NavigationDrawerItem({ TextRecomposeWrapper(ResourceText.stringOf(R.string.copy_qq_group)) }, false, CopyQqGroupAction, item)
        NavigationDrawerItem({ TextRecomposeWrapper(ResourceText.stringOf(R.string.privacy_policy)) }, false, OpenPrivacyPolicy, item)
        val showRate = remember { mutableStateOf(false) }
        // The rating dialog is composed only while showRate is true, and rateAppHandler is given
        // showRate.
        NavigationDrawerItem({ TextRecomposeWrapper(ResourceText.stringOf(R.string.rate_us)) }, false, { showRate.value = true }, item)
        if (showRate.value) {
            rateDialog(ResourceText.stringOf(R.string.tips), ResourceText.stringOf(R.string.rate_us_message), rateAppHandler(showRate))
        }

        // Read once when the drawer is first composed, so a change made elsewhere is not seen
        // until the drawer is composed again.
        val spectrum = remember { mutableStateOf(AppSettings.musicSpectrumEnable) }
        // Checked once. After that, it changes only through PermissionGrantAction after a grant
        // made from this drawer.
        val granted = remember {
            mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
        }
        // Stores the setting first, then reaches the service only when LocalBinder reports it is
        // bound. Otherwise the stored setting alone stands.
        val setSpectrum = { on: Boolean ->
            spectrum.value = on
            AppSettings.musicSpectrumEnable = on
            if (LocalBinder.bound) {
                if (on) LocalBinder.service.startMeterSound() else LocalBinder.service.stopMeterSound()
            }
        }
        // A refusal leaves both the spectrum and granted unchanged.
        val askMicrophone = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
            if (ok) {
                PermissionGrantAction(granted).invoke()
                setSpectrum(true)
            }
        }
        NavigationDrawerItem(
            { TextRecomposeWrapper(ResourceText.stringOf(R.string.music_spectrum)) }, false,
            {
                // The order matters. A switch that is on always turns off, even if the permission
                // has since been revoked. Only turning on needs the permission, and without it the
                // launcher asks.
                when {
                    spectrum.value -> setSpectrum(false)
                    granted.value -> setSpectrum(true)
                    else -> askMicrophone.launch(Manifest.permission.RECORD_AUDIO)
                }
            },
            item, badge = { Switch(spectrum.value, null) }
        )
        // Toggling only flips the state and stores it in AppSettings; no service call is made
        // here.
        val legacy = remember { mutableStateOf(AppSettings.useLegacy) }
        NavigationDrawerItem(
            { TextRecomposeWrapper(ResourceText.stringOf(R.string.legacy_engine)) }, false,
            {
                legacy.value = !legacy.value
                AppSettings.useLegacy = legacy.value
            },
            item, badge = { Switch(legacy.value, null) }
        )
    }
}
