/*
 * Draws the now-playing row and its player chooser from Compose state. songInfo holds what the row
 * shows, selectedPlayer holds the chosen player app, and showPlayerChoice controls whether the
 * chooser dialog is open. The effects started on first composition are handed songInfo. The three
 * key handlers receive selectedPlayer and showPlayerChoice, and a pick in the chooser goes through
 * SaveAppSelection with selectedPlayer. stopPolling is the flag shared with the song effect, and
 * it is set when the bar leaves composition.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import app.media.PlayInfo
import app.media.PlayerAppInfo
import app.theme.ThemeColor
import app.ui2.ResourceText
import appcache.AppSettings
import com.kencao.volumebooster.app.R

/**
 * The now-playing bar: cover, title and artist of the media session the media service follows,
 * with previous, play/pause and next. When a key has nothing to act on, it asks for the player app
 * to open, from the installed apps that play music; the choice is kept for later starts.
 */
@Composable
fun bottomBar() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Initial value, shown unchanged until any song info arrives.
    val songInfo = remember { mutableStateOf(PlayInfo(null, "None", "None", "", false)) }
    // remember runs this block once per composition of the bar, so the stored player is read and
    // its icon loaded only when the bar first appears.
    val selectedPlayer = remember {
        // Stored as "package,name"; a player that is gone since is forgotten.
        val stored = AppSettings.currentPlayer?.split(",", limit = 2)
        mutableStateOf(stored?.let { (pkg, name) ->
            runCatching { PlayerAppInfo(pkg, name, context.packageManager.getApplicationIcon(pkg).toBitmap()) }.getOrNull()
        })
    }
    val showPlayerChoice = remember { mutableStateOf(false) }
    val stopPolling = remember { mutableStateOf(false) }

    // Both effects are keyed on Unit, so they start once when the bar enters composition and are
    // cancelled when it leaves.
    LaunchedEffect(Unit, BottomBarPlayInfoEffect(scope, songInfo))
    LaunchedEffect(Unit, MediaServiceStarter())
    // BottomBarSongEffect is called once on entry and given stopPolling. onDispose sets that flag
    // when the bar leaves composition.
    DisposableEffect(Unit) {
        BottomBarSongEffect(scope, stopPolling, songInfo)
        onDispose { stopPolling.value = true }
    }

    Row(
        Modifier.fillMaxWidth().background(ThemeColor.dialogBackground).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val cover = songInfo.value.cover
        val coverModifier = Modifier.size(44.dp).clip(RoundedCornerShape(8.dp))
        // A null cover falls back to the ic_cover drawable, at the same clipped 44dp size.
        if (cover != null) Image(cover.asImageBitmap(), "cover", coverModifier)
        else Image(painterResource(R.drawable.ic_cover), "cover", coverModifier)
        // weight(1f) gives the text column all the width the three buttons leave. Ellipsis keeps a
        // long title or artist to one line.
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(songInfo.value.title, color = ThemeColor.textColor, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(songInfo.value.artist, color = ThemeColor.labelColor, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        IconButton(onClick = PreviousTrackAction(songInfo, selectedPlayer, showPlayerChoice)) {
            Icon(Icons.Filled.KeyboardArrowLeft, "previous", tint = ThemeColor.textColor)
        }
        IconButton(onClick = MediaPlayToggle(scope, selectedPlayer, showPlayerChoice)) {
            // The icon follows songInfo.playing: pause while playing, play otherwise. The click
            // handler is not given songInfo.
            if (songInfo.value.playing) Icon(painterResource(R.drawable.ic_pause), "pause", tint = ThemeColor.accentColor)
            else Icon(Icons.Filled.PlayArrow, "play", tint = ThemeColor.accentColor)
        }
        IconButton(onClick = SkipTrackAction(songInfo, selectedPlayer, showPlayerChoice)) {
            Icon(Icons.Filled.KeyboardArrowRight, "next", tint = ThemeColor.textColor)
        }
    }

    // The chooser is composed only while showPlayerChoice is true, and every way out of it calls
    // close.
    if (showPlayerChoice.value) {
        val close = { showPlayerChoice.value = false }
        // Because remember sits inside the if, closing the dialog drops the list, and the next
        // opening queries the package manager again.
        val players = remember {
            val pm = context.packageManager
            val playsMusic = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///music.mp3"), "audio/*")
            // An app with several matching activities is listed once, using the label and icon of
            // its first match.
            pm.queryIntentActivities(playsMusic, 0).distinctBy { it.activityInfo.packageName }.map {
                PlayerAppInfo(it.activityInfo.packageName, it.loadLabel(pm).toString(), it.loadIcon(pm).toBitmap())
            }
        }
        AlertDialog(
            onDismissRequest = close,
            confirmButton = { TextButton(onClick = close) { Text(ResourceText.stringOf(R.string.cancel)) } },
            title = { Text(ResourceText.stringOf(R.string.choose_player)) },
            text = {
                Column {
                    // When no app matches, the dialog shows the no_player text above only the
                    // cancel button.
                    if (players.isEmpty()) Text(ResourceText.stringOf(R.string.no_player))
                    players.forEach { app ->
                        Row(
                            Modifier.fillMaxWidth().clickable(onClick = SaveAppSelection(selectedPlayer, app, close)).padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(app.icon.asImageBitmap(), null, Modifier.size(32.dp))
                            Text(app.name, Modifier.padding(start = 12.dp))
                        }
                    }
                }
            },
            containerColor = ThemeColor.dialogBackground,
        )
    }
}
